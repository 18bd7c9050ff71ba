/*
 * Creates, shows and dismisses the app's progress dialog, and builds a full-screen dialog that
 * dims the screen behind it.
 */
package com.garsatix.ibreezee.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.garsatix.ibreezee.view.CustomProgressDialog;

public class DialogUtils {

    public static CustomProgressDialog getProgressDialog(Context context) {
        return CustomProgressDialog.createDialog(context);
    }

    /**
     * The dialog must not be null; it comes from getProgressDialog, and this call only changes its
     * message and cancelable flag before showing it.
     */
    public static void showLoadingDialog(Context context, String msg, boolean cancelable, CustomProgressDialog dialog) {
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismissLoadingDialog(CustomProgressDialog dialog) {
        // A null or hidden dialog is a no-op, so the method may be called more than once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** A dialog covering the whole screen, over the dimmed screen behind, showing that layout. */
    public static Dialog getFullScreenDialog(Context context, int layoutRes) {
        // This theme gives a translucent window with no title bar that covers the status bar.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(layoutRes);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Sets how dark the screen behind the dialog is, from 0 (none) to 1 (black); it only works
        // because FLAG_DIM_BEHIND is set.
        window.setDimAmount(0.6f);
        return dialog;
    }
}
