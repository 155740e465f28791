/*
 * Stores the signed-in user's token, name, avatar, type and end date as separate SPUtils entries,
 * and works out login and VIP state from them on each call. Being logged in only means having a
 * non-empty token. Being VIP also requires type "1" and an end date later than now. updateLogin
 * refreshes the other fields from the server using the stored token and logs the user out on a
 * non-success answer. getUserInfo only builds a login request and stores nothing.
 */
package com.wellano.qrcodefour.bean;

import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.galrera.framework.bean.ResponseBaseUtils;
import com.galrera.framework.bean.req.ReqLoginBean;
import com.galrera.framework.bean.req.ReqUser;
import com.galrera.framework.bean.resp.RespUserInfoBean;
import com.galrera.framework.request.RequestGetUserInfo;
import com.google.gson.Gson;
import com.wellano.qrcodefour.util.EmptyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/**
 * The signed-in user, kept in SPUtils.
 */
public class ResponseUtils extends ResponseBaseUtils {

    private static final String TAG = "ResponseUtils";
    /**
     * These are preference keys. Renaming one leaves any value already stored under the old key
     * unread.
     */
    private static final String USER_TOKEN = "user_token";
    private static final String USER_DATA_UPDATE = "user_data_update";
    private static final String USER_NAME = "user_name";
    private static final String USER_AVATAR = "user_avatar";
    private static final String USER_TYPE = "user_type";
    private static final String USER_END_DATE = "user_end_date";
    /**
     * The user type that the server gives a VIP member.
     */
    private static final String VIP_TYPE = "1";

    public static boolean isLogin() {
        // Any non-empty stored token counts. Only updateLogin checks it against the server.
        return EmptyUtils.isNotEmpty(getUserToken());
    }

    public static String getUserToken() {
        return SPUtils.getInstance().getString(USER_TOKEN);
    }

    public static void setUserToken(String token) {
        SPUtils.getInstance().put(USER_TOKEN, token);
    }

    public static void setUserDataUpdate(String flag) {
        SPUtils.getInstance().put(USER_DATA_UPDATE, flag);
    }

    public static String getUserName() {
        return SPUtils.getInstance().getString(USER_NAME);
    }

    public static void setUserName(String name) {
        SPUtils.getInstance().put(USER_NAME, name);
    }

    public static void setUserAvatar(String avatar) {
        SPUtils.getInstance().put(USER_AVATAR, avatar);
    }

    public static void setUserType(String type) {
        SPUtils.getInstance().put(USER_TYPE, type);
    }

    public static String getExpiresDate() {
        return SPUtils.getInstance().getString(USER_END_DATE);
    }

    public static void setExpiresDate(String date) {
        SPUtils.getInstance().put(USER_END_DATE, date);
    }

    public static void loginOut() {
        SPUtils sp = SPUtils.getInstance();
        // Removes the token and the four user fields. The data-update flag is kept.
        sp.remove(USER_TOKEN);
        sp.remove(USER_NAME);
        sp.remove(USER_AVATAR);
        sp.remove(USER_TYPE);
        sp.remove(USER_END_DATE);
    }

    /**
     * A VIP type whose end date has not passed.
     */
    public static boolean isVipUser() {
        // The cheap checks come first, so the date is parsed only for a logged-in user of the VIP
        // type.
        if (!isLogin() || !VIP_TYPE.equals(SPUtils.getInstance().getString(USER_TYPE))) {
            return false;
        }
        try {
            // The end date must match yyyy-MM-dd HH:mm:ss and is read in the device's time zone.
            // Any other form throws and counts as not VIP.
            Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(getExpiresDate());
            // after is strict, so an end date equal to the current time already counts as expired.
            return endDate != null && endDate.after(new Date());
        } catch (Exception e) {
            // An empty or missing end date also ends up here and reads as not VIP.
            return false;
        }
    }

    /**
     * The QQ / WeChat login request from the sign-in service's user data.
     */
    public static ReqLoginBean getUserInfo(Map<String, String> data, String userType) {
        ReqLoginBean req = new ReqLoginBean();
        req.setUserType(userType);
        // A null map gives a request with only the user type set.
        if (data != null) {
            // openid is used when present, with uid as the fallback. For example, a map with only
            // uid "123" sends 123 as the open id.
            req.setOpenId(EmptyUtils.isNotEmpty(data.get("openid")) ? data.get("openid") : data.get("uid"));
            req.setUserName(data.get("name"));
            req.setAvatar(data.get("iconurl"));
        }
        return req;
    }

    /**
     * Refreshes the stored user from the server; a refused token logs the user out.
     */
    public static void updateLogin() {
        // Without a token there is nothing to refresh, so no request is made.
        if (!isLogin()) {
            return;
        }
        ReqUser req = new ReqUser();
        req.setToken(getUserToken());
        req.setAppId("qrcode4");
        RequestGetUserInfo.getUserInfo(req, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "updateLogin error:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                String result = getRealResponse(response);
                if (isSuccess(result)) {
                    // Each field is overwritten with the server's value. The token is left as it
                    // was.
                    RespUserInfoBean.UserInfo userInfo = new Gson().fromJson(result, RespUserInfoBean.class).getData();
                    setUserName(userInfo.getUserName());
                    setUserAvatar(userInfo.getAvatar());
                    setUserType(userInfo.getUserType());
                    setExpiresDate(userInfo.getEndDate());
                } else {
                    // Any non-success answer logs the user out, not only a refused token. A
                    // network error goes to onError and keeps the stored user.
                    loginOut();
                }
            }
        });
    }
}
