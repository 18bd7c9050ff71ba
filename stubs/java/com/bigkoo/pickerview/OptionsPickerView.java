// Stand-in for PickerView 3.x (com.bigkoo.pickerview, not served by any registry): a one-wheel options picker dialog
// that hands the chosen index to the OnOptionsSelectListener (options2 and options3 are 0).
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        /** v is the view given to show(View); null here, as show() is used. */
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private List<T> items = new ArrayList<>();
    private int selectOption;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
        this.selectOption = builder.selectOption;
    }

    /** The options of the wheel, shown with toString(). */
    public void setPicker(List<T> optionsItems) {
        items = optionsItems;
    }

    /** The index the wheel starts on. */
    public void setSelectOptions(int option1) {
        selectOption = option1;
    }

    public void show() {
        String[] displayed = new String[items.size()];
        for (int i = 0; i < displayed.length; i++) {
            displayed[i] = String.valueOf(items.get(i));
        }
        final NumberPicker[] wheel = new NumberPicker[1];
        PickerDialog dialog = new PickerDialog(builder.context, builder.style, new Runnable() {
            @Override
            public void run() {
                builder.listener.onOptionsSelect(wheel[0].getValue(), 0, 0, null);
            }
        });
        wheel[0] = dialog.addWheel(0, displayed.length - 1, displayed, builder.cyclic, builder.label);
        if (selectOption >= 0 && selectOption < displayed.length) {
            wheel[0].setValue(selectOption);
        }
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private final PickerDialog.Style style = new PickerDialog.Style();
        private String label;
        private boolean cyclic;
        private int selectOption;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleBgColor(int color) {
            style.titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            style.bgColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            style.textColorCenter = color;
            return this;
        }

        public Builder setTextColorOut(int color) {
            style.textColorOut = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            style.dividerColor = color;
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            style.lineSpacingMultiplier = multiplier;
            return this;
        }

        /** The label shown after the wheel is label1; there is one wheel, so label2 and label3 are not used. */
        public Builder setLabels(String label1, String label2, String label3) {
            label = label1;
            return this;
        }

        /** Only the first flag counts, as there is one wheel. */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            cyclic = cyclic1;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            selectOption = option1;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
