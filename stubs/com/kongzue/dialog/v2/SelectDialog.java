// Stand-in for the Kongzue dialog library (not served here): a plain AlertDialog.
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SelectDialog {

    private final AlertDialog alertDialog;

    private SelectDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    public static SelectDialog show(Context context, String title, String msg,
                                    String okText, DialogInterface.OnClickListener okListener,
                                    String cancelText, DialogInterface.OnClickListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .create();
        dialog.show();
        return new SelectDialog(dialog);
    }

    public SelectDialog setCanCancel(boolean canCancel) {
        alertDialog.setCancelable(canCancel);
        alertDialog.setCanceledOnTouchOutside(canCancel);
        return this;
    }
}
