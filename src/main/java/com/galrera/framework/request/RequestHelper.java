/*
 * Each request class in this package goes through post, which serializes the bean with Gson, sends
 * it on one shared OkHttp client and turns OkHttp's background callbacks into StringCallback calls
 * on the main looper.
 */
package com.galrera.framework.request;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.galrera.framework.R;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request bean as JSON to the server and answers on the main thread.
 */
public class RequestHelper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The server address is the setting server_url.
     */
    public static String getServerUrl() {
        // Reads through the Application that App.onCreate passes to Utils.init. The path is
        // appended with no separator, so the setting must end with a slash for "user/login" to
        // land under it.
        return Utils.getApp().getString(R.string.server_url);
    }

    public static void post(String path, Object bean, StringCallback callback) {
        Request request = new Request.Builder()
                .url(getServerUrl() + path)
                .post(RequestBody.create(JSON, new Gson().toJson(bean)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's worker thread before the hand-off, so the main
                // thread does no network reading; a null body becomes "".
                String body = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    mainHandler.post(() -> callback.onResponse(body, 0));
                } else {
                    // A non-2xx status goes to onError as, e.g., "HTTP 404", and the body just
                    // read is dropped.
                    IOException e = new IOException("HTTP " + response.code());
                    mainHandler.post(() -> callback.onError(call, e, 0));
                }
            }
        });
    }
}
