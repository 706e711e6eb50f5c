/*
 * Seeds the measure table, starts MainActivity_, switches the pager to its fourth page and checks
 * the statistics that fragment shows: the max, min and average cards, the limits text and the
 * hypo/normal/hyper pie data. setUp swaps in an executor that runs each task on the calling
 * thread, so the fragment's background loads finish inside the call that starts them, and the
 * looper idles only have to flush UI work. The other tests switch the period radio buttons over
 * rows changed after start-up, and choose a category filter that matches no row.
 */
package com.easy.diabetes.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easy.diabetes.DiabetesApplication_;
import com.easy.diabetes.MainActivity_;
import com.easy.diabetes.R;
import com.easy.diabetes.dao.Measure;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.Date;

import org.androidannotations.api.BackgroundExecutor;
import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatFragmentTest {

    private MainActivity_ activity;
    private View stats;

    @Before
    public void setUp() {
        // Runnable::run runs each task inline; it has to be set before the activity is built so
        // that the first statistics load already uses it.
        BackgroundExecutor.setExecutor(Runnable::run);
        // 69.5 and 180.5 sit just outside the limits 70/180; the 400 is older than a year
        float[] values = {69.5f, 70, 180, 180.5f, 250};
        for (float v : values) {
            add(new Date(), v);
        }
        add(new DateTime().minusYears(2).toDate(), 400);
        // The rows are inserted before the activity is built, so the first load already sees them.
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        // Idling runs the page switch, so the fragment for item 3 exists before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag has the form "android:switcher:<pager id>:<item id>", and the item id equals the
        // position, so 3 is the Stats page.
        stats = activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3").getView();
    }

    private void add(Date time, float value) {
        DiabetesApplication_.getInstance().buildWritableSession().getMeasureDao()
                .insert(new Measure(null, time, value, null, "Lunch"));
    }

    private String card(int id) {
        // Every card reuses the same inner id, so the value view is looked up inside the card's
        // root rather than across the whole page.
        return ((TextView) stats.findViewById(id).findViewById(R.id.text_card_value)).getText().toString();
    }

    @Test
    public void statsShowPeriodValuesAndPie() {
        assertEquals("250", card(R.id.layout_max));
        // The lowest value in the period is 69.5, yet the card shows "70", so displayed values are
        // rounded.
        assertEquals("70", card(R.id.layout_min));
        // (69.5 + 70 + 180 + 180.5 + 250) / 5 = 750 / 5 = 150; the 400 from two years back falls
        // outside the year period.
        assertEquals("150", card(R.id.layout_avg));
        assertEquals("Hyper above 180 mg/dl, hypo below 70 mg/dl",
                ((TextView) stats.findViewById(R.id.text_view_limits)).getText().toString());
        PieDataSet set = ((PieChart) stats.findViewById(R.id.pie_chart)).getData().getDataSet();
        String slices = "";
        for (int i = 0; i < set.getEntryCount(); i++) {
            slices += set.getEntryForIndex(i).getLabel() + "=" + set.getEntryForIndex(i).getValue() + " ";
        }
        // The pie uses raw values and inclusive limits: 69.5 is hypo, 70 and 180 are normal, 180.5
        // and 250 are hyper, giving 1, 2 and 2.
        assertEquals("Hypo=1.0 Normal=2.0 Hyper=2.0 ", slices);
        // Colours follow the slice order, so index 0 is hypo and index 2 is hyper.
        assertEquals(activity.getColor(R.color.level_hypo_color), (int) set.getColors().get(0));
        assertEquals(activity.getColor(R.color.level_hyper_color), (int) set.getColors().get(2));
    }

    @Test
    public void periodWithoutMeasuresKeepsThePeriodButtons() {
        // The rows are replaced after setUp's load, so the page keeps the old figures until a
        // period button reloads it.
        DiabetesApplication_.getInstance().buildWritableSession().getMeasureDao().deleteAll();
        add(new DateTime().minusDays(3).toDate(), 100);
        add(new DateTime().minusDays(40).toDate(), 150);
        assertTrue(((RadioButton) stats.findViewById(R.id.radio_year)).isChecked());

        // Rows 3 and 40 days old both fall outside the day period, so the no-data layout replaces
        // the stats while the period buttons stay on screen.
        stats.findViewById(R.id.radio_day).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stats.findViewById(R.id.layout_no_data).isShown());
        assertFalse(stats.findViewById(R.id.layout_stats).isShown());
        assertTrue(stats.findViewById(R.id.radio_year).isShown());

        stats.findViewById(R.id.radio_year).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stats.findViewById(R.id.layout_stats).isShown());
        // The year period covers both new rows, and the larger one, 150 from 40 days back, is the
        // max.
        assertEquals("150", card(R.id.layout_max));
    }

    @Test
    public void filterWithNoMatchShowsDashesAndNoPie() {
        stats.findViewById(R.id.tv_category_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("isidefragmentdialog")).getDialog();
        // items: All, then categories by name descending, so 1 is "Night"
        dialog.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Night", ((TextView) stats.findViewById(R.id.tv_category_filter)).getText().toString());
        // Every seeded row has the category "Lunch", so "Night" matches nothing: the cards show
        // "-", the pie data is null and the limits text is gone.
        assertEquals("-", card(R.id.layout_max));
        assertEquals("-", card(R.id.layout_avg));
        assertNull(((PieChart) stats.findViewById(R.id.pie_chart)).getData());
        assertEquals(View.GONE, stats.findViewById(R.id.text_view_limits).getVisibility());
    }
}
