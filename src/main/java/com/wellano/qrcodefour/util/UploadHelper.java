/*
 * Uploads a local file as a raw octet-stream POST to a storage base URL saved in preferences, and
 * returns the URL named in the server's reply. Each upload is queued on one shared worker thread,
 * so uploads from several callers run one after another. A missing base URL, a non-success reply
 * or any exception all produce the same empty result.
 */
package com.wellano.qrcodefour.util;

import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.galrera.framework.bean.ResponseBaseUtils;
import com.galrera.framework.bean.resp.RespUploadBean;
import com.google.gson.Gson;
import com.wellano.qrcodefour.base.DeviceUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a file to the upload storage that the server's config names.
 */
public class UploadHelper {

    private static final String TAG = "UploadHelper";
    /**
     * A single thread means only one upload runs at a time, across all callers.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The stored file's URL, "" on failure. The transfer runs off the calling thread, which waits.
     */
    public static String uploadFile(String path) {
        String ossUrl = SPUtils.getInstance().getString(DeviceUtils.OSS_URL);
        // Without a configured base URL, no request is made.
        if (EmptyUtils.isEmpty(ossUrl)) {
            return "";
        }
        Callable<String> upload = () -> {
            File file = new File(path);
            Request request = new Request.Builder()
                    .url(ossUrl + "upload/" + URLEncoder.encode(file.getName(), "UTF-8"))
                    .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                // The body can be read only once, so it is kept here and both checks below use
                // this string.
                String body = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful() && ResponseBaseUtils.isSuccess(body)) {
                    // Only a 2xx HTTP status together with a success flag in the body returns the
                    // parsed URL; anything else falls through to the empty result.
                    return new Gson().fromJson(body, RespUploadBean.class).getData().getUrl();
                }
            }
            return "";
        };
        try {
            // get() rethrows a failure inside the task, such as an unreadable file or a network
            // error, wrapped in ExecutionException, which the catch below handles.
            return executor.submit(upload).get();
        } catch (Exception e) {
            Log.e(TAG, "uploadFile error:" + e.getMessage());
            return "";
        }
    }

    /**
     * ".ext" of the name, or "".
     */
    public static String getSuffixName(String name) {
        if (name == null) {
            return "";
        }
        // Only the last dot counts, so "photo.tar.gz" gives ".gz" and ".bashrc" returns the whole
        // name.
        int index = name.lastIndexOf(".");
        return index >= 0 ? name.substring(index) : "";
    }
}
