// Stand-in for the Umeng social SDK context helper (not served here): the app's package name.
package com.umeng.socialize.utils;

import com.blankj.utilcode.util.Utils;

public class ContextUtil {

    public static String getPackageName() {
        return Utils.getApp().getPackageName();
    }
}
