/*
 * Drives the Settings screen with its fragment found under the SettingsTAG tag, one stored 90
 * mg/dl measure and background work run in place. Preference clicks go straight to the fragment's
 * click handler, and dialogs are then found under the isidefragmentdialog tag after the main
 * looper is drained. The tests cover converting the measure and range limits when the unit
 * changes, keeping a range when its field is emptied, refreshing summaries when the screen comes
 * back, erasing data and reseeding categories, and the redeem and billing paths of the premium
 * account.
 */
package com.easy.diabetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.easy.diabetes.dao.Category;
import com.easy.diabetes.dao.DaoSession;
import com.easy.diabetes.dao.Measure;
import com.easy.diabetes.fragment.SettingsFragment;

import java.io.File;
import java.util.Date;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Settings: unit conversion, erase, redeem code and premium without a store.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ActivityController<SettingsActivity_> controller;
    private SettingsActivity activity;
    private SettingsFragment fragment;
    private SharedPreferences prefs;
    private DaoSession session;

    @Before
    public void setUp() {
        // Runs background tasks on the calling thread, so conversion and erase finish before the
        // assertions.
        BackgroundExecutor.setExecutor(Runnable::run);
        session = DiabetesApplication_.getInstance().buildWritableSession();
        // A single measure, so queryBuilder().unique() in assertUnit has exactly one row to
        // return.
        session.getMeasureDao().insert(new Measure(null, new Date(), 90f, null, null));
        // Kept as a controller so a test can pause, stop and restart the activity later.
        controller = Robolectric.buildActivity(SettingsActivity_.class).setup();
        activity = controller.get();
        fragment = (SettingsFragment) activity.getFragmentManager().findFragmentByTag("SettingsTAG");
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Throws if the preference has no summary, since toString is called on it.
     */
    private String summary(String key) {
        return fragment.findPreference(key).getSummary().toString();
    }

    /**
     * Calls the fragment's click handler directly and then drains the looper, so any dialog or
     * toast it starts is in place.
     */
    private void click(String key) {
        fragment.onPreferenceClick(fragment.findPreference(key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickOk() {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("isidefragmentdialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the looper, then checks the stored measure within 0.01 and both range summaries
     * exactly; the stored range values get a 0.06 tolerance, so a rounded conversion still passes.
     */
    private void assertUnit(String unit, float measure, String low, String high) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(measure, session.getMeasureDao().queryBuilder().unique().getValue(), 0.01f);
        assertEquals(unit, summary("glucose_unit"));
        assertEquals("Below " + low + " " + unit, summary("glucose_range_low"));
        assertEquals("Above " + high + " " + unit, summary("glucose_range_high"));
        assertEquals(Float.parseFloat(low), Float.parseFloat(prefs.getString("glucose_range_low", "")), 0.06f);
        assertEquals(Float.parseFloat(high), Float.parseFloat(prefs.getString("glucose_range_high", "")), 0.06f);
    }

    @Test
    public void unitChangeConvertsMeasuresAndRanges() {
        assertUnit("mg/dl", 90f, "70", "180");
        ListPreference unit = (ListPreference) fragment.findPreference("glucose_unit");
        unit.setValue("mmol/l");
        // clear() drops the session's cached entities, so the next query rereads the converted
        // value from the database instead of the old object.
        session.clear();
        // 90 mg/dl must become 5 mmol/l, with the 70 and 180 limits becoming 3.9 and 10.0;
        // converting back below must restore 90, 70 and 180 within the tolerances.
        assertUnit("mmol/l", 5f, "3.9", "10.0");
        unit.setValue("mg/dl");
        session.clear();
        assertUnit("mg/dl", 90f, "70", "180");
    }

    /** Every reader parses the ranges, and Settings reads them on each change. */
    @Test
    public void emptiedRangeKeepsTheStoredOne() {
        EditTextPreference low = (EditTextPreference) fragment.findPreference("glucose_range_low");
        // onClick is protected in DialogPreference, so reflection opens the dialog the way a tap
        // would.
        ReflectionHelpers.callInstanceMethod(low, "onClick");
        low.getEditText().setText("");
        ((AlertDialog) low.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming an empty low limit must leave both the stored value and the summary at 70.
        assertUnit("mg/dl", 90f, "70", "180");
    }

    @Test
    public void backToSettingsShowsCurrentFiguresAndDialogsTheStoredLimits() throws Exception {
        // The permission and a mounted state let the backup count read the external folder.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "EasyMobile/Diabetes");
        dir.mkdirs();
        File[] backups = {new File(dir, "a.xml"), new File(dir, "b.xml")};
        for (File backup : backups) {
            backup.createNewFile();
        }
        ((ListPreference) fragment.findPreference("glucose_unit")).setValue("mmol/l");
        // The backups were created after the screen opened, so the count of 2 must come from the
        // refresh that follows this unit change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 backups", summary("backup_manager"));

        for (String key : new String[] {"glucose_range_low", "glucose_range_high"}) {
            EditTextPreference limit = (EditTextPreference) fragment.findPreference(key);
            ReflectionHelpers.callInstanceMethod(limit, "onClick");
            // After the conversion each dialog must open with the stored limit text, not the text
            // it held before.
            assertEquals(prefs.getString(key, null), limit.getEditText().getText().toString());
            limit.getDialog().dismiss();
        }

        // The Backup manager deletes both while Settings is under it.
        controller.pause().stop();
        for (File backup : backups) {
            backup.delete();
        }
        // Restart and resume must reread the folder; with no backups left the summary is null.
        controller.restart().resume();
        assertNull(fragment.findPreference("backup_manager").getSummary());
    }

    @Test
    public void eraseDeletesDataAndSeedsDefaultCategories() {
        Category extra = new Category();
        extra.setName("extra");
        // An extra category makes sure erase removes user categories instead of only adding the
        // defaults.
        session.getCategoryDao().insert(extra);
        click("data_erase");
        clickOk();
        assertEquals(0, session.getMeasureDao().count());
        // The count must equal the default array's length, so the extra category is gone and no
        // default is added twice.
        assertEquals(activity.getResources().getStringArray(R.array.categories_default).length,
                session.getCategoryDao().count());
        assertEquals("All data erased", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the redeem dialog, types the code and confirms with the positive button.
     */
    private void redeem(String code) {
        click("premium_account_reedem");
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("isidefragmentdialog");
        ((EditText) dialog.getDialog().findViewById(R.id.edit_text_reedem_code)).setText(code);
        clickOk();
    }

    @Test
    public void redeemCodeTurnsPremiumOnOnlyWithTheRightCode() {
        // A wrong code shows a toast and leaves the flag and summary on the free account.
        redeem("1234");
        assertEquals("Invalid code", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("premium_account", false));
        assertEquals("Free account: last 30 days only", summary("premium_account"));
        // The code the test treats as valid turns both the stored flag and the summary to premium.
        redeem("1897");
        assertTrue(prefs.getBoolean("premium_account", false));
        assertEquals("Premium account active", summary("premium_account"));
    }

    @Test
    public void premiumTapWithoutStoreSaysBillingNotSupported() {
        // With no store on the test device, the billing check reports no support and the account
        // stays free.
        click("premium_account");
        assertEquals("In-app billing is not supported on this device", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("premium_account", false));
        assertEquals("Free account: last 30 days only", summary("premium_account"));
    }
}
