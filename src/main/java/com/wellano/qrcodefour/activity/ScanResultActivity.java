/*
 * Displays the decoded text from the "content" extra in a single text view, under the transparent
 * status bar and the custom top bar. The back button is the only action.
 */
package com.wellano.qrcodefour.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellano.qrcodefour.R;
import com.wellano.qrcodefour.base.system.StatusBarUtil;
import com.wellano.qrcodefour.util.EmptyUtils;

/**
 * Shows the text decoded from a scanned code (extra "content").
 */
public class ScanResultActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_00000000);
        findViewById(R.id.iv_back).setOnClickListener(this);
        //设置顶部栏高度
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        String content = getIntent().getStringExtra("content");
        // A missing extra is shown as empty text.
        if (EmptyUtils.isEmpty(content)) {
            content = "";
        }
        TextView scanContent = findViewById(R.id.scan_content);
        scanContent.setText(content);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            supportFinishAfterTransition();
        }
    }
}
