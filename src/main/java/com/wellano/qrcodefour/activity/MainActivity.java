/*
 * Hosts the app's three main pages in a ViewPager linked to a bottom tab bar, and runs startup
 * work. onCreate styles the system bars, builds the pages and tabs through initView and initTab,
 * and sets global dialog styles. It then registers the device, sets up OSS and refreshes the login
 * token. When InitAdConfig's switch is on and the user is not a VIP, an ad placement is loaded
 * through AdToponUtils. Lifecycle callbacks report pause and resume to analytics and pass activity
 * results to the share API; back press asks for confirmation before ending the process.
 */
package com.wellano.qrcodefour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.DialogSettings;
import com.kongzue.dialog.v2.SelectDialog;
import com.wellano.qrcodefour.R;
import com.wellano.qrcodefour.base.BottomTabView;
import com.wellano.qrcodefour.base.DeviceUtils;
import com.wellano.qrcodefour.base.system.StatusBarUtil;
import com.wellano.qrcodefour.bean.ResponseUtils;
import com.wellano.qrcodefour.config.InitAdConfig;
import com.wellano.qrcodefour.fragment.IndexFragment;
import com.wellano.qrcodefour.fragment.MyFragment;
import com.wellano.qrcodefour.fragment.TempleteFrament;
import com.wellano.qrcodefour.util.AdToponUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;
import com.galrera.framework.ad.AdCommonUtils;
import com.galrera.framework.ad.ReqAdParamBean;
import com.galrera.framework.bean.ResponseBaseUtils;
import com.galrera.framework.bean.req.ReqPlatAdBean;
import com.galrera.framework.bean.resp.RespPlatAdBean;
import com.galrera.framework.request.RequestPlatAd;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    /**
     * Both activity and context hold this activity; they are set in onCreate before initView and
     * the ad setup, which uses activity.
     */
    private Activity activity;
    private Context context;
    /**
     * Holds the pages by index; initTab adds them in the same order as tabItemViews: home,
     * template, then my.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<BottomTabView.TabItemView> tabItemViews = new ArrayList<>();

    private View mainTopbar;
    private ViewPager viewPager;
    private BottomTabView bottomTabView;

    private FragmentPagerAdapter adapter;

    private String event;

    private TTNativeExpressAd mTTAd;
    private TTAdNative mTTAdNative;
    private long startTime = 0;
    private boolean mHasShowDownloadActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_00000000);
        context = this;
        activity = this;
        initView();
        // These are static fields of the dialog library, so they apply to dialogs opened later
        // anywhere in the app, including the exit prompt below.
        DialogSettings.use_blur = true;
        DialogSettings.style = 2;
        DialogSettings.tip_theme = 1;
        DialogSettings.dialog_theme = 0;
        // Called from onCreate on the UI thread, so this runs right away. Exceptions are caught and
        // printed so that a failure in device registration, OSS setup or token refresh does not stop
        // startup.
        runOnUiThread(() -> {
            try {
                //添加设备信息
                DeviceUtils.addDevice(MainActivity.this);
                //初始化OSS
                DeviceUtils.initOssConfig();
                //更新token
                ResponseUtils.updateLogin();
            }catch (Exception e){
                e.printStackTrace();
            }
        });
        // The ad is requested only when the switch is open and the user is not a VIP; any
        // exception is printed, so the main screen still loads.
        try {
            if (InitAdConfig.isOpenFlag()&&!ResponseUtils.isVipUser()){
                //开关为true
                //加载资源位
                AdToponUtils adToponUtils = new AdToponUtils(MainActivity.this, activity, TAG);
                adToponUtils.getPlatformAd("1123638910807703552");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, since every view it looks up comes from that layout.
     */
    protected void initView() {
        viewPager = findViewById(R.id.viewPager);
        bottomTabView = findViewById(R.id.bottomTabView);
        mainTopbar = findViewById(R.id.main_topbar);
        StatusBarUtil.setMyBarHeight(mainTopbar, this);
        initTab();
    }

    /**
     * fragments is rebuilt here; the anonymous FragmentPagerAdapter hands out these stored
     * instances by position, and getCount follows the list size of three.
     */
    private void initTab() {
        fragments = new ArrayList<>();
        fragments.add(new IndexFragment());
        fragments.add(new TempleteFrament());
        fragments.add(new MyFragment());
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        // Each tab gets a title, two color resources and two icon resources, the _n and _s
        // variants, added in the same order as the pages.
        tabItemViews.add(new BottomTabView.TabItemView(this, "首页", R.color.color_page_text_tab, R.color.white, R.mipmap.tab_ic_homepage_n, R.mipmap.tab_ic_homepage_s));
        tabItemViews.add(new BottomTabView.TabItemView(this, "模板", R.color.color_page_text_tab, R.color.white, R.mipmap.tab_ic_template_n, R.mipmap.tab_ic_template_s));
        tabItemViews.add(new BottomTabView.TabItemView(this, "我的", R.color.color_page_text_tab, R.color.white, R.mipmap.tab_ic_my_n, R.mipmap.tab_ic_my_s));
        bottomTabView.setTabItemViews(tabItemViews);
        bottomTabView.setUpWithViewPager(viewPager);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause here and the resume in onResume are paired with the lifecycle so
        // session time is tracked for this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check means unregister runs only for a registered subscriber; otherwise
        // nothing is done.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            Log.d(TAG, "EventBus2--:" + event);
        }
    }


    @Override
    public void onBackPressed() {
        // Back press never closes the activity directly. The confirm button finishes it through
        // super.onBackPressed, then System.exit(0) ends the whole process; the cancel handler is
        // empty, so the app keeps running.
        SelectDialog.show(this, "温馨提示", "您确定退出应用吗？", "确定", (dialog, which) -> {
            MainActivity.super.onBackPressed();
            System.exit(0);
        }, "取消", (dialog, which) -> {

        }).setCanCancel(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so sharing flows started from this activity receive
        // them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    private void getPlatformAd() {
        try {
            ReqPlatAdBean reqPlatAdBean = new ReqPlatAdBean();
            reqPlatAdBean.setAdType("inscreen");
            reqPlatAdBean.setAppId("qrcode4");
            reqPlatAdBean.setAdPosition("index");
            reqPlatAdBean.setAdsenseCode("1123638910807703552");
            reqPlatAdBean.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "huawei"));
            reqPlatAdBean.setAppCode("2.5.2");
            RequestPlatAd.getAdsenseData(reqPlatAdBean, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "ERROR:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    String responseText = ResponseBaseUtils.getRealResponse(response);
                    Log.d(TAG, "返回" + responseText);
                    if (ResponseUtils.isSuccess(responseText)) {
                        RespPlatAdBean respPlatAdBean = new Gson().fromJson(responseText, RespPlatAdBean.class);
                        if (respPlatAdBean != null && respPlatAdBean.getData() != null){
                            ReqAdParamBean reqAdParamBean = respPlatAdBean.getData();
                            reqAdParamBean.setReqPermission(false);
                            reqAdParamBean.setDownloadPopup(true);
                            AdCommonUtils.sendAdRequest(reqAdParamBean,context,activity,null,null,false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getPlatformAd" + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {

    }
}
