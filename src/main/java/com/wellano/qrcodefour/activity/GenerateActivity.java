/*
 * Builds the content for a QR code: the user picks one of eight content kinds, then either types
 * text or uploads a file, and the result is saved as a QrcodeRecord and handed to a result screen.
 * Intent extras seed the starting state. currentSelectIndex drives the button styling, the picker
 * MIME type and the stored record type, while currentId decides between inserting and updating a
 * record. An upload runs through the login check, a warning dialog, the file picker,
 * onActivityResult, the quota check in checkFile, and then uploadLoacFile before reaching
 * startResultCode. Login goes through the social SDK's umAuthListener or through the account
 * screen on request code 2457, and then through sendLogin and getUserInfo.
 */
package com.wellano.qrcodefour.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.UriUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.SelectDialog;
import com.wellano.qrcodefour.App;
import com.wellano.qrcodefour.Entity.QrcodeRecord;
import com.wellano.qrcodefour.R;
import com.wellano.qrcodefour.base.system.StatusBarUtil;
import com.wellano.qrcodefour.bean.ResponseUtils;
import com.wellano.qrcodefour.config.InitAdConfig;
import com.wellano.qrcodefour.dao.DaoSession;
import com.wellano.qrcodefour.util.EmptyUtils;
import com.wellano.qrcodefour.util.PermissionUtil;
import com.wellano.qrcodefour.util.UploadHelper;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.callback.StringCallback;
import com.galrera.framework.bean.RespCommon;
import com.galrera.framework.bean.ResponseBaseUtils;
import com.galrera.framework.bean.req.ReqCheckQrcodeLimit;
import com.galrera.framework.bean.req.ReqLoginBean;
import com.galrera.framework.bean.req.ReqUploadLogBean;
import com.galrera.framework.bean.req.ReqUser;
import com.galrera.framework.bean.resp.RespLoginBean;
import com.galrera.framework.bean.resp.RespUploadBean;
import com.galrera.framework.bean.resp.RespUserInfoBean;
import com.galrera.framework.component.LoginDialogUtil;
import com.galrera.framework.pay.InitPayConfig;
import com.galrera.framework.request.RequestGetUserInfo;
import com.galrera.framework.request.RequestLogin;
import com.galrera.framework.request.RequestUpload;
import com.galrera.framework.ui.LoginBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

/**
 * The activity is the single click listener for every button, so onClick dispatches on the view
 * id.
 */
public class GenerateActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = GenerateActivity.class.getSimpleName();


    private TextView gen_text;
    private TextView gen_picture;
    private TextView gen_card;
    private TextView gen_website;
    private TextView gen_video;
    private TextView gen_audio;
    private TextView gen_file;
    private TextView gen_other;
    private TextView gen_submit;
    private RelativeLayout loading_item;

    /**
     * Request number sent with the upload log; it is cut from an incoming content URL in initView
     * and stays null when the content has no matching path.
     */
    private String requestNo;
    private EditText genContent;
    /**
     * Request code for the file picker that openCamera starts; onActivityResult matches on it to
     * handle the chosen file.
     */
    public static final int GALLERY_REQUEST_CODE = 1;
    private String genMsg = "";
    private Context context;
    private Activity activity;
    /**
     * The value -1 means no stored record yet, so startResultCode inserts; any other value is the
     * row id to update.
     */
    private Long currentId = -1L;
    private TextView select_img;

    /**
     * When non-empty, updateStyle leaves the incoming title in place and startResultCode opens
     * GenerateResultActivity instead of ResultActivity; it is normalised to "" so these checks
     * never see null.
     */
    private String templUrl;
    private TextView gen_title;
    private TextView loading_text;
    private PromptDialog promptDialog;
    private ImageView ivBack;

    /**
     * Index of the selected kind, from 0 to 7 in button order: text, picture, card, website,
     * video, audio, file, other. It starts at 0 because the text button is the default selection.
     */
    private int currentSelectIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_qrcode);
        // The prompt dialog shows short errors, successes and the login spinner; it is separate
        // from the loading_item overlay that showLoading and closeLoading toggle.
        promptDialog = new PromptDialog(this);
        //设置对话框动画时长
        promptDialog.setViewAnimDuration(1000);
        // Both hold this activity, so anonymous callbacks and lambdas, where this would mean the
        // callback, can still reach it.
        context = this;
        activity = this;
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_00000000);
        initView();
    }

    /**
     * Binds the views and then applies the intent extras "title", "type", "content", "recordId"
     * and "templUrl" to the title, the selected kind, the input text and currentId.
     */
    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        //设置顶部栏高度
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        gen_submit = findViewById(R.id.gen_submit);
        gen_submit.setOnClickListener(this);

        gen_text = findViewById(R.id.gen_text);
        gen_picture = findViewById(R.id.gen_picture);
        gen_card = findViewById(R.id.gen_card);
        gen_website = findViewById(R.id.gen_website);
        gen_video = findViewById(R.id.gen_video);
        gen_audio = findViewById(R.id.gen_audio);
        gen_file = findViewById(R.id.gen_file);
        gen_other = findViewById(R.id.gen_other);
        gen_text.setOnClickListener(this);
        gen_picture.setOnClickListener(this);
        gen_card.setOnClickListener(this);
        gen_website.setOnClickListener(this);
        gen_video.setOnClickListener(this);
        gen_audio.setOnClickListener(this);
        gen_file.setOnClickListener(this);
        gen_other.setOnClickListener(this);
        loading_item = findViewById(R.id.loading_item);
        loading_text = findViewById(R.id.loading_text);
        gen_title = findViewById(R.id.gen_title);
        genContent = findViewById(R.id.gen_content);
        select_img = findViewById(R.id.select_img);
        select_img.setOnClickListener(this);
        // A parse failure, such as a non-numeric type or recordId, jumps to the catch, so every
        // later step in this block is skipped.
        try {
            String title = getIntent().getStringExtra("title");
            String type = getIntent().getStringExtra("type");
            String content = getIntent().getStringExtra("content");
            String recordId = getIntent().getStringExtra("recordId");
            templUrl = getIntent().getStringExtra("templUrl");
            if (EmptyUtils.isEmpty(templUrl)) {
                templUrl = "";
            }
            // Example: content "x/qrcode/get/abc" contains the marker after index 0, so requestNo
            // becomes "abc", the text after the last slash.
            if (EmptyUtils.isEmpty(content)) {
                requestNo = "";
            } else if (content.indexOf("qrcode/get/") > 0) {
                requestNo = content.substring(content.lastIndexOf("/") + 1);
            }

            Log.d(TAG, "templUrl=" + templUrl);
            if (!TextUtils.isEmpty(title)) {
                gen_title.setText(title);
            } else {
                title = "";
            }
            // Integer.valueOf throws on text like "a", which lands in the catch below before the
            // content and record id are applied.
            if (EmptyUtils.isNotEmpty(type)) {
                currentSelectIndex = Integer.valueOf(type);
            }
            // This hint survives only when type is empty; for a type from 0 to 7, updateStyle
            // below replaces it with that kind's own hint.
            if ("0".equals(type) || "2".equals(type)) {
                genContent.setHint(new SpannedString("输入内容..."));
            } else {
                genContent.setHint(new SpannedString("请填写" + title + "的地址..."));
            }

            // Deselects the default text button first, then selects the incoming kind, so that
            // exactly one button is highlighted.
            if (EmptyUtils.isNotEmpty(type)) {
                Log.d(TAG, "type : " + type);
                Log.d(TAG, "currentSelectIndex : " + currentSelectIndex);
                updateStyle(0, 0);
                currentSelectIndex = Integer.valueOf(type);
                updateStyle(currentSelectIndex, 1);
            }
            // For an incoming type the upload button is hidden for text, card and website, and is
            // shown for the other kinds only while the pay flag is on.
            if ("0".equals(type) || "2".equals(type) || "3".equals(type)) {
                select_img.setVisibility(View.GONE);
            } else {
                if (InitAdConfig.isOpenPayFlag()) {
                    select_img.setVisibility(View.VISIBLE);
                } else {
                    select_img.setVisibility(View.GONE);
                }
            }
            if (EmptyUtils.isNotEmpty(content)) {
                genContent.setText(content);
            }
            // A recordId turns this screen into an edit of that row; startResultCode then updates
            // the row instead of inserting a new one.
            if (EmptyUtils.isNotEmpty(recordId)) {
                currentId = Long.valueOf(recordId);
            } else {
                currentId = -1L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Every kind button follows the same pattern: if it is not already selected, unstyle the
        // old index, store the new index, style it and set the upload button's visibility.
        switch (v.getId()) {
            case R.id.iv_back:
                supportFinishAfterTransition();
                break;
            // generateActivity reads the input before it is cleared, so clearing here does not
            // affect what gets saved.
            case R.id.gen_submit:
                generateActivity();
                genContent.setText("");
                break;
            case R.id.gen_text:
                if (currentSelectIndex != 0) {
                    updateStyle(currentSelectIndex, 0);
                    currentSelectIndex = 0;
                    updateStyle(currentSelectIndex, 1);
                    select_img.setVisibility(View.GONE);
                }
                break;
            case R.id.gen_picture:
                // Picture selection first asks for storage permission; the VIP gate and the
                // selection change both run inside the callback, and only when access is granted.
                PermissionUtil.check(this, "图片选择需要访问本地媒体存储权限，用于检索本地图片，是否允许？", PermissionUtil.permissions, new PermissionUtil.PermissionListener() {
                    @Override
                    public void allow(boolean b) {
                        if (b) {
                            // With the pay flag on, non-VIP users are sent to the recharge screen
                            // and the selection stays unchanged.
                            if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()) {
                                startActivity(new Intent(GenerateActivity.this, RechargeActivity.class));
                            } else {
                                if (currentSelectIndex != 1) {
                                    updateStyle(currentSelectIndex, 0);
                                    currentSelectIndex = 1;
                                    updateStyle(currentSelectIndex, 1);
                                    select_img.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
                break;
            case R.id.gen_card:
                if (currentSelectIndex != 2) {
                    updateStyle(currentSelectIndex, 0);
                    currentSelectIndex = 2;
                    updateStyle(currentSelectIndex, 1);
                    select_img.setVisibility(View.GONE);
                }
                break;
            case R.id.gen_website:
                if (currentSelectIndex != 3) {
                    updateStyle(currentSelectIndex, 0);
                    currentSelectIndex = 3;
                    updateStyle(currentSelectIndex, 1);
                    select_img.setVisibility(View.GONE);
                }
                break;
            case R.id.gen_video:
                // Video, audio, file and other share this gate; the early return skips the break,
                // so the selection stays unchanged.
                if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()) {
                    startActivity(new Intent(this, RechargeActivity.class));
                    return;
                }
                if (currentSelectIndex != 4) {
                    updateStyle(currentSelectIndex, 0);
                    currentSelectIndex = 4;
                    updateStyle(currentSelectIndex, 1);
                    select_img.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.gen_audio:
                if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()) {
                    startActivity(new Intent(this, RechargeActivity.class));
                    return;
                }
                if (currentSelectIndex != 5) {
                    updateStyle(currentSelectIndex, 0);
                    currentSelectIndex = 5;
                    updateStyle(currentSelectIndex, 1);
                    select_img.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.gen_file:

                if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()) {
                    startActivity(new Intent(this, RechargeActivity.class));
                    return;
                }
                if (currentSelectIndex != 6) {
                    updateStyle(currentSelectIndex, 0);
                    currentSelectIndex = 6;
                    updateStyle(currentSelectIndex, 1);
                    select_img.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.gen_other:
                if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()) {
                    startActivity(new Intent(this, RechargeActivity.class));
                    return;
                }
                if (currentSelectIndex != 7) {
                    updateStyle(currentSelectIndex, 0);
                    currentSelectIndex = 7;
                    updateStyle(currentSelectIndex, 1);
                    select_img.setVisibility(View.GONE);
                }
                break;
            case R.id.select_img:
                // Uploading needs a token, so logged-out users get the login dialog and the picker
                // is not opened.
                if (!ResponseUtils.isLogin()) {
                    authLogin();
                    return;
                }
                // When the warning is hidden, the picker opens directly; otherwise the picker
                // opens only after the user acknowledges the content warning.
                if (InitAdConfig.hideUploadWarn()) {
                    openCamera();
                } else {
                    // On the first showing the negative button reads "取消" and only closes the
                    // dialog; on later showings it reads "不再提醒" and stores flag "2".
                    boolean isFirst = InitAdConfig.fisrtShowUploadWarn();
                    String cancel = "取消";
                    if (!isFirst) {
                        cancel = "不再提醒";
                    }
                    SelectDialog.show(this, "温馨提示",
                                    "尊敬的用户您好，平台禁止发布传播诈骗、传销、涉黄赌毒、以及其他违法恶意内容的行为，一经发现，将在不通知用户的情况下直接删除上传内容并关闭用户上传权限，严重的将直接封禁账号并不予退费，并配合公安机关予以处理。",
                                    "我知道了",
                                    (dialog, which) -> {
                                        // Acknowledging stores flag "1" and then opens the picker.
                                        InitAdConfig.setUploadWarnFlag("1");
                                        openCamera();
                                    }, cancel,
                                    (dialog, which) -> {
                                        if (!isFirst) {
                                            InitAdConfig.setUploadWarnFlag("2");
                                        }
                                    })
                            .setCanCancel(true);
                }

                break;
        }
    }

    /**
     * Back uses the same transition-aware finish as the back icon.
     */
    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    /**
     * Sets the style of one kind button: isSelect 1 gives the selected colour and background, sets
     * that kind's input hint and, when templUrl is empty, its title; any other value restores the
     * unselected look. Indexes outside 0 to 7 change nothing.
     */
    private void updateStyle(int index, int isSelect) {
        if (index == 0) {
            if (isSelect == 1) {
                // With a template present the title passed in through the intent is kept, so only
                // plain generation shows the kind's name.
                if (EmptyUtils.isEmpty(templUrl)) {
                    gen_title.setText("文本");
                }
                gen_text.setTextColor(getResources().getColor(R.color.color_top_bar_title));
                gen_text.setBackground(getResources().getDrawable(R.drawable.shape_select_btn));
                genContent.setHint(new SpannedString("请填写文本信息，如：\n没有谁能击垮你，除非你自甘堕落。不拼一把，你怎么知道自己是个废物！"));
            } else {
                gen_text.setTextColor(getResources().getColor(R.color.color_page_text));
                gen_text.setBackground(getResources().getDrawable(R.drawable.shape_unselect_btn));
            }
        } else if (index == 1) {
            if (isSelect == 1) {
                if (EmptyUtils.isEmpty(templUrl)) {
                    gen_title.setText("图片");
                }
                gen_picture.setTextColor(getResources().getColor(R.color.color_top_bar_title));
                gen_picture.setBackground(getResources().getDrawable(R.drawable.shape_select_btn));
                genContent.setHint(new SpannedString("或填写图片网络地址，如：http://dwz.win/aek3"));
            } else {
                gen_picture.setTextColor(getResources().getColor(R.color.color_page_text));
                gen_picture.setBackground(getResources().getDrawable(R.drawable.shape_unselect_btn));
            }
        } else if (index == 2) {
            if (isSelect == 1) {
                if (EmptyUtils.isEmpty(templUrl)) {
                    gen_title.setText("名片");
                }
                gen_card.setTextColor(getResources().getColor(R.color.color_top_bar_title));
                gen_card.setBackground(getResources().getDrawable(R.drawable.shape_select_btn));
                genContent.setHint(new SpannedString("请填写文本信息：如：\n姓名：诸葛亮\n字   ：孔明\n手机号码：13800000000\n微信号：demo_user_01\n职位：丞相、军师、场控\n特长：法师中单"));
            } else {
                gen_card.setTextColor(getResources().getColor(R.color.color_page_text));
                gen_card.setBackground(getResources().getDrawable(R.drawable.shape_unselect_btn));
            }
        } else if (index == 3) {
            if (isSelect == 1) {
                if (EmptyUtils.isEmpty(templUrl)) {
                    gen_title.setText("网址");
                }
                gen_website.setTextColor(getResources().getColor(R.color.color_top_bar_title));
                gen_website.setBackground(getResources().getDrawable(R.drawable.shape_select_btn));
                genContent.setHint(new SpannedString("请填写网站地址，如：http://www.baidu.com"));
            } else {
                gen_website.setTextColor(getResources().getColor(R.color.color_page_text));
                gen_website.setBackground(getResources().getDrawable(R.drawable.shape_unselect_btn));
            }
        } else if (index == 4) {
            if (isSelect == 1) {
                if (EmptyUtils.isEmpty(templUrl)) {
                    gen_title.setText("视频");
                }
                gen_video.setTextColor(getResources().getColor(R.color.color_top_bar_title));
                gen_video.setBackground(getResources().getDrawable(R.drawable.shape_select_btn));
                genContent.setHint(new SpannedString("或者填写视频网络地址：如：http://dwz.win/aek3"));
            } else {
                gen_video.setTextColor(getResources().getColor(R.color.color_page_text));
                gen_video.setBackground(getResources().getDrawable(R.drawable.shape_unselect_btn));
            }
        } else if (index == 5) {
            if (isSelect == 1) {
                if (EmptyUtils.isEmpty(templUrl)) {
                    gen_title.setText("音频");
                }
                gen_audio.setTextColor(getResources().getColor(R.color.color_top_bar_title));
                gen_audio.setBackground(getResources().getDrawable(R.drawable.shape_select_btn));
                genContent.setHint(new SpannedString("或者填写音频网络地址：如：http://dwz.win/aek3"));
            } else {
                gen_audio.setTextColor(getResources().getColor(R.color.color_page_text));
                gen_audio.setBackground(getResources().getDrawable(R.drawable.shape_unselect_btn));
            }
        } else if (index == 6) {
            if (isSelect == 1) {
                if (EmptyUtils.isEmpty(templUrl)) {
                    gen_title.setText("文件");
                }
                gen_file.setTextColor(getResources().getColor(R.color.color_top_bar_title));
                gen_file.setBackground(getResources().getDrawable(R.drawable.shape_select_btn));
                genContent.setHint(new SpannedString("或者填写文件网络地址：如：http://cn.hk.uy/C76"));
            } else {
                gen_file.setTextColor(getResources().getColor(R.color.color_page_text));
                gen_file.setBackground(getResources().getDrawable(R.drawable.shape_unselect_btn));
            }
        } else if (index == 7) {
            if (isSelect == 1) {
                if (EmptyUtils.isEmpty(templUrl)) {
                    gen_title.setText("其他");
                }
                gen_other.setTextColor(getResources().getColor(R.color.color_top_bar_title));
                gen_other.setBackground(getResources().getDrawable(R.drawable.shape_select_btn));
                genContent.setHint(new SpannedString("请填写内容，如：\n1.生活不止眼前的苟且，还有以后的。\n2.你并不是一无所有，至少你有肉。\n3.有些年轻人，一毕业就到某些大型国企和机关中工作。每天没什么事儿，就是吃饭喝酒，福利好得不得了。人生还没有奋斗过就开始养老，自己的理想被丢在一旁，用民脂民膏来享受特权。对于这样的年轻人，我只想问你们四个字：哪投简历？"));
            } else {
                gen_other.setTextColor(getResources().getColor(R.color.color_page_text));
                gen_other.setBackground(getResources().getDrawable(R.drawable.shape_unselect_btn));
            }
        }
    }

    /**
     * Rejects empty input with an error prompt; otherwise it passes the text to startResultCode.
     * Any exception there is logged and the screen stays open.
     */
    private void generateActivity() {
        if (TextUtils.isEmpty(genContent.getText())) {
            promptDialog.showError("内容不能为空");
            return;
        } else {
            genMsg = genContent.getText().toString();
        }
        try {
            String content = genContent.getText().toString();
            Log.d(TAG, "templUrl=" + templUrl);
            startResultCode(content);
        } catch (Exception e) {
            Log.e(TAG, "异常=" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Persists the content and then opens the matching result screen and finishes this one. Both
     * typed text and uploaded-file URLs arrive here.
     */
    private void startResultCode(String content) {

        // After saveData, currentId holds the new row id, so the recordId extra below names the
        // saved row; if the insert failed, it stays -1 and "" is sent.
        if (currentId == -1L) {
            saveData(content);
        } else {
            updateData(content);
        }
        // A template URL routes to GenerateResultActivity along with the template; otherwise
        // ResultActivity gets only the content and the record id.
        if (EmptyUtils.isNotEmpty(templUrl)) {
            Log.d(TAG, "GenerateResultActivity=");
            Intent intent_result = new Intent(GenerateActivity.this, GenerateResultActivity.class);
            intent_result.putExtra("gen_content", content);
            intent_result.putExtra("templUrl", templUrl);
            intent_result.putExtra("recordId", currentId != -1L ? String.valueOf(currentId) : "");
            startActivity(intent_result);
            finish();
        } else {
            Log.d(TAG, "ResultActivity=");
            Intent intent_result = new Intent(GenerateActivity.this, ResultActivity.class);
            intent_result.putExtra("gen_content", content);
            intent_result.putExtra("recordId", currentId != -1L ? String.valueOf(currentId) : "");
            startActivity(intent_result);
            finish();
        }
    }

    /**
     * Inserts a new record with the current kind as its type and the same time for created and
     * updated. The row id returned by the DAO is stored in currentId, so a later call in this
     * screen updates that row instead of inserting again.
     */
    private void saveData(String content) {
        try {
            Log.d(TAG, "保存生成记录...");
            QrcodeRecord qrcodeRecord = new QrcodeRecord();
            qrcodeRecord.setContent(content);
            qrcodeRecord.setType(Long.valueOf(currentSelectIndex));
            qrcodeRecord.setCreateDate(new Date());
            qrcodeRecord.setUpdate(new Date());
            qrcodeRecord.setTemplImg(templUrl);
            qrcodeRecord.setTitle("title");
            qrcodeRecord.setRemark("");
            currentId = App.getDaoSession().getQrcodeRecordDao().insert(qrcodeRecord);
        } catch (Exception e) {
            Log.e(TAG, "保存生成记录出错..." + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Loads the existing row, overwrites its content, type, update time and template, and writes
     * it back; the creation date, title and remark are left as stored.
     */
    private void updateData(String content) {
        try {
            Log.d(TAG, "更新生成记录...");
            DaoSession daoSession = App.getDaoSession();
            QrcodeRecord qrcodeRecord = daoSession.getQrcodeRecordDao().load(currentId);
            qrcodeRecord.setId(currentId);
            qrcodeRecord.setContent(content);
            qrcodeRecord.setType(Long.valueOf(currentSelectIndex));
            qrcodeRecord.setUpdate(new Date());
            qrcodeRecord.setTemplImg(templUrl);
            daoSession.getQrcodeRecordDao().update(qrcodeRecord);
        } catch (Exception e) {
            Log.e(TAG, "保存生成记录出错..." + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Offers VIP membership in a dialog; "开通会员" opens the recharge screen and "不用了" only closes
     * the dialog.
     */
    private void goToRechage() {

        SelectDialog.show(this,
                        "成为VIP解锁此功能，\n可享受更多专属特权！",
                        "", "开通会员",
                        (dialog, which) -> {
                            startActivity(new Intent(context, RechargeActivity.class));
                        }, "不用了",
                        (dialog, which) -> {
                        })
                .setCanCancel(true);
    }

    /**
     * Requests READ_EXTERNAL_STORAGE with code 2 if it has not been granted; otherwise VIP users
     * get a content picker and other users go to recharge.
     */
    private void openCamera() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //没有授权，申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        } else {
            if (ResponseUtils.isVipUser()) {
                //授权成功，打开文件选择
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // The MIME filter follows the kind: 1 gives image, 4 video and 5 audio, and every
                // other index accepts any type.
                if (currentSelectIndex == 1) {
                    intent.setType("image/*");
                } else if (currentSelectIndex == 4) {
                    intent.setType("video/*");
                } else if (currentSelectIndex == 5) {
                    intent.setType("audio/*");
                } else {
                    intent.setType("*/*");
                }
                // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream,
                // which the later uri-to-file conversion reads.
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, GALLERY_REQUEST_CODE);
            } else {
                toRechage();
            }

        }
    }

    /**
     * Opens recharge and also finishes this screen, so the user returns to the previous screen
     * rather than here.
     */
    private void toRechage() {
        startActivity(new Intent(activity, RechargeActivity.class));
        finish();
    }

    /**
     * Handles three results: a picked file from GALLERY_REQUEST_CODE, a file path from request
     * codes 51 or 52, and the login token from request code 2457.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode = " + requestCode);
        // Forwarding to the social SDK first lets its login flow deliver its result to
        // umAuthListener.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "requestCode = " + requestCode);
        if (requestCode == GALLERY_REQUEST_CODE) {
            if (null != data) {
                Uri uri = data.getData();
                try {
                    Log.d(TAG, "uri = " + uri);
                    Log.d(TAG, "uri getPath = " + uri.getPath());
                    File oldFile = UriUtils.uri2File(uri);
                    String filePath = oldFile.getPath();
                    if (oldFile == null) {
                        promptDialog.showError("上传失败");
                        return;
                    }
                    // The limit is 200 * 1024 * 1024 = 209,715,200 bytes, which fits in an int;
                    // files larger than this get a reselect dialog and are not uploaded.
                    if (oldFile.length() > (200 * 1024 * 1024)) {
                        SelectDialog.show(context, "温馨提示", "请选择200M以内的文件，请重新选择！", "确定", (dialog, which) -> {
                                }
                                , "取消", (dialog, which) -> {
                                }).setCanCancel(true);
                        return;
                    }
                    Log.d(TAG, "filePath = " + filePath);
                    checkFile(oldFile);

                } catch (Exception e) {
                    promptDialog.showError("上传失败");
                    e.printStackTrace();
                }

            }
        } else if (requestCode == 51 || requestCode == 52) {
            // With result code 51 or 52, the file comes from the "filePath" extra, and an empty
            // path ends handling silently; any other result code converts the returned uri.
            if (null != data) {
                //用户选择了本地文件
                Uri uri = data.getData();
                try {
                    File oldFile = null;
                    if (resultCode == 51) {
                        String filePath = data.getStringExtra("filePath");
                        Log.d(TAG, "filePath=" + filePath);
                        if (EmptyUtils.isEmpty(filePath)) {
                            return;
                        }
                        oldFile = new File(filePath);
                    } else if (resultCode == 52) {
                        String filePath = data.getStringExtra("filePath");
                        Log.d(TAG, "filePath=" + filePath);
                        if (EmptyUtils.isEmpty(filePath)) {
                            return;
                        }
                        oldFile = new File(filePath);
                    } else {
                        oldFile = UriUtils.uri2File(uri);
                        String filePath = oldFile.getPath();
                    }

                    // The null check and the same 200 MB limit apply here before checkFile starts
                    // the quota check.
                    if (oldFile == null) {
                        return;
                    }
                    if (oldFile.length() > (200 * 1024 * 1024)) {
                        closeLoading();
                        SelectDialog.show(context, "温馨提示", "请选择200M以内的文件，请重新选择！", "确定", (dialog, which) -> {
                                }
                                , "取消", (dialog, which) -> {
                                }).setCanCancel(true);
                        return;
                    }
                    checkFile(oldFile);

                } catch (Exception e) {
                    promptDialog.showError("上传失败");
                    e.printStackTrace();
                }

            }
        } else if (requestCode == 2457) {
            // The account login screen returns the token under "resultKey", the key name passed to
            // it in loginFromAccount.
            if (null != data) {
                try {
                    // A non-empty token is stored first, so that getUserInfo can send it.
                    String userToken = data.getStringExtra("resultKey");
                    if (!StringUtils.isEmpty(userToken)) {
                        ResponseUtils.setUserToken(userToken);
                        getUserInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads the file, then records the upload on the server with the returned URL, the app id,
     * requestNo and the user token; the URL returned from that log call becomes the QR content.
     */
    private void uploadLoacFile(File oldFile, ReqUploadLogBean req) {
        //上传文件
        String url = UploadHelper.uploadFile(oldFile.getPath());
        Log.d(TAG, "url = " + url);
        try {
            // An empty URL from UploadHelper means the upload failed, so the overlay closes and no
            // log request is sent.
            if (EmptyUtils.isEmpty(url)) {
                closeLoading();
                promptDialog.showError("上传失败");
            } else {
                // The req already carries the file name and suffix set in checkFile; here only the
                // upload-specific fields are added.
                req.setUrl(url);
                req.setAppId("qrcode4");
                req.setRequestNo(requestNo);
                req.setToken(ResponseUtils.getUserToken());
                RequestUpload.saveLog(req, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "resp : " + e.getMessage());
                        e.printStackTrace();
                        promptDialog.dismiss();
                        closeLoading();
                        // If the log request fails, both dialog buttons still generate the QR code
                        // from the raw uploaded URL, so the upload is not lost.
                        SelectDialog.show(context, "温馨提示",
                                        "处理异常请稍后重试！", "确定", (dialog, which) -> {
                                            if (EmptyUtils.isNotEmpty(url)) {
                                                startResultCode(url);
                                            }
                                        }, "取消",
                                        (dialog, which) -> {
                                            if (EmptyUtils.isNotEmpty(url)) {
                                                startResultCode(url);
                                            }
                                        })
                                .setCanCancel(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "resp : " + response);
                        RespCommon respCommon = new Gson().fromJson(response, RespCommon.class);
                        // Code "0" means success: the response is parsed again as RespUploadBean,
                        // and its data URL rather than the raw upload URL is used.
                        if ("0".equals(respCommon.getCode())) {
                            RespUploadBean data = new Gson().fromJson(response, RespUploadBean.class);
                            String picUrl = data.getData().getUrl();
                            Log.d(TAG, "url = " + picUrl);
                            promptDialog.dismiss();
                            closeLoading();
                            startResultCode(picUrl);
                        } else {
                            // On any other code, the same fallback to the raw upload URL is
                            // offered through both buttons.
                            SelectDialog.show(context, "温馨提示",
                                            "处理异常请稍后重试！", "确定", (dialog, which) -> {
                                                if (EmptyUtils.isNotEmpty(url)) {
                                                    startResultCode(url);
                                                }
                                            }, "取消",
                                            (dialog, which) -> {
                                                if (EmptyUtils.isNotEmpty(url)) {
                                                    startResultCode(url);
                                                }
                                            })
                                    .setCanCancel(true);
                            promptDialog.dismiss();
                        }
                    }
                });

            }
        } catch (Exception e) {
            // An exception while building or sending the log request only dismisses the prompt
            // dialog.
            promptDialog.dismiss();
        }

    }

    /**
     * Shows the overlay, builds the upload request from the file name and suffix, and asks the
     * server whether the user has uploads left before anything is uploaded.
     */
    private void checkFile(File oldFile) {

        try {
            showLoading("处理中...");
            ReqUploadLogBean req = new ReqUploadLogBean();
            String name = oldFile.getName();
            // If UploadHelper finds no suffix, the extension from FileUtils is used with a dot
            // prefixed; for example "clip.mp4" gives "mp4" and then ".mp4". A file with no
            // extension keeps an empty suffix.
            String suffix = UploadHelper.getSuffixName(name);
            if (EmptyUtils.isEmpty(suffix)) {
                suffix = FileUtils.getFileExtension(oldFile.getAbsolutePath());
                if (EmptyUtils.isNotEmpty(suffix)) {
                    suffix = "." + suffix;
                }
                Log.d(TAG, "URL=" + Uri.fromFile(oldFile).getPath());
            }
            req.setFileName(name);
            req.setSuffix(suffix);

            Log.d(TAG, "fileName=" + name);
            // The quota check sends only the token and the app id; the file details wait in req
            // until the check passes.
            ReqCheckQrcodeLimit reqCheckQrcodeLimit = new ReqCheckQrcodeLimit();
            reqCheckQrcodeLimit.setToken(ResponseUtils.getUserToken());
            reqCheckQrcodeLimit.setAppId("qrcode4");
            RequestUpload.checkLimit(reqCheckQrcodeLimit, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "resp : " + e.getMessage());
                    e.printStackTrace();
                    promptDialog.dismiss();
                    closeLoading();
                    SelectDialog.show(context, "温馨提示",
                                    "处理异常请稍后重试！", "确定", (dialog, which) -> {
                                    }, "取消",
                                    (dialog, which) -> {
                                    })
                            .setCanCancel(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    String result = ResponseBaseUtils.getRealResponse(response);
                    Log.e(TAG, "resp : " + result);
                    RespCommon respCommon = new Gson().fromJson(result, RespCommon.class);
                    // "0" goes on to the upload; "9999" means no uses remain; any other code shows
                    // the server message or a default text.
                    if ("0".equals(respCommon.getCode())) {
                        uploadLoacFile(oldFile, req);
                    } else if ("9999".equals(respCommon.getCode())) {
                        //使用次数不足
                        closeLoading();
                        // With the pay flag on, the user is offered recharge; otherwise only an
                        // error prompt is shown.
                        if (InitAdConfig.isOpenPayFlag()) {
                            SelectDialog.show(context, "温馨提示",
                                            "使用次数不足,成为会员解锁此功能！", "立即充值", (dialog, which) -> {
                                                promptDialog.dismiss();
                                                closeLoading();
                                                startActivity(new Intent(context, RechargeActivity.class));
                                            }, "不用了",
                                            (dialog, which) -> {
                                            })
                                    .setCanCancel(true);
                        } else {
                            promptDialog.showError("使用次数不足");
                        }
                    } else {
                        // An empty server message falls back to "上传异常，请稍后重试".
                        closeLoading();
                        String msg = respCommon.getMsg();
                        if (EmptyUtils.isEmpty(msg)) {
                            msg = "上传异常，请稍后重试";
                        }
                        SelectDialog.show(context, "温馨提示",
                                        msg, "确定", (dialog, which) -> {
                                        }, "取消",
                                        (dialog, which) -> {
                                        })
                                .setCanCancel(true);
                        promptDialog.dismiss();
                        closeLoading();
                    }
                }
            });
        } catch (Exception e) {
            closeLoading();
            promptDialog.showError("处理异常");
            e.printStackTrace();
        }

    }

    /**
     * Updates the overlay text for message what 0, taking the "msg" bundle string and falling back
     * to "处理中..." when it is empty or null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String text = "处理中...";
                // getData creates an empty bundle when none was set, so a message without "msg"
                // yields a null string, which the next check replaces with the default.
                if (msg.getData() != null) {
                    text = msg.getData().getString("msg");
                }
                if (EmptyUtils.isNotEmpty(text)) {
                    Log.d(TAG, "showLoading 2= " + text);
                    loading_text.setText(text);
                } else {
                    loading_text.setText("处理中...");
                }
            }
        }
    };

    /**
     * Shows the overlay at once, but the text is set through mHandler, so it is applied on the
     * handler's next pass on the thread that created the activity.
     */
    private void showLoading(String text) {
        Log.d(TAG, "showLoading = " + text);
        loading_item.setVisibility(View.VISIBLE);
        Message message = new Message();
        message.what = 0;
        Bundle bundle = new Bundle();
        bundle.putString("msg", text);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * Hides only the overlay; the prompt dialog is dismissed separately where needed.
     */
    private void closeLoading() {
        loading_item.setVisibility(View.GONE);
    }


    //登录
    public void authLogin() {
        // The login dialog always offers phone login and adds "qq" and "weixin" only when their
        // SDKs were initialised.
        List<String> platforms = new ArrayList<>();
        platforms.add("phone");
        if (InitPayConfig.QQ_INIT_FLAG) {
            platforms.add("qq");
        }
        if (InitPayConfig.WX_INIT_FLAG) {
            platforms.add("weixin");
        }

        String[] states = platforms.toArray(new String[platforms.size()]);
        LoginDialogUtil.showLoginDialog(activity, states, new LoginDialogUtil.LoginListener() {
            @Override
            public void loginFromWX() {
                // Social login needs the client app installed; otherwise an error prompt is shown
                // and no request is made.
                boolean installWx = UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);
                if (installWx) {
                    UMShareConfig config = new UMShareConfig();
                    // Asking for authorisation on getPlatformInfo makes the SDK return the user
                    // profile, which onComplete turns into a login request.
                    config.isNeedAuthOnGetUserInfo(true);
                    UMShareAPI.get(activity).setShareConfig(config);
                    UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, umAuthListener);
                } else {
                    promptDialog.showError("请先安装微信!");
                }
            }

            @Override
            public void loginFromQQ() {
                boolean installQQ = UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ);
                if (installQQ) {
                    UMShareConfig config = new UMShareConfig();
                    config.isNeedAuthOnGetUserInfo(true);
                    UMShareAPI.get(activity).setShareConfig(config);
                    UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, umAuthListener);
                } else {
                    promptDialog.showError("请先安装QQ!");
                }
            }

            @Override
            public void loginFromAccount() {
                // Account login runs in LoginBaseActivity on request code 2457 and returns the
                // token under the extra named "resultKey", which onActivityResult reads.
                Intent intent = new Intent(activity, LoginBaseActivity.class);
                intent.putExtra("myAppId", "qrcode4");
                intent.putExtra("requestCode", 2457);
                intent.putExtra("resultKey", "resultKey");
                startActivityForResult(intent, 2457);
            }
        });
    }

    /**
     * Receives social login results: onStart shows a spinner, onComplete sends the backend login,
     * and errors and cancels only dismiss the spinner.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            promptDialog.showLoading("正在登录中...");
            Log.d(TAG, "onStart" + platform);
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台类型
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            promptDialog.dismiss();
            Log.d(TAG, "onComplete map" + (data != null ? data.keySet() : null));
            Log.d(TAG, "onComplete" + platform);

            // The user type defaults to "2"; SHARE_MEDIA.QQ maps to "3", and WEIXIN and any other
            // platform keep "2".
            String userType = "2";
            if (platform == SHARE_MEDIA.QQ) {
                userType = "3";
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                userType = "2";
            }
            // The SDK's profile map and the user type are turned into the backend login request.
            ReqLoginBean req = ResponseUtils.getUserInfo(data, userType);
            sendLogin(req);

        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台类型
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            promptDialog.dismiss();
            Log.d(TAG, "onError" + platform);
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台类型
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            promptDialog.dismiss();
            Log.d(TAG, "onCancel" + platform);
        }
    };


    /**
     * Sends the login request with the app id; on success it stores the returned token, sets the
     * user-data update flag to "1" and refreshes the profile.
     */
    private void sendLogin(ReqLoginBean req) {
        try {
            req.setAppId("qrcode4");
            RequestLogin.login(req, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "sendLogin onError = " + e.getMessage());
                    promptDialog.showError("登录失败");
                }

                @Override
                public void onResponse(String response, int id) {
                    String result = ResponseBaseUtils.getRealResponse(response);
                    Log.e(TAG, "sendLogin onResponse");
                    // The response is unwrapped by getRealResponse before the success check and
                    // parsing.
                    if (ResponseUtils.isSuccess(result)) {
                        promptDialog.showSuccess("登录成功");
                        RespLoginBean rspLogin = new Gson().fromJson(result, RespLoginBean.class);
                        // The token must be stored before getUserInfo, because getUserInfo reads
                        // it back and skips the call when the user is not logged in.
                        ResponseUtils.setUserToken(rspLogin.getData());
                        ResponseUtils.setUserDataUpdate("1");
                        getUserInfo();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Refreshes the stored user name, avatar, type and expiry from the server. It does nothing
        // when no one is logged in.
        try {
            if (ResponseUtils.isLogin()) {
                ReqUser req = new ReqUser();
                req.setToken(ResponseUtils.getUserToken());
                req.setAppId("qrcode4");
                RequestGetUserInfo.getUserInfo(req, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error clears the local login state, just as a failed response
                        // does below.
                        ResponseUtils.loginOut();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String result = ResponseBaseUtils.getRealResponse(response);
                        Log.d(TAG, "getUserInfo resp:" + result);
                        // On success the four profile fields are stored, and the VIP checks
                        // elsewhere read them through ResponseUtils.
                        if (ResponseUtils.isSuccess(result)) {
                            //成功
                            RespUserInfoBean rspUserInfoBean = new Gson().fromJson(result, RespUserInfoBean.class);
                            RespUserInfoBean.UserInfo userInfo = rspUserInfoBean.getData();
                            ResponseUtils.setUserName(userInfo.getUserName());
                            ResponseUtils.setUserAvatar(userInfo.getAvatar());
                            ResponseUtils.setUserType(userInfo.getUserType());
                            ResponseUtils.setExpiresDate(userInfo.getEndDate());
                        } else {
                            // Any non-success result, such as a rejected token, logs the user out
                            // locally.
                            ResponseUtils.loginOut();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
