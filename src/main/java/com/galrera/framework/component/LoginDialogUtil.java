/*
 * Builds a list dialog of login choices and routes the tapped item to one of three LoginListener
 * callbacks. The keys and names lists are filled together in one pass, so a row's index in the
 * dialog is also its index in keys.
 */
package com.galrera.framework.component;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Login choice dialog: one item per state ("phone", "qq", "weixin"), in the given order.
 */
public class LoginDialogUtil {

    public interface LoginListener {
        void loginFromAccount();

        void loginFromQQ();

        void loginFromWX();
    }

    public static void showLoginDialog(Activity activity, String[] states, LoginListener listener) {
        final List<String> keys = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // A null states array, or one holding only unknown values, shows the title and the cancel
        // button with no rows.
        if (states != null) {
            for (String state : states) {
                if ("phone".equals(state)) {
                    keys.add(state);
                    names.add("手机号登录");
                } else if ("qq".equals(state)) {
                    keys.add(state);
                    names.add("QQ登录");
                } else if ("weixin".equals(state)) {
                    keys.add(state);
                    names.add("微信登录");
                }
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle("请选择登录方式")
                .setItems(names.toArray(new String[names.size()]), (dialog, which) -> {
                    // The dialog closes before the listener check, so a null listener still
                    // dismisses it.
                    dialog.dismiss();
                    if (listener == null) {
                        return;
                    }
                    // which is the tapped row index; for example states {"qq","x","weixin"} gives
                    // rows QQ and WeChat, and which 1 maps to "weixin" because "x" added nothing
                    // to either list.
                    String key = keys.get(which);
                    if ("phone".equals(key)) {
                        listener.loginFromAccount();
                    } else if ("qq".equals(key)) {
                        listener.loginFromQQ();
                    } else if ("weixin".equals(key)) {
                        listener.loginFromWX();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
