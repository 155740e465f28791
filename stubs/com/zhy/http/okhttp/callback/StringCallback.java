// Stand-in for the okhttputils (com.zhy) string callback (not served here): the two callbacks the request helper calls.
package com.zhy.http.okhttp.callback;

public abstract class StringCallback {

    public abstract void onError(okhttp3.Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
