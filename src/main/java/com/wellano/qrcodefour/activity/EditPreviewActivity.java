/*
 * Fills two text views from the intent once in onCreate and handles two clicks: back ends the
 * screen with supportFinishAfterTransition, so a shared-element return transition can run, and the
 * use button opens RechargeActivity without closing this screen.
 */
package com.wellano.qrcodefour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellano.qrcodefour.R;
import com.wellano.qrcodefour.base.system.StatusBarUtil;
import com.wellano.qrcodefour.util.EmptyUtils;

/**
 * Shows a self-made template read-only (extras "templTtile", "templContent"); its use button leads
 * to RechargeActivity.
 */
public class EditPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_preview);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_00000000);
        findViewById(R.id.iv_back).setOnClickListener(this);
        //设置顶部栏高度
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        findViewById(R.id.preview_use).setOnClickListener(this);
        // The key must match the caller's exactly, "templTtile" as written; an absent extra reads
        // as null.
        String templTitle = getIntent().getStringExtra("templTtile");
        String templContent = getIntent().getStringExtra("templContent");
        TextView previewTitle = findViewById(R.id.preview_title);
        TextView previewContent = findViewById(R.id.preview_content);
        // Null or empty extras both end as "", so the views are cleared rather than showing any
        // text left in the layout.
        previewTitle.setText(EmptyUtils.isNotEmpty(templTitle) ? templTitle : "");
        previewContent.setText(EmptyUtils.isNotEmpty(templContent) ? templContent : "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                supportFinishAfterTransition();
                break;
            case R.id.preview_use:
                // This screen stays on the back stack, so returning from RechargeActivity shows
                // the preview again.
                startActivity(new Intent(this, RechargeActivity.class));
                break;
        }
    }
}
