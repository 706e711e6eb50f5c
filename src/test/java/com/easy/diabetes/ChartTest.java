/*
 * Checks the glucose chart, both through the chart tab of the main activity and through the year,
 * month, week and day chart handlers used directly. The UI test runs background work in place and
 * drains the main looper after each selection, so the chart has been rebuilt before its data set
 * is read. The handler tests build line data for one time, check which neighbouring periods count
 * as holding measures, and check the x-axis labels. The points helper turns the first data set
 * into text such as [10.0=150.0], so expected series compare as strings.
 */
package com.easy.diabetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easy.diabetes.chart.ChartHandler;
import com.easy.diabetes.chart.DayChartHandler;
import com.easy.diabetes.chart.MonthChartHandler;
import com.easy.diabetes.chart.WeekChartHandler;
import com.easy.diabetes.chart.YearChartHandler;
import com.easy.diabetes.dao.Measure;
import com.easy.diabetes.fragment.ChartFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.androidannotations.api.BackgroundExecutor;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    /**
     * Chart tab of MainActivity_: empty, then a June of measures at noon UTC in month mode, then filtered to Lunch in
     * month and day mode; then the unit changes.
     */
    @Test
    public void chartsAverageAndFilterByCategoryAndTitleFollowsUnit() {
        // Runs AndroidAnnotations background tasks on the calling thread, so chart loading
        // finishes before each assertion instead of racing the test.
        BackgroundExecutor.setExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View view = null;
        // Picks the ChartFragment by type; if none is found, view stays null and the next line
        // fails with a NullPointerException.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof ChartFragment) view = f.getView();
        }
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_no_data).getVisibility());

        // Each row is day of June, value and a flag: 0 files the measure under Lunch, anything
        // else under Night. The 10th gets two measures, so month mode has something to average.
        float[][] measures = {{10, 100, 0}, {10, 200, 1}, {12, 90, 0}};
        for (float[] m : measures) {
            DiabetesApplication_.getInstance().buildWritableSession().getMeasureDao().insert(new Measure(null,
                    new DateTime(2024, 6, (int) m[0], 12, 0, DateTimeZone.UTC).toDate(), m[1], null, m[2] == 0 ? "Lunch" : "Night"));
        }
        ((Spinner) view.findViewById(R.id.spinner_filter)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The spinner index must be saved under history_time_select; the default 2 passed to
        // getInt only shows if nothing was stored.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("history_time_select", 2));
        LineChart chart = (LineChart) view.findViewById(R.id.chart);
        // X is the day of the month: the 10th averages 100 and 200 to 150, and the 12th holds only
        // 90.
        assertEquals("[10.0=150.0, 12.0=90.0]", points(chart));
        assertEquals(180f, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0f);
        assertEquals(70f, chart.getAxisLeft().getLimitLines().get(1).getLimit(), 0f);
        // June is the only month holding measures, so there is no earlier period to go back to.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.button_before).getVisibility());
        assertEquals("June 2024", ((TextView) view.findViewById(R.id.text_view_current_time)).getText().toString());

        view.findViewById(R.id.tv_category_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("isidefragmentdialog")).getDialog();
        // Adapter position 2 of the category dialog is expected to be Lunch, which the label check
        // below confirms.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lunch", ((TextView) view.findViewById(R.id.tv_category_filter)).getText().toString());
        // With the Lunch filter the 10th keeps only its 100, so it is no longer averaged with the
        // Night 200.
        assertEquals("[10.0=100.0, 12.0=90.0]", points(chart));

        // The Day view keeps the filter: the 10th shows its Lunch measure, not the Night one.
        ((Spinner) view.findViewById(R.id.spinner_filter)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Two steps back in day mode must land on the 10th, the day whose single Lunch point is
        // checked below.
        view.findViewById(R.id.button_before).performClick();
        view.findViewById(R.id.button_before).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0.0=100.0]", points(chart));

        // The title follows a unit changed in Settings once the tab is shown again.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("glucose_unit", "mmol/l").commit();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // Leaving for page 0 and returning makes the tab shown again, which is when it rereads the
        // unit; the idle lets that reload run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Glucose (mmol/l)", ((TextView) view.findViewById(R.id.text_view_title)).getText().toString());
    }

    /**
     * Reads only data set 0, since each chart built in these tests holds one series.
     */
    private static String points(LineChart chart) {
        return points(chart.getData().getDataSetByIndex(0));
    }

    /**
     * Joins entries as x=y pairs separated by commas: entries (10, 150) and (12, 90) give
     * [10.0=150.0, 12.0=90.0], with float formatting keeping the trailing .0.
     */
    private static String points(LineDataSet set) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < set.getEntryCount(); i++) {
            s.append(i > 0 ? ", " : "").append(set.getEntryForIndex(i).getX()).append('=').append(set.getEntryForIndex(i).getY());
        }
        return s.append(']').toString();
    }

    /** 00:30 on Monday 1 January 2024 in the tests' zone (Asia/Tokyo, set in pom.xml) is still 2023 in UTC. */
    @Test
    public void measureCountsInItsLocalYearMonthWeekAndDay() {
        // No zone is given, so this is 00:30 in the default zone of the run, not in UTC.
        DateTime time = new DateTime(2024, 1, 1, 0, 30);
        DiabetesApplication app = DiabetesApplication_.getInstance();
        app.buildWritableSession().getMeasureDao().insert(new Measure(null, time.toDate(), 100f, null, null));
        StringBuilder found = new StringBuilder();
        for (ChartHandler h : new ChartHandler[]{new YearChartHandler(app, app.getReadableDatabase()),
                new MonthChartHandler(app, app.getReadableDatabase()), new WeekChartHandler(app, app.getReadableDatabase()),
                new DayChartHandler(app, app.getReadableDatabase())}) {
            // A handler that finds nothing for the period returns null, written as none so a miss
            // shows in the joined string.
            LineDataSet set = h.buildLineData(time, null);
            found.append(set == null ? "none" : points(set));
        }
        // Year x 0 and week x 1 are January and Monday by the axis labels tested below; each
        // handler must place the measure in its local 2024 period.
        assertEquals("[0.0=100.0][1.0=100.0][1.0=100.0][0.0=100.0]", found.toString());
    }

    /** A Sunday and the Monday after lie in adjacent days, weeks, months and years. */
    @Test
    public void handlersNavigateOnlyToPeriodsHoldingMeasures() {
        DateTime first = new DateTime(2023, 12, 31, 12, 0);
        DateTime last = new DateTime(2024, 1, 1, 12, 0);
        // The handlers get a null context and database, so hasNext and hasBefore must work from
        // the two times alone.
        for (ChartHandler h : new ChartHandler[]{new YearChartHandler(null, null), new MonthChartHandler(null, null),
                new WeekChartHandler(null, null), new DayChartHandler(null, null)}) {
            // With the Sunday and Monday in adjacent periods, each handler must see a next period
            // from one side and a previous one from the other; the message names the failing
            // handler.
            assertTrue(h.getClass().getSimpleName(), h.hasNext(last, first) && h.hasBefore(first, last));
            // When both times are the same they share one period, so no handler may offer a
            // neighbour.
            assertFalse(h.getClass().getSimpleName(), h.hasNext(last, last) || h.hasBefore(first, first));
        }
    }

    /** Robolectric runs in Locale.US; the month labels went wrong only on the 29th to the 31st. */
    @Test
    public void axisLabelsNameEveryMonthAndWeekdaysFromMonday() {
        StringBuilder labels = new StringBuilder();
        // The year chart names months for indexes 0 to 11, while the week chart counts 1 to 7
        // starting with Monday.
        for (int i = 0; i < 12; i++) labels.append(new YearChartHandler(null, null).getXAxisFormatter(i));
        for (int i = 1; i <= 7; i++) labels.append(new WeekChartHandler(null, null).getXAxisFormatter(i));
        assertEquals("JanFebMarAprMayJunJulAugSepOctNovDecMonTueWedThuFriSatSun", labels.toString());
    }
}
