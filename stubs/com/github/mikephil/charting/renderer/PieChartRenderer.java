/* Stand-in for MPAndroidChart (not served by any registry): keeps what it is given so the app runs and tests can read it; draws nothing. */
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

public class PieChartRenderer {
    private final Paint mEntryLabelsPaint = new Paint();

    public Paint getPaintEntryLabels() {
        return mEntryLabelsPaint;
    }
}
