// Stand-in for PickerView 3.x (com.bigkoo.pickerview, not served by any registry): the bottom dialog shared by
// TimePickerView and OptionsPickerView: a title bar with Cancel and Confirm over a row of NumberPickers, built in code.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

class PickerDialog {
    /** The colours the builders take. */
    static class Style {
        int titleBgColor = 0xFFF5F5F5;
        int bgColor = 0xFFFFFFFF;
        int cancelColor = 0xFF057DFF;
        int submitColor = 0xFF057DFF;
        int textColorCenter = 0xFF2A2A2A;
        int textColorOut = 0xFFA8A8A8;
        float lineSpacingMultiplier = 1.6f;
        int dividerColor = 0xFFD5D5D5;
    }

    private final Context context;
    private final Style style;
    private final Dialog dialog;
    private final LinearLayout wheels;

    PickerDialog(Context context, Style style, final Runnable onSubmit) {
        this.context = context;
        this.style = style;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(style.bgColor);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(style.titleBgColor);
        TextView cancel = button("Cancel", style.cancelColor, pad);
        TextView submit = button("Confirm", style.submitColor, pad);
        titleBar.addView(cancel);
        titleBar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        titleBar.addView(submit);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(style.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        wheels.setPadding(pad, pad, pad, pad);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(style.bgColor));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit.run();
                dialog.dismiss();
            }
        });
    }

    private TextView button(String text, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** Adds a wheel over min..max (showing displayed[i] for min + i when given), with an optional label after it. */
    NumberPicker addWheel(int min, int max, String[] displayed, boolean cyclic, String label) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(displayed);
        picker.setWrapSelectorWheel(cyclic);
        // Before API 29 a NumberPicker has no setTextColor, so the builders' centre text colour
        // reaches only the label text and the wheels keep their default colour; the library's
        // setTextColorCenter colours the selected item on every wheel.
        if (Build.VERSION.SDK_INT >= 29) {
            // The out-of-centre colour, line spacing and divider colour have no NumberPicker API.
            picker.setTextColor(style.textColorCenter);
        }
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (label != null) {
            TextView text = new TextView(context);
            text.setText(label);
            text.setTextColor(style.textColorCenter);
            wheels.addView(text);
        }
        return picker;
    }

    void show() {
        dialog.show();
    }
}
