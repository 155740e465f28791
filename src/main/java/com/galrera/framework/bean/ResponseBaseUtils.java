package com.galrera.framework.bean;

import com.google.gson.Gson;

/**
 * Reads the bodies that the server answers with.
 */
public class ResponseBaseUtils {

    /**
     * The body as the beans read it; a missing body gives "".
     */
    public static String getRealResponse(String response) {
        return response == null ? "" : response.trim();
    }

    /**
     * A JSON body whose code is "0".
     */
    public static boolean isSuccess(String response) {
        try {
            RespCommon respCommon = new Gson().fromJson(response, RespCommon.class);
            return respCommon != null && "0".equals(respCommon.getCode());
        } catch (Exception e) {
            return false;
        }
    }
}
