/*
 * Static helpers that call the app's backend. addDevice posts this device's details, and
 * loadConfig fetches one config value by keyword and passes it to a listener. initOssConfig uses
 * loadConfig to store the upload storage address in SPUtils under OSS_URL. Both requests run
 * through callbacks that only log errors, so callers get no failure signal.
 */
package com.wellano.qrcodefour.base;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.galrera.framework.bean.ConfigBean;
import com.galrera.framework.bean.ResponseBaseUtils;
import com.galrera.framework.bean.req.ReqConfig;
import com.galrera.framework.request.RequestConfig;
import com.galrera.framework.request.RequestHelper;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class DeviceUtils {

    private static final String TAG = "DeviceUtils";
    /**
     * The upload storage address, read by UploadHelper.
     */
    public static final String OSS_URL = "oss_url";

    /**
     * Sends this device's info to the server.
     */
    public static void addDevice(Activity activity) {
        Map<String, String> device = new HashMap<>();
        device.put("appId", "qrcode4");
        // The activity is used only for its content resolver, to read ANDROID_ID.
        device.put("deviceId", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        device.put("brand", Build.BRAND);
        device.put("model", Build.MODEL);
        device.put("osVersion", Build.VERSION.RELEASE);
        // The channel number stored earlier under app_channel_no. An empty string is sent when
        // none is stored.
        device.put("channelNumber", SPUtils.getInstance().getString("app_channel_no", ""));
        RequestHelper.post("device/add", device, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "addDevice error:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, "addDevice:" + response);
            }
        });
    }

    /**
     * Loads the upload storage address from the server's config.
     */
    public static void initOssConfig() {
        // The stored value changes only when the server answers with data. A failed request or
        // empty data keeps the previous value.
        loadConfig(OSS_URL, value -> SPUtils.getInstance().put(OSS_URL, value));
    }

    public interface ConfigListener {
        void value(String value);
    }

    /**
     * Hands on the value that the server's config holds under the keyword; a failed request hands on nothing.
     */
    public static void loadConfig(String keyword, ConfigListener listener) {
        ReqConfig reqConfig = new ReqConfig();
        // Uses the same app id as addDevice and ResponseUtils.updateLogin.
        reqConfig.setAppId("qrcode4");
        reqConfig.setKeyword(keyword);
        RequestConfig.getData(reqConfig, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, keyword + " error:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // The raw body is unwrapped first, and the success check runs on the unwrapped
                // text before it is parsed.
                String res = ResponseBaseUtils.getRealResponse(response);
                if (ResponseBaseUtils.isSuccess(res)) {
                    ConfigBean configBean = new Gson().fromJson(res, ConfigBean.class);
                    // Only the first entry is used when several match. An empty data list means
                    // the listener is never called.
                    if (configBean.getData() != null && configBean.getData().size() > 0) {
                        listener.value(configBean.getData().get(0).getConfigValue());
                    }
                }
            }
        });
    }
}
