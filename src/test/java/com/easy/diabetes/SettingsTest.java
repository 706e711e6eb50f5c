package com.easy.diabetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.easy.diabetes.dao.Category;
import com.easy.diabetes.dao.DaoSession;
import com.easy.diabetes.dao.Measure;
import com.easy.diabetes.fragment.SettingsFragment;

import java.util.Date;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings: unit conversion, erase, redeem code and premium without a store.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingsActivity activity;
    private SettingsFragment fragment;
    private SharedPreferences prefs;
    private DaoSession session;

    @Before
    public void setUp() {
        BackgroundExecutor.setExecutor(Runnable::run);
        session = DiabetesApplication_.getInstance().buildWritableSession();
        session.getMeasureDao().insert(new Measure(null, new Date(), 90f, null, null));
        activity = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        fragment = (SettingsFragment) activity.getFragmentManager().findFragmentByTag("SettingsTAG");
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private String summary(String key) {
        return fragment.findPreference(key).getSummary().toString();
    }

    private void click(String key) {
        fragment.onPreferenceClick(fragment.findPreference(key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickOk() {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("isidefragmentdialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        session.clear();
        assertUnit("mmol/l", 5f, "3.9", "10.0");
        unit.setValue("mg/dl");
        session.clear();
        assertUnit("mg/dl", 90f, "70", "180");
    }

    @Test
    public void eraseDeletesDataAndSeedsDefaultCategories() {
        Category extra = new Category();
        extra.setName("extra");
        session.getCategoryDao().insert(extra);
        click("data_erase");
        clickOk();
        assertEquals(0, session.getMeasureDao().count());
        assertEquals(activity.getResources().getStringArray(R.array.categories_default).length,
                session.getCategoryDao().count());
        assertEquals("All data erased", ShadowToast.getTextOfLatestToast());
    }

    private void redeem(String code) {
        click("premium_account_reedem");
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("isidefragmentdialog");
        ((EditText) dialog.getDialog().findViewById(R.id.edit_text_reedem_code)).setText(code);
        clickOk();
    }

    @Test
    public void redeemCodeTurnsPremiumOnOnlyWithTheRightCode() {
        redeem("1234");
        assertEquals("Invalid code", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("premium_account", false));
        assertEquals("Free account: last 30 days only", summary("premium_account"));
        redeem("1897");
        assertTrue(prefs.getBoolean("premium_account", false));
        assertEquals("Premium account active", summary("premium_account"));
    }

    @Test
    public void premiumTapWithoutStoreSaysBillingNotSupported() {
        click("premium_account");
        assertEquals("In-app billing is not supported on this device", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("premium_account", false));
        assertEquals("Free account: last 30 days only", summary("premium_account"));
    }
}
