/*
 * Reads the content and record id from the intent, then shows the content both as text and as a
 * 600 px QR code. An edit button reopens GenerateActivity with that content and the record's
 * stored type. createQrCode is public and static so GenerateResultActivity can reuse it. The
 * protected fields and editIntent are what that subclass builds on. Missing extras become empty
 * strings, so later steps never receive null.
 */
package com.wellano.qrcodefour.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wellano.qrcodefour.App;
import com.wellano.qrcodefour.Entity.QrcodeRecord;
import com.wellano.qrcodefour.R;
import com.wellano.qrcodefour.base.system.StatusBarUtil;
import com.wellano.qrcodefour.util.EmptyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the QR code of "gen_content" and an edit entry that reopens GenerateActivity on the
 * stored record ("recordId").
 */
public class ResultActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = ResultActivity.class.getSimpleName();

    /**
     * Protected so a subclass can replace the plain code with a composed image.
     */
    protected ImageView resultImg;
    protected String genContent;
    protected String recordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_00000000);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        //设置顶部栏高度
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        resultImg = findViewById(R.id.result_img);
        TextView resultContent = findViewById(R.id.result_content);
        findViewById(R.id.result_edit).setOnClickListener(this);

        genContent = getIntent().getStringExtra("gen_content");
        recordId = getIntent().getStringExtra("recordId");
        // Normalising to "" keeps null out of setText, the encoder and the edit intent.
        if (EmptyUtils.isEmpty(genContent)) {
            genContent = "";
        }
        if (EmptyUtils.isEmpty(recordId)) {
            recordId = "";
        }
        Log.d(TAG, "recordId=" + recordId);
        resultContent.setText(genContent);
        // With empty content this is null, and the image view is left as the layout set it.
        Bitmap bitmap = createQrCode(genContent, 600);
        if (bitmap != null) {
            resultImg.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                supportFinishAfterTransition();
                break;
            case R.id.result_edit:
                startActivity(editIntent());
                // The editor starts before this screen finishes, so pressing back in the editor
                // skips the old result.
                finish();
                break;
        }
    }

    /**
     * The intent that reopens GenerateActivity on this record, so submitting there updates it.
     */
    protected Intent editIntent() {
        Intent intent = new Intent(this, GenerateActivity.class);
        intent.putExtra("recordId", recordId);
        // The type is looked up in the database instead of travelling in the intent. The title is
        // sent empty because any title EditViewActivity joined is already the first line of
        // genContent.
        intent.putExtra("type", getRecordType());
        intent.putExtra("title", "");
        intent.putExtra("content", genContent);
        return intent;
    }

    /**
     * The stored record's type as a string; "0" when there is no such record.
     */
    private String getRecordType() {
        try {
            if (EmptyUtils.isNotEmpty(recordId)) {
                // Long.valueOf throws on a non-numeric id. That exception, or any DAO error, falls
                // through to "0".
                QrcodeRecord record = App.getDaoSession().getQrcodeRecordDao().load(Long.valueOf(recordId));
                if (record != null && record.getType() != null) {
                    return String.valueOf(record.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Encodes content as a black-on-white QR code of size x size pixels; null when it can't be
     * encoded (for example empty content).
     */
    public static Bitmap createQrCode(String content, int size) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A margin of one module keeps the quiet zone narrow, so the code fills more of the
            // bitmap.
            hints.put(EncodeHintType.MARGIN, 1);
            // Width and height are read back from the matrix instead of assuming they equal size.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The pixel array is filled row by row at index y*width+x. For example, a
                    // 600x600 matrix needs 360000 ints.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the array has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
