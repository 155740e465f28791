// Stand-in for the Umeng social SDK (not served here): checks for the QQ / WeChat client; there is no sign-in service.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final String TAG = "UMShareAPI";
    private static UMShareAPI instance;

    private UMShareConfig shareConfig;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String packageName = platform == SHARE_MEDIA.QQ ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setShareConfig(UMShareConfig config) {
        // The config is stored but never read, so its flag changes nothing here.
        this.shareConfig = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Log.d(TAG, "getPlatformInfo " + platform + ": no sign-in service");
        if (listener == null) {
            return;
        }
        // Both callbacks run on the caller's thread before this returns. The SDK reports its
        // result later, after the other app hands control back.
        listener.onStart(platform);
        listener.onError(platform, 0, new Throwable(platform + " sign-in failed: no sign-in service here"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing to forward: no sign-in service
    }
}
