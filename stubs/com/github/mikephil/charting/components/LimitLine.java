/* Stand-in for MPAndroidChart (not served by any registry): keeps what it is given so the app runs and tests can read it; draws nothing. */
package com.github.mikephil.charting.components;

public class LimitLine {
    private final float mLimit;

    public LimitLine(float limit) {
        mLimit = limit;
    }

    public float getLimit() {
        return mLimit;
    }

    public void setLineWidth(float width) {
    }

    public void setLineColor(int color) {
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
    }
}
