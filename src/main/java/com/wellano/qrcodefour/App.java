package com.wellano.qrcodefour;

import android.app.Application;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.galrera.framework.bean.ConfigBean;
import com.galrera.framework.bean.ResponseBaseUtils;
import com.galrera.framework.bean.req.ReqConfig;
import com.galrera.framework.pay.InitPayConfig;
import com.galrera.framework.request.RequestConfig;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.wellano.qrcodefour.config.InitAdConfig;
import com.wellano.qrcodefour.dao.DaoMaster;
import com.wellano.qrcodefour.dao.DaoSession;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class App extends Application {

    private static final String TAG = "App";
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "qrcode.db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        Utils.init(this);
        //登录SDK
        UMShareAPI.get(this);
        InitPayConfig.QQ_INIT_FLAG = true;
        InitPayConfig.WX_INIT_FLAG = true;
        //广告与支付开关
        loadSwitch("ad_switch");
        loadSwitch("pay_switch");
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Stores the server's switch; "1" is on. A failed request keeps the stored value.
     */
    private void loadSwitch(String keyword) {
        ReqConfig reqConfig = new ReqConfig();
        reqConfig.setAppId("qrcode4");
        reqConfig.setKeyword(keyword);
        RequestConfig.getData(reqConfig, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, keyword + " error:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                String res = ResponseBaseUtils.getRealResponse(response);
                if (ResponseBaseUtils.isSuccess(res)) {
                    ConfigBean configBean = new Gson().fromJson(res, ConfigBean.class);
                    if (configBean.getData() != null && configBean.getData().size() > 0) {
                        boolean open = "1".equals(configBean.getData().get(0).getConfigValue());
                        if ("ad_switch".equals(keyword)) {
                            InitAdConfig.setOpenFlag(open);
                        } else {
                            InitAdConfig.setOpenPayFlag(open);
                        }
                    }
                }
            }
        });
    }
}
