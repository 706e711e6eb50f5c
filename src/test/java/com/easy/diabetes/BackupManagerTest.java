/*
 * Exercises BackupManagerActivity end to end under Robolectric. It covers creating, restoring and
 * deleting backup files on shadowed external storage, storage and parse errors shown as dialogs,
 * restoring after the glucose unit has been switched, and a delete confirmation that survives
 * recreation. Background tasks run inline and the main looper is idled after each action, so
 * assertions see finished work. Database checks open a new DaoSession each time.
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
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.easy.diabetes.dao.DaoSession;
import com.easy.diabetes.dao.Measure;
import com.easy.diabetes.dao.MeasureDao;
import com.easy.diabetes.fragment.SettingsFragment;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {

    /** A new session each time, so nothing is read from another session's cache. */
    private DaoSession session() {
        return DiabetesApplication_.getInstance().buildWritableSession();
    }

    @Before
    public void setUp() {
        // Makes AndroidAnnotations background tasks run on the calling thread. A click's work is
        // then done when performClick returns, apart from what it posts back to the main looper.
        BackgroundExecutor.setExecutor(Runnable::run);
        // Every test starts with writable storage; a test that needs another state sets it before
        // starting the activity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private BackupManagerActivity start() {
        // setup runs create, start and resume, and idle then runs whatever the activity posted
        // while starting.
        BackupManagerActivity activity = Robolectric.buildActivity(BackupManagerActivity_.class).setup().get();
        idle();
        return activity;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the context menu of the first backup, picks the item and confirms its dialog. */
    private void confirm(BackupManagerActivity activity, int itemId) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Calls the menu callbacks directly for list position 0 with no target view, then idles so
        // the confirmation dialog is shown before its OK button is clicked.
        activity.onCreateContextMenu(new ContextMenuBuilder(activity), list, new AdapterView.AdapterContextMenuInfo(null, 0, 0));
        activity.onContextItemSelected(new RoboMenuItem(itemId));
        idle();
        ((AlertDialog) dialog(activity).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Every dialog the activity shows is found under the tag isidefragmentdialog.
     */
    private DialogFragment dialog(BackupManagerActivity activity) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("isidefragmentdialog");
    }

    /**
     * An error must appear as that dialog with exactly this title and message and a visible OK
     * button.
     */
    private void assertError(BackupManagerActivity activity, String title, String message) {
        AlertDialog d = (AlertDialog) dialog(activity).getDialog();
        assertEquals(title, shadowOf(d).getTitle().toString());
        assertEquals(message, shadowOf(d).getMessage().toString());
        assertTrue(d.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
    }

    @Test
    public void createChangeRestoreAndDelete() {
        // One measure with a note and a category exists before the backup. The category count is
        // kept so the test can check that the restore brings the categories back.
        session().getMeasureDao().insert(new Measure(null, new Date(1000000L), 123f, "note", "Breakfast"));
        int categories = (int) session().getCategoryDao().count();
        BackupManagerActivity activity = start();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // With no backup yet, the empty view is shown.
        assertTrue(activity.findViewById(android.R.id.empty).isShown());

        activity.findViewById(R.id.fab_create_backup).performClick();
        idle();
        assertEquals("Backup created", ShadowToast.getTextOfLatestToast());
        File file = (File) list.getAdapter().getItem(0);
        String name = ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString();
        // The name is default_ followed by a yyyy-MM-dd_HH-mm stamp and .xml, and the file lives
        // under EasyMobile/Diabetes on external storage.
        assertTrue(name.matches("default_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d\\.xml"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "EasyMobile/Diabetes/" + name), file);
        assertTrue(list.isShown());

        // Measures, categories and the glucose unit all change after the backup, so the restore
        // has to put each one back.
        session().getMeasureDao().deleteAll();
        session().getMeasureDao().insert(new Measure(null, new Date(), 50f, "", ""));
        session().getCategoryDao().deleteAll();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("glucose_unit", "mmol/l").commit();

        confirm(activity, R.id.action_restore);
        // greenDAO's unique() throws if more than one row matches. The single row therefore shows
        // that the restore replaced the measures rather than adding to them.
        Measure m = session().getMeasureDao().queryBuilder().unique();
        assertEquals(123f, m.getValue(), 0f);
        assertEquals(new Date(1000000L), m.getTime());
        assertEquals("note Breakfast", m.getNote() + " " + m.getCategory());
        assertEquals(categories, session().getCategoryDao().count());
        // The unit comes back from the backup as mg/dl, even though mmol/l was set just before the
        // restore.
        assertEquals("mg/dl", PreferenceManager.getDefaultSharedPreferences(activity).getString("glucose_unit", null));

        // Deleting removes the file from storage and empties the list, so the empty view shows
        // again.
        confirm(activity, R.id.action_delete);
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(activity.findViewById(android.R.id.empty).isShown());
    }

    @Test
    public void storageErrorsShowTitleAndMessage() {
        // With storage unmounted, listing backups at start fails with a read error.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertError(start(), "Read error", "Unable to read external storage.");

        // Read-only storage still allows the listing, but creating a backup fails.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        BackupManagerActivity activity = start();
        activity.findViewById(R.id.fab_create_backup).performClick();
        idle();
        assertError(activity, "Storage unavailable", "External storage is not mounted.");
    }

    @Test
    public void failedRestoresLeaveDataAndSayWhy() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "EasyMobile/Diabetes");
        dir.mkdirs();
        // A truncated XML document that the restore cannot parse.
        try (FileWriter w = new FileWriter(new File(dir, "broken.xml"))) {
            w.write("<xmlBackup><measures>");
        }
        // The measure and category count recorded here must be unchanged after both failed
        // restores.
        session().getMeasureDao().insert(new Measure(null, new Date(), 99f, "", ""));
        long categories = session().getCategoryDao().count();
        BackupManagerActivity activity = start();

        confirm(activity, R.id.action_restore);
        assertError(activity, "Error", "This file is not a valid backup");
        // No toast appears, so the failure is reported only through the dialog.
        assertNull(ShadowToast.getTextOfLatestToast());
        ((AlertDialog) dialog(activity).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // With the storage gone, the user is told so, not that the file is broken.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        confirm(activity, R.id.action_restore);
        assertError(activity, "Storage unavailable", "External storage is not mounted.");
        assertNull(ShadowToast.getTextOfLatestToast());
        // Neither failure touched the measures or the categories.
        assertEquals(99f, session().getMeasureDao().queryBuilder().unique().getValue(), 0f);
        assertEquals(categories, session().getCategoryDao().count());
    }

    /** Taps the Backup manager in Settings; Settings is paused and stopped under it. */
    private BackupManagerActivity openBackupManager(ActivityController<SettingsActivity_> settings) {
        // Calls the preference's click handler directly, then starts the recorded intent by hand,
        // because Robolectric records started activities without launching them.
        fragment(settings).onPreferenceClick(fragment(settings).findPreference("backup_manager"));
        Intent intent = shadowOf(settings.get()).getNextStartedActivity();
        settings.pause().stop();
        BackupManagerActivity activity = Robolectric.buildActivity(BackupManagerActivity_.class, intent).setup().get();
        idle();
        return activity;
    }

    private void goBack(BackupManagerActivity manager, ActivityController<SettingsActivity_> settings) {
        // Finishing the manager and restarting Settings imitates returning to Settings, which runs
        // onRestart and onResume again.
        manager.finish();
        settings.restart().resume();
        idle();
    }

    /**
     * SettingsActivity holds its fragment under the tag SettingsTAG.
     */
    private SettingsFragment fragment(ActivityController<SettingsActivity_> settings) {
        return (SettingsFragment) settings.get().getFragmentManager().findFragmentByTag("SettingsTAG");
    }

    @Test
    public void restoreAcrossUnitsEndsAsTheBackup() {
        // Grants WRITE_EXTERNAL_STORAGE to the application before any activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The values are in mg/dl and their times are 1000 seconds apart, so sorting by time gives
        // back the array order.
        float[] values = {104f, 163.5f, 71f};
        for (int i = 0; i < values.length; i++) {
            session().getMeasureDao().insert(new Measure(null, new Date(1000000L * (i + 1)), values[i], "", ""));
        }
        // Settings is reached through MainActivity's menu, and the intent it records is used to
        // start SettingsActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ActivityController<SettingsActivity_> settings = Robolectric
                .buildActivity(SettingsActivity_.class, shadowOf(main).getNextStartedActivity()).setup();

        BackupManagerActivity manager = openBackupManager(settings);
        manager.findViewById(R.id.fab_create_backup).performClick();
        idle();
        goBack(manager, settings);

        ((ListPreference) fragment(settings).findPreference("glucose_unit")).setValue("mmol/l");
        idle();
        // Switching to mmol/l divides stored values by 18, so the first measure, 104 mg/dl,
        // becomes about 5.778.
        assertEquals(104f / 18f, session().getMeasureDao().queryBuilder().limit(1).unique().getValue(), 0.001f);

        manager = openBackupManager(settings);
        // Restores the mg/dl backup while mmol/l is the active unit.
        confirm(manager, R.id.action_restore);
        assertEquals("Backup restored", ShadowToast.getTextOfLatestToast());
        goBack(manager, settings);

        List<Measure> restored = session().getMeasureDao().queryBuilder().orderAsc(MeasureDao.Properties.Time).list();
        for (int i = 0; i < values.length; i++) {
            // A zero delta requires each value to return exactly as backed up, with no leftover
            // conversion or rounding.
            assertEquals(values[i], restored.get(i).getValue(), 0f);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // The unit and both range bounds are back in mg/dl, 70 and 180, and the low bound's
        // summary shows the restored value.
        assertEquals("mg/dl", prefs.getString("glucose_unit", null));
        assertEquals(70f, Float.parseFloat(prefs.getString("glucose_range_low", null)), 0.01f);
        assertEquals(180f, Float.parseFloat(prefs.getString("glucose_range_high", null)), 0.01f);
        assertEquals("Below 70 mg/dl", fragment(settings).findPreference("glucose_range_low").getSummary().toString());
    }

    /** The delete confirmation, shown again after a rotation, still deletes the backup whose menu was opened. */
    @Test
    public void deleteConfirmedAfterRotationDeletesTheChosenBackup() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "EasyMobile/Diabetes");
        dir.mkdirs();
        // Two empty backup files, so deleting the wrong one would show in the count below.
        new File(dir, "a.xml").createNewFile();
        new File(dir, "b.xml").createNewFile();
        ActivityController<BackupManagerActivity_> controller = Robolectric.buildActivity(BackupManagerActivity_.class).setup();
        idle();
        ListView list = (ListView) controller.get().findViewById(android.R.id.list);
        // The chosen file is read from the adapter at position 1, so the test does not depend on
        // how the list is sorted.
        File chosen = (File) list.getAdapter().getItem(1);
        controller.get().onCreateContextMenu(new ContextMenuBuilder(controller.get()), list, new AdapterView.AdapterContextMenuInfo(null, 1, 1));
        controller.get().onContextItemSelected(new RoboMenuItem(R.id.action_delete));
        idle();

        // Recreation destroys the activity that opened the menu, so the restored dialog must still
        // refer to the chosen file.
        controller.recreate();
        idle();
        ((AlertDialog) dialog(controller.get()).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(chosen.exists());
        // Exactly one file remains, which shows that only the chosen backup was deleted.
        assertEquals(1, dir.listFiles().length);
    }
}
