/*
 * Lets the user enter a title and content, which may be prefilled from intent extras, then saves
 * the text as a new QrcodeRecord through the app's DAO session and hands it to ResultActivity.
 * initView reads the extras once, at creation. generate joins the title and content, inserts the
 * record, and passes both the joined text and the new row id to the next screen. It then closes
 * this screen, so pressing back does not return to the editor.
 */
package com.wellano.qrcodefour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.wellano.qrcodefour.App;
import com.wellano.qrcodefour.Entity.QrcodeRecord;
import com.wellano.qrcodefour.R;
import com.wellano.qrcodefour.base.system.StatusBarUtil;
import com.wellano.qrcodefour.util.EmptyUtils;

import java.util.Date;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * Edits a self-made template (extras "templTtile", "templContent", "type"; none from the home
 * button). Generating stores a record of that type (9 by default) and shows its QR code.
 */
public class EditViewActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = EditViewActivity.class.getSimpleName();

    private EditText editTitle;
    private EditText editContent;
    private PromptDialog promptDialog;
    /**
     * Only a non-empty "type" extra that parses as a long replaces this value. A non-numeric extra
     * throws inside initView's try block, so 9 stays in place.
     */
    private Long type = 9L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_view);
        promptDialog = new PromptDialog(this);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_00000000);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        //设置顶部栏高度
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        editTitle = findViewById(R.id.edit_title);
        editContent = findViewById(R.id.edit_content);
        findViewById(R.id.edit_submit).setOnClickListener(this);
        // Each extra is applied only when it is non-empty. The type is parsed last, so a bad type
        // string still leaves the title and content filled in.
        try {
            String templTitle = getIntent().getStringExtra("templTtile");
            String templContent = getIntent().getStringExtra("templContent");
            String typeExtra = getIntent().getStringExtra("type");
            if (EmptyUtils.isNotEmpty(templTitle)) {
                editTitle.setText(templTitle);
            }
            if (EmptyUtils.isNotEmpty(templContent)) {
                editContent.setText(templContent);
            }
            if (EmptyUtils.isNotEmpty(typeExtra)) {
                type = Long.valueOf(typeExtra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                supportFinishAfterTransition();
                break;
            case R.id.edit_submit:
                generate();
                break;
        }
    }

    private void generate() {
        String title = editTitle.getText().toString().trim();
        String content = editContent.getText().toString().trim();
        // Content is required. An empty title is allowed and is simply not added as a prefix.
        if (EmptyUtils.isEmpty(content)) {
            promptDialog.showError("内容不能为空");
            return;
        }
        if (EmptyUtils.isNotEmpty(title)) {
            // The title becomes the first line of the stored and encoded text. For example, title
            // "Wifi" and content "pass123" give "Wifi\npass123".
            content = title + "\n" + content;
        }
        // This stays empty if the insert fails. ResultActivity then still shows the code but has
        // no stored record behind it.
        String recordId = "";
        try {
            QrcodeRecord record = new QrcodeRecord();
            Date now = new Date();
            record.setContent(content);
            record.setType(type);
            record.setCreateDate(now);
            record.setUpdate(now);
            record.setTemplImg("");
            record.setTitle(title);
            record.setRemark("");
            // insert returns the new row id, which is passed on as a string.
            recordId = String.valueOf(App.getDaoSession().getQrcodeRecordDao().insert(record));
            Log.d(TAG, "recordId=" + recordId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("gen_content", content);
        intent.putExtra("recordId", recordId);
        startActivity(intent);
        // Finishing here means the result screen replaces the editor in the back stack.
        finish();
    }
}
