/*
 * Pages a line chart through the measures one week at a time, as one of the chart handlers built
 * on BaseChartHandler's context and database. The caller keeps a position DateTime and moves it
 * with next and before. Before each move it asks hasNext or hasBefore, passing the last or first
 * measure time. For the week holding the position, buildLineData averages the measure values per
 * weekday and plots them at x = 1 (Monday) to 7 (Sunday). getCurrentTimeFormatted builds the page
 * title, and getXAxisFormatter turns those x values back into day names.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.LocalDate;

public class WeekChartHandler extends BaseChartHandler {


    public WeekChartHandler(Context ctx, SQLiteDatabase db) {
        super(ctx, db);
    }

    @Override
    public String getName() {
        return mCtx.getString(R.string.chart_time_filter_week);
    }

    @Override
    public boolean hasNext(DateTime lastMeasure, DateTime position) {

        LocalDate lastMeasureTimeCleaned = new LocalDate(lastMeasure);
        // Jumping 7 days and then snapping to day 1 gives next week's Monday: a Wednesday the 10th
        // becomes Wednesday the 17th, then Monday the 15th.
        LocalDate nextMeasureTime = new LocalDate(position.plusDays(7)).withDayOfWeek(1);

        // There is a next page while the Monday of the next week is on or before the last
        // measure's date, i.e. the last measure lies in a later week.
        return !nextMeasureTime.isAfter(lastMeasureTimeCleaned);
    }

    @Override
    public boolean hasBefore(DateTime firstMeasure, DateTime position) {

        LocalDate firstMeasureTimeCleaned = new LocalDate(firstMeasure);
        // Going back a week and snapping to day 7 gives the previous week's Sunday: a Wednesday
        // the 17th becomes the 10th, then Sunday the 14th.
        LocalDate beforeMeasureTime = new LocalDate(position.minusWeeks(1)).withDayOfWeek(7);

        log.info("firstMeasureTimeCleaned:" + firstMeasureTimeCleaned);
        log.info("beforeMeasureTime:" + beforeMeasureTime);
        // There is a previous page while the Sunday of the previous week is on or after the first
        // measure's date, i.e. the first measure lies in an earlier week.
        return !beforeMeasureTime.isBefore(firstMeasureTimeCleaned);
    }

    @Override
    public DateTime next(DateTime position) {
        return position.plusWeeks(1);
    }

    @Override
    public DateTime before(DateTime position) {
        return position.minusWeeks(1);
    }


    @Override
    public LineDataSet buildLineData(DateTime position, String category) {
        // The interval runs from the week's Monday 00:00 up to, but not including, the next Monday
        // 00:00, in the position's time zone.
        Interval beetweenDate = position.weekOfWeekyear().toInterval();
        List<String> params = new ArrayList<String>(3);
        // Times are stored in milliseconds, so they are divided by 1000 for 'unixepoch'. '%w'
        // yields 0 for Sunday through 6 for Saturday in local time, and rows are grouped on that
        // value.
        String sql = "select strftime('%w', time/1000, 'unixepoch', 'localtime') as day_of_week, AVG(value) as value "
                + " from measure "
                + " where time > ? and time < ? ";

        params.add(String.valueOf(beetweenDate.getStartMillis()));
        params.add(String.valueOf(beetweenDate.getEndMillis()));

        if (!TextUtils.isEmpty(category)) {
            sql += " and category like ? ";
            // The category is wrapped in % wildcards, so any category containing the text matches.
            params.add("%" + category + "%");
        } 

        sql += " group by day_of_week;";

        Cursor c = QueryHelper.selectList(mDb, sql, params.toArray(new String[params.size()]));

        ArrayList<Entry> entries = new ArrayList<Entry>();
        // Valor para el caso en que el lunes tiene 1 y el domingo 0   
        float sundayValue = -1f;
        // SQLite's Sunday (0) is held back so it can be plotted after Saturday at x = 7; the other
        // days keep their 1 to 6 value as Monday to Saturday.
        while (c.moveToNext()) {
            int xValue = c.getInt(0);
            float yValue = c.getFloat(1);
            if (xValue != 0) {
                entries.add(new Entry(xValue, yValue));
            } else {
                sundayValue = yValue;
            }
        }

        if (sundayValue != -1) {
            entries.add(new Entry(7, sundayValue));
        }

        c.close();

        // A week with no matching measures yields null rather than an empty data set.
        if (entries.size() == 0) {
            return null;
        }

        return new LineDataSet(entries, null);
    }

    @Override
    public String getCurrentTimeFormatted(DateTime position) {

        Interval beetweenDate = position.weekOfWeekyear().toInterval();
        DateTime firstDayOfTheWeek = beetweenDate.getStart();
        // The interval end is the following Monday at midnight, so one minute is taken off to land
        // on Sunday 23:59. The month comparison then uses the week's real last day.
        DateTime lastDayOfTheWeek = beetweenDate.getEnd().minusMinutes(1); 

        if (firstDayOfTheWeek.getMonthOfYear() != lastDayOfTheWeek.getMonthOfYear()) {
            // When the week spans two months, e.g. 28 April to 4 May, each end gets its own day
            // plus month and year, on separate lines.
            return firstDayOfTheWeek.dayOfMonth().getAsText() + " " + formatMonthYear(firstDayOfTheWeek) + "\n\r" + lastDayOfTheWeek.dayOfMonth().getAsText() + " " + formatMonthYear(lastDayOfTheWeek);
        } else {
            return firstDayOfTheWeek.dayOfMonth().getAsText() + " - " + lastDayOfTheWeek.dayOfMonth().getAsText() + " " + formatMonthYear(lastDayOfTheWeek);
        }

    }

    @Override
    public String getXAxisFormatter(float day) {
        // Si no viene el valor necesario 
        if (day != Math.ceil(day)) {
            return "";
        }

        Calendar currentCal = Calendar.getInstance();
        // x runs 1..7 Monday..Sunday; Calendar.DAY_OF_WEEK runs 1..7 Sunday..Saturday. The label is
        // the short day name in the default locale, capitalized.
        currentCal.set(Calendar.DAY_OF_WEEK, (int) day % 7 + 1);
        return WordUtils.capitalize(new SimpleDateFormat("E").format(currentCal.getTime()));
    }


    private String formatMonthYear(DateTime time) {
        // The date is formatted with the pattern stored in the week formatter string resource.
        return (String) StringUtil.formatDate(R.string.chart_handler_week_formatter, time.toDate(), mCtx);
    }
}
