// Stand-in for MPAndroidChart v3.0.3 (not served by any registry): identifies a selected value.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private float mX;
    private float mY;
    private int mDataSetIndex;
    /** index of the data object inside CombinedData, -1 otherwise */
    private int mDataIndex = -1;
    /** index of the stacked value of a BarEntry, -1 if not stacked */
    private int mStackIndex = -1;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public int getDataIndex() {
        return mDataIndex;
    }

    public void setDataIndex(int index) {
        mDataIndex = index;
    }

    public int getStackIndex() {
        return mStackIndex;
    }

    public void setStackIndex(int index) {
        mStackIndex = index;
    }

    public boolean equalTo(Highlight h) {
        return h != null && mDataSetIndex == h.mDataSetIndex && mX == h.mX
                && mStackIndex == h.mStackIndex && mDataIndex == h.mDataIndex;
    }
}
