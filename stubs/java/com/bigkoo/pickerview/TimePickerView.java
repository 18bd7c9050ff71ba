// Stand-in for PickerView 3.x (com.bigkoo.pickerview, not served by any registry): a date picker dialog (year,
// month and day wheels) that hands the chosen date, at 00:00:00, to the OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        /** v is the view given to show(View); null here, as show() is used. */
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private Calendar date;

    private TimePickerView(Builder builder) {
        this.builder = builder;
        this.date = builder.date;
    }

    /** The date the wheels start on (today if never set). */
    public void setDate(Calendar date) {
        this.date = date;
    }

    public void show() {
        Calendar start = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        final NumberPicker[] wheels = new NumberPicker[3];
        PickerDialog dialog = new PickerDialog(builder.context, builder.style, new Runnable() {
            @Override
            public void run() {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue());
                builder.listener.onTimeSelect(chosen.getTime(), null);
            }
        });
        wheels[0] = dialog.addWheel(START_YEAR, END_YEAR, null, builder.cyclic, null);
        wheels[1] = dialog.addWheel(1, 12, null, builder.cyclic, null);
        wheels[2] = dialog.addWheel(1, start.getActualMaximum(Calendar.DAY_OF_MONTH), null, builder.cyclic, null);
        wheels[0].setValue(start.get(Calendar.YEAR));
        wheels[1].setValue(start.get(Calendar.MONTH) + 1);
        wheels[2].setValue(start.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
                wheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
                wheels[2].setWrapSelectorWheel(builder.cyclic);
            }
        };
        wheels[0].setOnValueChangedListener(monthLength);
        wheels[1].setOnValueChangedListener(monthLength);
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private final PickerDialog.Style style = new PickerDialog.Style();
        private boolean cyclic;
        private Calendar date;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Only YEAR_MONTH_DAY exists here. */
        public Builder setType(Type type) {
            // The type argument is ignored, so the wheels are always year, month and day; in the
            // library the type chooses which wheels are shown, such as hours and minutes.
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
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

        public Builder setLineSpacingMultiplier(float multiplier) {
            style.lineSpacingMultiplier = multiplier;
            return this;
        }

        public Builder setDividerColor(int color) {
            style.dividerColor = color;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
