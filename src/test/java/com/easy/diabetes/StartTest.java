/*
 * Starts MainActivity_ under Robolectric the way the launcher does and checks that the generated
 * application class is the one running. It then reads the first screen: the pager's tab titles,
 * each measure field's text and hint, the unit label and the Save button. Last, it checks what
 * start-up leaves behind: the default category rows, the glucose unit and range preferences, the
 * storage permission request, and the Settings menu item opening SettingsActivity_.
 */
package com.easy.diabetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.diabetes.dao.Category;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstScreenShowsTabsMeasureFormAndDefaults() {
        // setup() takes the activity through create, start, resume and visible, so the fragments
        // and start-up work have run before any view is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof DiabetesApplication_);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        // The bound comes from the adapter, so adding or removing a tab changes this list, and the
        // expected string below must change with it.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals("[Measure, History, Chart, Stats]", titles.toString());
        // getCurrentItem() indexes the collected titles, so the printout names the tab that is on
        // screen at start.
        System.out.println("Tabs: " + titles + ", showing " + titles.get(pager.getCurrentItem()));

        String[] fields = {"measure", "date", "time", "categories", "notes"};
        // fields and ids are parallel arrays: index i of one labels index i of the other, so both
        // must keep the same length and order.
        int[] ids = {R.id.edit_text_measure, R.id.edit_text_date, R.id.edit_text_time,
                R.id.edit_text_categories, R.id.edit_text_notes};
        for (int i = 0; i < ids.length; i++) {
            EditText field = (EditText) activity.findViewById(ids[i]);
            System.out.println("Field " + fields[i] + ": \"" + field.getText() + "\" hint \"" + field.getHint() + "\"");
        }
        TextView unit = (TextView) activity.findViewById(R.id.text_view_unit);
        Button save = (Button) activity.findViewById(R.id.button_save);
        System.out.println("Unit:" + unit.getText() + ", " + save.getText() + " enabled: " + save.isEnabled());
        // The expected text includes a leading space and the brackets, not just the unit name.
        assertEquals(" [mg/dl]", unit.getText().toString());
        // Save starts disabled because the measure field is empty; the "100" checked next is only
        // a hint, not a value.
        assertFalse(save.isEnabled());
        assertEquals("100", ((EditText) activity.findViewById(R.id.edit_text_measure)).getHint().toString());

        List<Category> categories = DiabetesApplication_.getInstance().buildReadableSession()
                .getCategoryDao().loadAll();
        // One row per entry of categories_default means each default category was stored exactly
        // once at start.
        assertEquals(activity.getResources().getStringArray(R.array.categories_default).length, categories.size());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("mg/dl", prefs.getString("glucose_unit", null));
        // The range limits are stored as strings and parsed here; a missing key gives null, and
        // Float.parseFloat(null) throws NullPointerException.
        assertEquals(70f, Float.parseFloat(prefs.getString("glucose_range_low", null)), 0f);
        assertEquals(180f, Float.parseFloat(prefs.getString("glucose_range_high", null)), 0f);

        // Backups need the storage permission, which the start asks for.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The sections' Settings item opens the settings screen.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        // getNextStartedActivity returns the intent the menu click fired, and its component names
        // the screen that was asked for.
        assertEquals(SettingsActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
