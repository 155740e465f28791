/*
 * Application start-up: opens the greenDAO database "qrcode.db" and keeps one DaoSession for the
 * process, registers the app with Utils, sets both sign-in flags and starts loading the ad and pay
 * switches.
 */
package com.wellano.qrcodefour;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.galrera.framework.pay.InitPayConfig;
import com.umeng.socialize.UMShareAPI;
import com.wellano.qrcodefour.base.DeviceUtils;
import com.wellano.qrcodefour.config.InitAdConfig;
import com.wellano.qrcodefour.dao.DaoMaster;
import com.wellano.qrcodefour.dao.DaoSession;

public class App extends Application {

    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "qrcode.db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        // Must stay before any server call, since RequestHelper.getServerUrl reads the app through
        // Utils.
        Utils.init(this);
        //登录SDK
        UMShareAPI.get(this);
        InitPayConfig.QQ_INIT_FLAG = true;
        InitPayConfig.WX_INIT_FLAG = true;
        //广告与支付开关
        DeviceUtils.loadConfig("ad_switch", value -> InitAdConfig.setOpenFlag("1".equals(value)));
        DeviceUtils.loadConfig("pay_switch", value -> InitAdConfig.setOpenPayFlag("1".equals(value)));
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
