package com.galrera.framework.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * Bridge added to a WebView under the name "HtmlJS". The page calls window.HtmlJS.call(type, data);
 * the call arrives on a WebView thread and is handed to the listener on the main thread.
 */
public class HtmlJSUtils {

    private String TAG = "HtmlJSUtils";
    private Context context;
    private HtmlListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface HtmlListener {
        void success(String type, String data);

        void error(String type, String data);
    }

    public HtmlJSUtils(Context context, HtmlListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @JavascriptInterface
    public void call(final String type, final String data) {
        Log.d(TAG, "call type = " + type + " data = " + data);
        handler.post(() -> {
            try {
                if (listener != null) {
                    listener.success(type, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
