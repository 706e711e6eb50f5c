/*
 * Charts one month as the daily average of its measures. buildLineData groups the month's
 * measures, optionally filtered by category, by day of month. It plots each day at x equal to its
 * day number, so getXAxisFormatter only prints that number and keeps no state. Navigation moves
 * one month at a time, and hasNext and hasBefore compare year-months rather than instants.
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
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.YearMonth;

/**
 * Chart for month.
 *
 */
public class MonthChartHandler extends BaseChartHandler {
    public MonthChartHandler(Context ctx, SQLiteDatabase db) {
        super(ctx, db);
    }

    @Override
    public String getName() {
        return mCtx.getString(R.string.chart_time_filter_month);
    }

    @Override
    public boolean hasNext(DateTime lastTime, DateTime current) {
        final YearMonth lastYearMonth = new YearMonth(lastTime);
        final YearMonth nextYearMonth = new YearMonth(current.plusMonths(1));
        // Example: with current in month M and the last measure on the 1st of M+1, the next month
        // is M+1, which is not after it, so this is true.
        return !nextYearMonth.isAfter(lastYearMonth);
    }

    @Override
    public boolean hasBefore(DateTime firstTime, DateTime current) {
        final YearMonth firstYearMonth = new YearMonth(firstTime);
        final YearMonth previousYearMonth = new YearMonth(current.minusMonths(1));
        return !previousYearMonth.isBefore(firstYearMonth);
    }

    @Override
    public DateTime next(DateTime current) {
        // Joda keeps the day when it can and otherwise uses the month's last day, so the 31st plus
        // one month in a 30-day month gives the 30th.
        return current.plusMonths(1);
    }

    @Override
    public DateTime before(DateTime current) {
        return current.minusMonths(1);
    }

    @Override
    public LineDataSet buildLineData(DateTime current, String category) {
        // Times are stored in milliseconds, hence /1000 for 'unixepoch'; 'localtime' puts month
        // and day in the device's time zone. Columns: 0 is the year-month text, 1 the two-digit
        // day, 2 the average value.
        String sql = "select strftime('%Y-%m', time/1000, 'unixepoch', 'localtime') as year_month, strftime('%d', time/1000, 'unixepoch', 'localtime') as day,  " +
                "AVG(value) as value " +
                "from measure ";
        final List<String> list = new ArrayList<String>(2);

        sql += "where year_month =  ? ";
        // Must match the '%Y-%m' text the query compares against.
        list.add(current.toString("yyyy-MM", null));

        if (!TextUtils.isEmpty(category)) {
            // The category may match anywhere in the stored text.
            sql += " and category like ? ";
            list.add("%" + category + "%");
        }

        // One row per day that has at least one matching measure; days without one get no point.
        sql += "group by day";

        final Cursor cursor = QueryHelper.selectList(mDb, sql, list.toArray(new String[list.size()]));
        final ArrayList<Entry> entries = new ArrayList<Entry>();

        while (cursor.moveToNext()) {
            // The day text, such as "07", reads as 7.0, so x is the day of the month.
            float day = cursor.getFloat(1);
            float value = cursor.getFloat(2);
            entries.add(new Entry(day, value));
        }
        cursor.close();
        if (entries.size() == 0) {
            return null;
        }
        return new LineDataSet(entries, null);

    }

    @Override
    public String getCurrentTimeFormatted(DateTime current) {
        return (String) StringUtil.formatDate(R.string.chart_handler_month_formatter, current.toDate(), mCtx);
    }

    @Override
    public String getXAxisFormatter(float value) {
        // Returns the whole part of x, so 7.0 gives "7"; it never returns null.
        return Integer.toString((int) value);
    }
}
