package com.easy.diabetes.chart;

import com.github.mikephil.charting.data.LineDataSet;

import org.joda.time.DateTime;

/**
 * Chart handler.
 *
 */
public interface ChartHandler {
    /**
     * Name of the chart.
     *
     * @return
     */
    String getName();

    /**
     * Chart has higher date/time.
     *
     * @param lastTime last time available.
     * @param current  current time.
     * @return
     */
    boolean hasNext(DateTime lastTime, DateTime current);

    /**
     * Chart has lower date/time.
     *
     * @param firstTime first time available.
     * @param current   current time.
     * @return
     */
    boolean hasBefore(DateTime firstTime, DateTime current);

    /**
     * Next date time.
     *
     * @param current
     * @return
     */
    DateTime next(DateTime current);

    /**
     * Before date time.
     *
     * @param current
     * @return
     */
    DateTime before(DateTime current);

    /**
     * Build line data
     *
     * @param current  current date/time
     * @param category category limit
     * @return
     */
    LineDataSet buildLineData(DateTime current, String category);

    /**
     * Formatter of the current time/date
     *
     * @param current
     * @return
     */
    String getCurrentTimeFormatted(DateTime current);

    /**
     * Formatter of X axis value.
     *
     * @param value
     * @return {@code null} if this is not a valid value
     */
    String getXAxisFormatter(float value);
}
