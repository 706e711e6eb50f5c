package com.easy.diabetes.converter;

/**
 * Rescales stored values when the user switches measurement units.
 */
public interface MeasureConverter {
    /**
     * Convert to the new measure unit
     *
     * @param newMeasureUnit
     */
    public void convert(String newMeasureUnit);
}
