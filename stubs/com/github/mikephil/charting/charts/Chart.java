/* Stand-in for MPAndroidChart (not served by any registry): keeps what it is given so the app runs and tests can read it; draws nothing. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class Chart<T> extends View {
    public static final int PAINT_INFO = 7;

    private final Paint mInfoPaint = new Paint();
    private final Legend mLegend = new Legend();
    private T mData;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Paint getPaint(int which) {
        return which == PAINT_INFO ? mInfoPaint : null;
    }

    public void setDescription(Description description) {
    }

    /**
     * This stub drops the text, while MPAndroidChart keeps it and draws it in place of the chart
     * while no data is set.
     */
    public void setNoDataText(String text) {
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
    }

    public void animateX(int durationMillis) {
    }

    public void highlightValue(Highlight highlight) {
    }
}
