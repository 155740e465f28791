package com.galrera.framework.pay;

/**
 * Set where the app starts its sign-in SDK: whether QQ and WeChat sign-in are offered.
 */
public class InitPayConfig {

    public static boolean QQ_INIT_FLAG = false;

    public static boolean WX_INIT_FLAG = false;
}
