// Stand-in for the Kongzue dialog library settings (not served here): plain fields, not read by the stand-in dialogs.
package com.kongzue.dialog.v2;

public class DialogSettings {
    public static boolean use_blur;
    public static int style;
    public static int tip_theme;
    public static int dialog_theme;
}
