/*
 * Builds a loading dialog whose whole view is created in code at construction, so setMessage can
 * be called right away. The static helper creates, configures and shows one in a single call and
 * hands it back so the caller can dismiss it later.
 */
package com.garsatix.ibreezee.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner above a message on a dark rounded panel. The layout is built in code.
 */
public class CustomProgressDialog extends Dialog {

    private TextView tvMessage;

    public CustomProgressDialog(Context context) {
        super(context);
        // Must run before setContentView, because the platform requires window features to be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp scaled by density, e.g. density 2 gives 40 px of padding.
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        // The minimum width keeps the panel from shrinking to the spinner's size when the message
        // is hidden or short.
        root.setMinimumWidth((int) (120 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC1E243E);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        root.addView(progressBar, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

        tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setTextSize(14);
        tvMessage.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (10 * density);
        root.addView(tvMessage, lp);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded panel visible instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    /**
     * Creates the dialog with the message and flags, shows it and returns it.
     */
    public static Dialog showLoadingDialog(Context context, String msg, boolean cancelable, boolean canceledOnTouchOutside) {
        CustomProgressDialog dialog = createDialog(context);
        // The message is set before show, so the first frame already has the right text and
        // visibility.
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    public CustomProgressDialog setMessage(String msg) {
        tvMessage.setText(msg);
        // Null or empty text hides the label, leaving the spinner centered on its own.
        tvMessage.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }
}
