/*
 * Exercises the History tab of the main activity: list, detail, edit and delete. setUp opens the
 * activity, finds the history fragment by the pager's generated tag, checks the empty state and
 * stores two January 2024 measures. The list only reloads when show() moves the pager to page 1,
 * so each test stores its extra rows before calling it. Rows are inflated through the adapter
 * directly and context actions go through a hand-built menu, while detail and edit screens are
 * built from the intent the list started.
 */
package com.easy.diabetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.easy.diabetes.adapter.HistoryListAdapter;
import com.easy.diabetes.dao.Measure;
import com.easy.diabetes.dao.MeasureDao;
import com.easy.diabetes.fragment.HistoryFragment;
import com.jalteren.util.StringUtil;
import com.jalteren.widget.LabeledEditTextLayout;

import de.greenrobot.dao.query.LazyList;

import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * History tab: list, detail, edit and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private MainActivity activity;
    private HistoryFragment history;
    private ListView list;
    private Measure older, newer;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // ViewPager fragment tags take the form android:switcher:<pager id>:<position>, so
        // position 1 is the History page.
        history = (HistoryFragment) activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        list = (ListView) history.getView().findViewById(R.id.list_view_history);
        // The empty view is checked while no measure exists; the two measures added next are not
        // shown until show() reloads the list.
        assertEquals(View.VISIBLE, history.getView().findViewById(R.id.layout_no_data).getVisibility());
        // older is 10 January 2024 at 08:00 with 120 under Lunch; newer is 11 January at 09:00
        // with 95, note fasting, under Breakfast.
        older = add(2024, 10, 8, 120, "", "Lunch");
        newer = add(2024, 11, 9, 95, "fasting", "Breakfast");
    }

    /**
     * The month is fixed at 0, January, so day is the day of January and hour is local; the insert
     * gives the measure its id, which tests later load by.
     */
    private Measure add(int year, int day, int hour, float value, String note, String category) {
        Measure m = new Measure(null, new GregorianCalendar(year, 0, day, hour, 0).getTime(), value, note, category);
        dao().insert(m);
        return m;
    }

    /**
     * Each call builds a fresh session, so loads read the database rather than objects cached by
     * an earlier session.
     */
    private MeasureDao dao() {
        return DiabetesApplication_.getInstance().buildWritableSession().getMeasureDao();
    }

    private void show() {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inflates a new row on each call with no recycled view, so it reflects the adapter's current
     * data.
     */
    private View row(int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The row is passed as target view with its position as id, so the fragment's own handlers
     * decide which measure edit and delete act on.
     */
    private void contextAction(int position, int itemId) {
        ContextMenu menu = new ContextMenuBuilder(activity);
        history.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(row(position), position, position));
        history.onContextItemSelected(menu.findItem(itemId));
    }

    @Test
    public void listShowsNewestFirstWithDayHeadings() {
        // 11 January at 20:00 becomes the newest row, on the same day as newer.
        Measure latest = add(2024, 11, 20, 150, null, "");
        add(2023, 10, 7, 80, "", ""); // same day of year as the 2024 row above it
        show();
        assertEquals(View.GONE, history.getView().findViewById(R.id.layout_no_data).getVisibility());
        // Four rows, newest first: 11 January at 20:00, 11 January at 09:00, 10 January 2024 and
        // 10 January 2023.
        assertEquals(4, list.getCount());
        View r0 = row(0), r1 = row(1), r2 = row(2), r3 = row(3);
        assertEquals("Thursday, 11 January 2024", text(r0, R.id.text_view_section));
        // A heading shows only on the first row of each day, so the second 11 January row hides
        // it.
        assertEquals(View.GONE, r1.findViewById(R.id.text_view_section).getVisibility());
        assertEquals("Wednesday, 10 January 2024", text(r2, R.id.text_view_section));
        // The same day and month in another year still gets its own heading, so the day grouping
        // compares the year too.
        assertEquals("Tuesday, 10 January 2023", text(r3, R.id.text_view_section));
        assertEquals(StringUtil.formatTime(latest.getTime(), activity), text(r0, R.id.text_view_time));
        assertEquals("150 mg/dl|95 mg/dl|120 mg/dl", text(r0, R.id.text_view_measure) + "|"
                + text(r1, R.id.text_view_measure) + "|" + text(r2, R.id.text_view_measure));
        assertEquals("Breakfast", text(r1, R.id.text_view_categories));
        // The note icon shows only for a non-empty note: both the null and the empty note hide it.
        assertEquals(View.GONE, r0.findViewById(R.id.image_view_note).getVisibility());
        assertEquals(View.VISIBLE, r1.findViewById(R.id.image_view_note).getVisibility());
        assertEquals(View.GONE, r2.findViewById(R.id.image_view_note).getVisibility());
    }

    @Test
    public void tapOpensDetailOfThatMeasure() {
        show();
        // Row 0 is newer, since this test adds nothing later.
        list.performItemClick(row(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MeasureDetailActivity detail = Robolectric.buildActivity(MeasureDetailActivity_.class, intent).setup().get();
        View d = detail.getWindow().getDecorView();
        assertEquals("95 mg/dl", text(d, R.id.text_view_measure));
        // Date and time are compared with StringUtil's own formatting in the detail screen's
        // context, so the check doesn't depend on the locale's format.
        assertEquals(StringUtil.formatDate(newer.getTime(), detail), text(d, R.id.text_view_date));
        assertEquals(StringUtil.formatTime(newer.getTime(), detail), text(d, R.id.text_view_time));
        assertEquals("Breakfast|fasting", text(d, R.id.text_view_categories) + "|" + text(d, R.id.text_view_notes));
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void editSavesChangedValueOfThatMeasureOnly() {
        show();
        // Position 0 is newer, the 95 measure.
        contextAction(0, R.id.action_edit);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MeasureDetailEditActivity edit = Robolectric.buildActivity(MeasureDetailEditActivity_.class, intent).setup().get();
        EditText value = ((LabeledEditTextLayout) edit.findViewById(R.id.edit_text_measure)).getEditText();
        assertEquals("95", value.getText().toString());
        value.setText("101");
        // Save sits in the custom view of the action bar, not in a menu item.
        edit.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(101f, dao().load(newer.getId()).getValue(), 0f);
        assertEquals("fasting", dao().load(newer.getId()).getNote());
        // The note survives and older stays at 120, so save writes only the changed value of that
        // one measure.
        assertEquals(120f, dao().load(older.getId()).getValue(), 0f);
    }

    @Test
    public void deleteAfterConfirmRemovesOneOfTwo() {
        show();
        contextAction(0, R.id.action_delete);
        // Delete asks first, and its confirmation fragment exists only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("isidefragmentdialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getCount());
        assertEquals("120 mg/dl", text(row(0), R.id.text_view_measure));
        // A fresh session loads null for the deleted id, so the row is gone from the database, not
        // just from the list.
        assertNull(dao().load(newer.getId()));
    }

    /** Each showing reloads the list; the list it replaces, longer than the screen, has its cursor closed. */
    @Test
    public void reloadClosesTheListItReplaces() {
        // Days 1 to 40 of January 2023; the lenient calendar rolls day 32 and later into February.
        // With the two from setUp the list holds 42.
        for (int day = 1; day <= 40; day++) {
            add(2023, day, 8, 100, "", "");
        }
        show();
        LazyList<Measure> first = ((HistoryListAdapter) list.getAdapter()).getLazyList();
        assertFalse(first.isClosed());
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        // Leaving for page 0 and coming back triggers the reload under test.
        show();
        assertTrue(first.isClosed());
        assertEquals(42, list.getCount());
    }
}
