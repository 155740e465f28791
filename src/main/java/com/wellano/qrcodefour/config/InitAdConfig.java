package com.wellano.qrcodefour.config;

import com.blankj.utilcode.util.SPUtils;

/**
 * The ad and pay switches that the server configures, and the upload warning's state.
 */
public class InitAdConfig {

    private static final String AD_OPEN_FLAG = "ad_open_flag";
    private static final String PAY_OPEN_FLAG = "pay_open_flag";
    private static final String UPLOAD_WARN_FLAG = "upload_warn_flag";
    private static final String UPLOAD_WARN_SHOWN = "upload_warn_shown";

    public static boolean isOpenFlag() {
        return SPUtils.getInstance().getBoolean(AD_OPEN_FLAG, false);
    }

    public static void setOpenFlag(boolean open) {
        SPUtils.getInstance().put(AD_OPEN_FLAG, open);
    }

    public static boolean isOpenPayFlag() {
        return SPUtils.getInstance().getBoolean(PAY_OPEN_FLAG, false);
    }

    public static void setOpenPayFlag(boolean open) {
        SPUtils.getInstance().put(PAY_OPEN_FLAG, open);
    }

    /**
     * "2" is stored by the warning's 不再提醒 button.
     */
    public static boolean hideUploadWarn() {
        return "2".equals(SPUtils.getInstance().getString(UPLOAD_WARN_FLAG));
    }

    /**
     * True only the first time the warning is shown.
     */
    public static boolean fisrtShowUploadWarn() {
        boolean first = !SPUtils.getInstance().getBoolean(UPLOAD_WARN_SHOWN, false);
        SPUtils.getInstance().put(UPLOAD_WARN_SHOWN, true);
        return first;
    }

    public static void setUploadWarnFlag(String flag) {
        SPUtils.getInstance().put(UPLOAD_WARN_FLAG, flag);
    }
}
