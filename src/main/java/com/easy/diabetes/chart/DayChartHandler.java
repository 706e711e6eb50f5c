/*
 * Charts one calendar day of measures. buildLineData queries the measures whose local date equals
 * the current day, optionally filtered by category. It plots them in time order at x positions 0,
 * 1, 2 and so on, and stores each point's formatted time in xValues. getXAxisFormatter turns an x
 * position back into that time label, so it only gives labels for the last data built. Navigation
 * moves one day at a time, and hasNext and hasBefore compare local dates, not instants.
 */
package com.easy.diabetes.chart;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.easy.diabetes.R;
import com.easy.diabetes.dao.QueryHelper;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.jalteren.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Chart for day
 *
 */
public class DayChartHandler extends BaseChartHandler {
    /**
     * time is stored in milliseconds, hence /1000 for 'unixepoch'; 'localtime' gives the device's date,
     * as the argument is. The argument is the day as yyyy-MM-dd.
     */
    private final static String HOUR_SQL = "select strftime('%Y-%m-%d', time/1000, 'unixepoch', 'localtime') as year_month_day, time,  value  " +
            "from measure where year_month_day = ? ";


    /**
     * Filled by buildLineData and read by getXAxisFormatter: index i holds the label for the point
     * at x = i, for the last day built.
     */
    final ArrayList<String> xValues = new ArrayList<String>();

    public DayChartHandler(Context ctx, SQLiteDatabase db) {
        super(ctx, db);
    }

    @Override
    public String getName() {
        return mCtx.getString(R.string.chart_time_filter_day);
    }

    @Override
    public boolean hasNext(DateTime lastTime, DateTime current) {
        final LocalDate lastDate = new LocalDate(lastTime);
        // Tomorrow
        final LocalDate nextDate = new LocalDate(current.plusDays(1));
        // Example: current is day D at 22:00 and the last measure is on day D+1 at 07:00. Tomorrow
        // is D+1, which is not after it, so this is true even though D+1 at 22:00 is later than
        // the last measure.
        return !nextDate.isAfter(lastDate);
    }

    @Override
    public boolean hasBefore(DateTime firstTime, DateTime current) {
        final LocalDate firstDate = new LocalDate(firstTime);
        // Yesterday
        final LocalDate previousDate = new LocalDate(current.minusDays(1));
        // Mirrors hasNext: true while yesterday's local date is not earlier than the first
        // measure's date, whatever the time of day.
        return !previousDate.isBefore(firstDate);
    }

    @Override
    public DateTime next(DateTime current) {
        return current.plusDays(1);
    }

    @Override
    public DateTime before(DateTime current) {
        return current.minusDays(1);
    }

    @Override
    public LineDataSet buildLineData(DateTime current, String category) {
        String sql = HOUR_SQL;
        final List<String> list = new ArrayList<String>(2);
        // Formatted with the default locale; the pattern must match the strftime '%Y-%m-%d' text
        // that HOUR_SQL compares against.
        list.add(current.toString("yyyy-MM-dd", null));
        if (!TextUtils.isEmpty(category)) {
            // Matched as the month chart does: the category may appear anywhere in the stored text.
            sql += "and category like ? ";
            list.add("%" + category + "%");
        }
        sql += "order by time";
        // Cursor columns: 0 is the day text, 1 the time in milliseconds, 2 the value.
        final Cursor cursor = QueryHelper.selectList(mDb, sql, list.toArray(new String[list.size()]));
        final ArrayList<Entry> entries = new ArrayList<Entry>();

        int i = 0;
        // Cleared before filling so labels from a previous day do not linger; this happens even
        // when no rows come back.
        xValues.clear();
        while (cursor.moveToNext()) {
            final Date time = new Date(cursor.getLong(1));
            final float value = cursor.getFloat(2);
            xValues.add(StringUtil.formatTime(time, mCtx));
            // X is the row index, not the time, so points are evenly spaced whatever the gap
            // between measures; the real time lives in xValues.
            entries.add(new Entry(i++, value));
        }
        cursor.close();
        if (xValues.size() == 0) {
            // A day without matching measures gives null, which ChartManager passes on.
            return null;
        }
        return new LineDataSet(entries, null);
    }

    @Override
    public String getCurrentTimeFormatted(DateTime current) {
        return (String) StringUtil.formatDate(R.string.chart_handler_day_formatter, current.toDate(), mCtx);
    }

    @Override
    public String getXAxisFormatter(float value) {
        // Example: with three labels, 1.6 gives the label at index 1, while -0.5 or 3 give null.
        if (xValues.isEmpty() || value < 0 || value >= xValues.size()) {
            return null;
        }
        return xValues.get((int) value);
    }
}
