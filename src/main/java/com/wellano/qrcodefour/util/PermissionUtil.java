/*
 * Checks a set of runtime permissions. When any is missing, it shows a confirm dialog before the
 * system request, and the listener reports the outcome.
 */
package com.wellano.qrcodefour.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

/**
 * Asks for permissions with a message first and reports the answer.
 */
public class PermissionUtil {

    /**
     * Default set holding only external storage read access.
     */
    public static final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

    public interface PermissionListener {
        void allow(boolean b);
    }

    public static void check(Activity activity, String message, String[] permissions, PermissionListener listener) {
        boolean granted = true;
        // Every permission is checked, and one missing is enough to show the dialog.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        // When all are already granted, the listener gets true at once and no dialog appears.
        if (granted) {
            listener.allow(true);
            return;
        }
        // The positive button casts the activity to ComponentActivity, so callers must pass one.
        // The system result counts as allowed only if no permission was refused, so one granted
        // and one denied gives false. The negative button reports false without asking the system.
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("允许", (dialog, which) -> ((ComponentActivity) activity).getActivityResultRegistry()
                        .register("permission", new ActivityResultContracts.RequestMultiplePermissions(),
                                result -> listener.allow(!result.containsValue(false)))
                        .launch(permissions))
                .setNegativeButton("拒绝", (dialog, which) -> listener.allow(false))
                .show();
    }
}
