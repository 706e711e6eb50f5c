/* Stand-in for MPAndroidChart (not served by any registry): keeps what it is given so the app runs and tests can read it; draws nothing. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private final List<Integer> mColors = new ArrayList<>();

    public PieDataSet(List<PieEntry> values, String label) {
        super(values);
    }

    public void resetColors() {
        mColors.clear();
    }

    public void addColor(int color) {
        mColors.add(color);
    }

    public List<Integer> getColors() {
        return mColors;
    }
}
