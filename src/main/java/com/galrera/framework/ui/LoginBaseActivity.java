/*
 * Phone-and-password login screen started for a result. It reads myAppId and an optional result
 * extra name from the launching intent, checks both inputs are filled and posts a ReqLoginBean. A
 * code "0" answer returns data with RESULT_OK and closes; any other answer shows the server's msg,
 * or a default text, in a Toast and keeps the screen open. RequestHelper runs the callback on the
 * main thread, so the Toasts and finish are called there.
 */
package com.galrera.framework.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;
import com.galrera.framework.R;
import com.galrera.framework.bean.RespCommon;
import com.galrera.framework.bean.ResponseBaseUtils;
import com.galrera.framework.bean.req.ReqLoginBean;
import com.galrera.framework.bean.resp.RespLoginBean;
import com.galrera.framework.request.RequestLogin;
import com.galrera.framework.util.BaseStatusBarUtil;
import com.galrera.framework.util.EmptyUtils;

import okhttp3.Call;

/**
 * Phone login: on success the token comes back in the extra named by resultKey.
 */
public class LoginBaseActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "LoginBaseActivity";
    private Activity mactivity;
    private ImageView ivBack;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button submitBtn;
    /**
     * Replaced in initView by the "myAppId" extra; without that extra it becomes null and Gson
     * leaves appId out of the login body.
     */
    private String myAppId = "";
    /**
     * The default "resultKey" holds unless the intent passes a non-empty "resultKey" extra.
     */
    private String resultKey = "resultKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_base);
        BaseStatusBarUtil.setNavbarColor(this);
        // A see-through status bar lets the layout draw underneath it; setMyBarHeight in initView
        // then pads the top bar down.
        BaseStatusBarUtil.setStatusBar(this, R.color.color_00000000);
        mactivity = this;
        initView();
    }

    private void initView() {
        BaseStatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        ivBack = findViewById(R.id.iv_back);
        phoneEdit = findViewById(R.id.login_phone);
        passwordEdit = findViewById(R.id.login_password);
        submitBtn = findViewById(R.id.login_submit);
        ivBack.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        myAppId = getIntent().getStringExtra("myAppId");
        String key = getIntent().getStringExtra("resultKey");
        if (EmptyUtils.isNotEmpty(key)) {
            resultKey = key;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.login_submit) {
            login();
        }
    }

    private void login() {
        // Both inputs are trimmed, so a password of spaces only counts as empty and blocks the
        // request.
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (EmptyUtils.isEmpty(phone) || EmptyUtils.isEmpty(password)) {
            Toast.makeText(mactivity, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            ReqLoginBean req = new ReqLoginBean();
            req.setAppId(myAppId);
            // userType "1" marks phone login; the other identity fields of ReqLoginBean stay
            // unset.
            req.setUserType("1");
            req.setPhone(phone);
            req.setPassword(password);
            RequestLogin.login(req, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "error:" + e.getMessage());
                    // Network failures and non-2xx statuses both land here, so one retry message
                    // covers both.
                    Toast.makeText(mactivity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    // getRealResponse trims and turns null into "", so isSuccess never gets a null
                    // body.
                    String res = ResponseBaseUtils.getRealResponse(response);
                    Log.d(TAG, "返回:" + res);
                    try {
                        if (ResponseBaseUtils.isSuccess(res)) {
                            RespLoginBean bean = new Gson().fromJson(res, RespLoginBean.class);
                            // data is passed as is; if the success answer has no data key the
                            // caller gets RESULT_OK yet getStringExtra(resultKey) returns null.
                            setResult(RESULT_OK, new Intent().putExtra(resultKey, bean.getData()));
                            finish();
                        } else {
                            String msg = "登录失败";
                            // A body that is not JSON makes Gson throw here, which the catch below
                            // turns into the default failure Toast.
                            RespCommon common = new Gson().fromJson(res, RespCommon.class);
                            if (common != null && EmptyUtils.isNotEmpty(common.getMsg())) {
                                msg = common.getMsg();
                            }
                            Toast.makeText(mactivity, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mactivity, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
