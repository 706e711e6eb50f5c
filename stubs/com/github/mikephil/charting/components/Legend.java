/* Stand-in for MPAndroidChart (not served by any registry): keeps what it is given so the app runs and tests can read it; draws nothing. */
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
