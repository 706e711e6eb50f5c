/*
 * Drives the Measure tab of a freshly started MainActivity_ as a user would: touch a field, fetch
 * the dialog fragment it shows under the tag "isidefragmentdialog", fill it, press its positive
 * button, then tap Save and read the stored rows back through MeasureDao. setUp fills the shared
 * activity and dao fields before each test. Every helper that opens or confirms a dialog idles the
 * main looper, so the posted fragment work has run before the test looks. The tests cover a full
 * entry, a value cleared after picking, and the prompt for a measure 30 days old, with and without
 * the premium flag.
 */
package com.easy.diabetes.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.easy.diabetes.DiabetesApplication_;
import com.easy.diabetes.MainActivity_;
import com.easy.diabetes.R;
import com.easy.diabetes.dao.Measure;
import com.easy.diabetes.dao.MeasureDao;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Records a measure on the Measure tab through its dialogs, and the free tier's 30-day rule.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureFragmentTest {

    Activity activity;
    /**
     * Used both to insert fixture rows and to read back what Save stored.
     */
    MeasureDao dao;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        dao = DiabetesApplication_.getInstance().buildReadableSession().getMeasureDao();
    }

    DialogFragment touch(int id) {
        // Only an ACTION_DOWN at (0,0) is sent, with no ACTION_UP; the tests expect that to be
        // enough to open the field's dialog.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return shown();
    }

    DialogFragment shown() {
        // Showing a DialogFragment commits a fragment transaction that runs on the main looper;
        // without idling, the lookup below would not yet find it.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when no dialog is showing, which the premium test uses to prove that none
        // opened.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("isidefragmentdialog");
    }

    void ok(DialogFragment f) {
        ((AlertDialog) f.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so whatever the OK handler posts, such as the field update or a follow-up
        // dialog, has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** Types the value into the number dialog, OKs it and taps Save. */
    void enterAndSave(String value) {
        DialogFragment number = touch(R.id.edit_text_measure);
        ((EditText) ((ViewGroup) number.getDialog().findViewById(android.R.id.custom)).getChildAt(0)).setText(value);
        ok(number);
        // Confirms that the picked value enabled Save before clicking it.
        assertTrue(activity.findViewById(R.id.button_save).isEnabled());
        activity.findViewById(R.id.button_save).performClick();
    }

    @Test
    public void recordsMeasureThroughDialogs() {
        DatePickerDialog date = (DatePickerDialog) touch(R.id.edit_text_date).getDialog();
        // The month is zero-based, so 2 is March: the pair 2020, 2, 5 shows as "3/5/20" below.
        date.updateDate(2020, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimePickerDialog time = (TimePickerDialog) touch(R.id.edit_text_time).getDialog();
        time.updateTime(7, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected text uses short date M/d/yy and time h:mm a, as the default locale of the
        // test run formats them.
        assertEquals("3/5/20 7:30 AM", text(R.id.edit_text_date) + " " + text(R.id.edit_text_time));

        DialogFragment categories = touch(R.id.edit_text_categories);
        ListView list = ((AlertDialog) categories.getDialog()).getListView();
        // Each click toggles one row of the multi-choice list; rows 0 and 2 come out as
        // "Breakfast,Dinner", joined by a comma with no space.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(2);
        ok(categories);
        assertEquals("Breakfast,Dinner", text(R.id.edit_text_categories));
        ((EditText) activity.findViewById(R.id.edit_text_notes)).setText("fasting");

        enterAndSave("120.5");
        assertEquals("Measure saved", ShadowToast.getTextOfLatestToast());
        Measure row = dao.loadAll().get(0);
        // 120.5 is stored as 121, so the value is rounded when saved.
        assertEquals(121f, row.getValue(), 0f);
        // The deprecated Date(year, month, ...) counts the year from 1900 and the month from 0, so
        // (120, 2, 5, 7, 30) is 5 March 2020 07:30 local time; dividing by 60000 compares whole
        // minutes and ignores seconds and milliseconds.
        assertEquals(new Date(120, 2, 5, 7, 30).getTime() / 60000, row.getTime().getTime() / 60000);
        assertEquals("Breakfast,Dinner fasting", row.getCategory() + " " + row.getNote());
        // The concatenation is empty only if all three fields were cleared after the save; the
        // date and time fields are not checked.
        assertEquals("", text(R.id.edit_text_measure) + text(R.id.edit_text_categories) + text(R.id.edit_text_notes));
        assertFalse(activity.findViewById(R.id.button_save).isEnabled());
    }

    /** A picked value deleted from the field again (a hardware keyboard can) saves no measure. */
    @Test
    public void clearedValueSavesNothing() {
        DialogFragment number = touch(R.id.edit_text_measure);
        ((EditText) ((ViewGroup) number.getDialog().findViewById(android.R.id.custom)).getChildAt(0)).setText("120");
        ok(number);
        ((EditText) activity.findViewById(R.id.edit_text_measure)).setText("");
        activity.findViewById(R.id.button_save).performClick();
        assertEquals(0, dao.count());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldMeasureAsksForPremiumOnlyOnFreeAccount() {
        // The L suffix keeps the product in long arithmetic: 30*24*3600*1000 = 2,592,000,000,
        // which is above Integer.MAX_VALUE (2,147,483,647) and would overflow as int.
        Measure old = new Measure(null, new Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000), 99f, null, null);
        dao.insert(old);
        enterAndSave("130");
        DialogFragment premium = shown();
        // Only the old row exists while the dialog is open, so the new measure is not stored
        // before the user answers.
        assertEquals(1, dao.count());
        ok(premium);
        List<Measure> rows = dao.loadAll();
        assertEquals(1, rows.size());
        // After OK the table holds a single row, and it is the new 130.
        assertEquals(130f, rows.get(0).getValue(), 0f);

        // commit() writes synchronously, so the flag is in place before the next save reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("premium_account", true).commit();
        // Clears the id that the first insert left on the object, so this insert adds a fresh row
        // under a new key.
        old.setId(null);
        dao.insert(old);
        enterAndSave("140");
        assertNull(shown());
        // Three rows: the earlier 130, the re-inserted old row and the new 140, so the premium
        // account keeps the old row and saves without a dialog.
        assertEquals(3, dao.count());
    }
}
