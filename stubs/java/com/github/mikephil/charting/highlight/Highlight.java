// Stand-in for MPAndroidChart v3.0.3 (not served by any registry): identifies a selected value (charts here
// select none).
package com.github.mikephil.charting.highlight;

public class Highlight {

    private int mDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        mDataSetIndex = dataSetIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
