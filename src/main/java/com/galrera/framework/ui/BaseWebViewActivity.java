/*
 * Shows a web page in a full-screen activity with its own top bar and back icon. The page address
 * comes from the launching intent's "url" extra; if that is empty, it is fetched from a remote
 * config service using the "configKey" extra plus the appId, channelNo and appVersion extras. When
 * the "welfare" extra equals "welfare" (ignoring case), a JavaScript bridge named HtmlJS lets the
 * page close this screen, show toasts or open a follow-up page. initView reads the extras before
 * setData loads anything, because setData checks the welfare field to choose the cache mode.
 */
package com.galrera.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;
import com.galrera.framework.R;
import com.galrera.framework.bean.ConfigBean;
import com.galrera.framework.bean.ResponseBaseUtils;
import com.galrera.framework.bean.req.ReqConfig;
import com.galrera.framework.request.RequestConfig;
import com.galrera.framework.util.BaseStatusBarUtil;
import com.galrera.framework.util.EmptyUtils;
import com.galrera.framework.util.HtmlJSUtils;

import okhttp3.Call;

public class BaseWebViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag, used only when the config request fails.
     */
    private String TAG = "WebViewActivity";
    /**
     * Both this and mactivity are set to this activity in onCreate, so the anonymous callbacks can
     * refer to it.
     */
    private Context mcontext;
    private Activity mactivity;
    private TextView titleView;
    private ImageView ivBack;
    private WebView webCommonView;
    /**
     * These start empty but initView overwrites them with getStringExtra, which gives null when an
     * extra is missing; null then goes into the config request.
     */
    private String appId = "";
    private String channelNo = "";
    private String appVersion = "";
    /**
     * Holds the raw "welfare" extra; setData reads it, so it must be assigned before any page is
     * loaded.
     */
    private String welfare = ""; //福利中心

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        BaseStatusBarUtil.setNavbarColor(this);
        BaseStatusBarUtil.setStatusBar(this, R.color.color_00000000);
        mcontext = this;
        mactivity = this;
        // Must run after setContentView, since every findViewById in initView depends on the
        // inflated layout.
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        BaseStatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);

        appId = getIntent().getStringExtra("appId");
        channelNo = getIntent().getStringExtra("channelNo");
        appVersion = getIntent().getStringExtra("appVersion");
        titleView = findViewById(R.id.web_view_title);
        webCommonView = findViewById(R.id.web_common_view);

        // Any exception while reading extras or setting up the page is only printed, which leaves
        // the WebView empty.
        try {
            String title = getIntent().getStringExtra("title");
            String url = getIntent().getStringExtra("url");
            //判断赠金福利详情页面
            //web js回调使用
            welfare = getIntent().getStringExtra("welfare");
            if (!StringUtils.isEmpty(welfare)) {
                // Only the value "welfare" (any letter case) turns on the bridge and the special
                // title colour; any other value acts as if the extra were absent.
                if (StringUtils.equalsIgnoreCase(welfare, "welfare")) {
                    //设置字体颜色
                    titleView.setTextColor(getResources().getColor(R.color.webview_title));
                    //添加js调用
                    HtmlJSUtils htmlJSUtils = new HtmlJSUtils(mcontext, new HtmlJSUtils.HtmlListener() {
                        @Override
                        public void success(String type, String data) {
                            // Types are matched ignoring case; "close" and "main" both just finish
                            // this activity, and unknown types are ignored.
                            if (StringUtils.equalsIgnoreCase(type, "close")) {
                                finish();
                            } else if (StringUtils.equalsIgnoreCase(type, "main")) {
                                finish();
                            } else if (StringUtils.equalsIgnoreCase(type, "tips")) { //toast弹框
                                if (!StringUtils.isEmpty(data)) {
                                    try {
                                        Toast.makeText(mactivity, data, Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (StringUtils.equalsIgnoreCase(type, "newPage")) { //跳转赠金活动详情页面
                                if (!StringUtils.isEmpty(data)) {
                                    goEventDetail(data);
                                }
                            }
                        }

                        @Override
                        public void error(String type, String data) {

                        }
                    });
                    // The bridge is attached before setData or getWebViewUrl loads a page, so
                    // scripts on the first page can call it as HtmlJS.
                    webCommonView.addJavascriptInterface(htmlJSUtils, "HtmlJS");
                }
            }
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            // A non-empty url extra is loaded directly; otherwise the address comes back
            // asynchronously from getWebViewUrl.
            if (EmptyUtils.isNotEmpty(url)) {
                setData(url);
            } else {
                getWebViewUrl(getIntent().getStringExtra("configKey"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the address in a new instance of this activity, with the welfare flag so the bridge is
     * attached again and a fixed title is shown. It then finishes this one, so back from the new
     * page skips this one.
     */
    private void goEventDetail(String newPage) {
        try {
            Intent intent = new Intent(mactivity, BaseWebViewActivity.class);
            //url
            intent.putExtra("url", newPage);
            //type
            intent.putExtra("welfare", "welfare");
            //activity_title
            intent.putExtra("title", "赶紧输入手机号码，登录后马上领取...");
            //开启
            mactivity.startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Configures the WebView and then loads the address; it is called either from initView or from
     * the config response.
     */
    private void setData(String url) {

        webCommonView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in this same view and returning true keeps navigation inside
                // the activity instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        WebSettings webSettings = webCommonView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false
        webSettings.setUseWideViewPort(true);//支持viewport
        webSettings.setLoadWithOverviewMode(true);//设置WebView是否使用预览模式加载界面
        webSettings.setSupportZoom(true);//设置是否支持缩放
        webSettings.setBuiltInZoomControls(true);//设置是否使用内置的缩放机制
        webSettings.setDisplayZoomControls(false);//隐藏内置缩放控件
        webSettings.setAllowFileAccess(true);//设置可在WebView中访问文件
        webSettings.setDomStorageEnabled(true);//是否开启DOM存储
        webSettings.setDatabaseEnabled(true);//是否开启数据库存储
        webSettings.setAppCacheEnabled(true);//使用缓存
        webSettings.setAppCachePath(getCacheDir().getAbsolutePath());//设置缓存地址
        webSettings.setBlockNetworkLoads(false);//允许网络加载
        webSettings.setJavaScriptEnabled(true);//允许js代码
        // Non-welfare pages prefer a cached copy even when it is stale, and use the network only
        // when nothing is cached. Welfare pages keep the default mode, which follows normal HTTP
        // caching rules.
        if (!StringUtils.equalsIgnoreCase(welfare, "welfare")) {
            //缓存 不用每次加载
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setDomStorageEnabled(true);//允许使用HTML5本地存储
        webCommonView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener in initView.
        if (v.getId() == R.id.iv_back) {
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onBackPressed() {
        // The WebView's own history is not checked, so back always leaves the screen rather than
        // going back one page.
        supportFinishAfterTransition();
    }

    /**
     * 获取webview URL
     */
    private void getWebViewUrl(String configKey) {
        try {
            ReqConfig reqConfig = new ReqConfig();
            reqConfig.setAppId(appId);
            reqConfig.setChannelNumber(channelNo);
            reqConfig.setAppCode(appVersion);
            // The config service looks up the entry by this keyword; a null configKey is passed
            // through unchanged.
            reqConfig.setKeyword(configKey);
            RequestConfig.getData(reqConfig, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // On failure the error is only logged and no page is loaded.
                    Log.e(TAG, "error:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    // The raw body is first passed through getRealResponse; that result is both
                    // checked for success and parsed.
                    String res = ResponseBaseUtils.getRealResponse(response);
                    if (ResponseBaseUtils.isSuccess(res)) {
                        ConfigBean configBean = new Gson().fromJson(res, ConfigBean.class);
                        //加载服务器返回的地址
                        if (configBean != null && configBean.getData() != null && configBean.getData().size() > 0) {
                            setData(configBean.getData().get(0).getConfigValue());
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
