// Stand-in for the framework's ad display over the third-party ad SDKs (not served here): shows no ad, records the request.
package com.galrera.framework.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AdCommonUtils {

    private static final String TAG = "AdCommonUtils";

    /** The last ad request handed over (null until one is). */
    public static ReqAdParamBean lastRequest;

    public static void sendAdRequest(ReqAdParamBean bean, Context context, Activity activity,
                                     Object a, Object b, boolean c) {
        lastRequest = bean;
        Log.d(TAG, "ad request (no ad shown): " + (bean == null ? "null"
                : "adsenseCode=" + bean.getAdsenseCode() + ", adPlatform=" + bean.getAdPlatform()
                + ", adId=" + bean.getAdId() + ", adType=" + bean.getAdType()));
    }
}
