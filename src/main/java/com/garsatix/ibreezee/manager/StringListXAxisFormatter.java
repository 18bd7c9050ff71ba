package com.garsatix.ibreezee.manager;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;
import java.util.Locale;

/**
 * Two kinds of labels:
 * - a list: axis position i shows labels.get(i), "" outside the list. The markers look the label
 *   up in the same list, so it is returned unchanged;
 * - a start hour: the axis value is minutes after that hour and shows as the clock time "HH:mm",
 *   wrapping past midnight (the in-bed chart's time axis).
 */
public class StringListXAxisFormatter implements IAxisValueFormatter {

    private final List<String> labels;
    private final int startMinutes;

    public StringListXAxisFormatter(List<String> labels, String format) {
        this.labels = labels;
        this.startMinutes = 0;
    }

    /** firstTime is the start hour as a digit string, e.g. "20". */
    public StringListXAxisFormatter(String firstTime, String format) {
        this.labels = null;
        this.startMinutes = Integer.parseInt(firstTime) * 60;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        if (labels != null) {
            int index = (int) value;
            if (index < 0 || index >= labels.size()) {
                return "";
            }
            return labels.get(index);
        }
        int minutes = (startMinutes + (int) value) % (24 * 60);
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
