/*
 * Exports stored measures through the main activity's export menu and reads the shared file back.
 * The export helper inserts two measures, picks a format by its position in the chooser dialog and
 * takes the file from the stream URI of the ACTION_SEND intent. The tests check CSV order and
 * quoting, that an Excel file reads back with jxl and replaces the earlier export in its folder,
 * and that a table too long for one sheet starts no share and shows an error dialog instead.
 */
package com.easy.diabetes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.easy.diabetes.dao.Measure;
import com.easy.diabetes.dao.MeasureDao;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    /** Stores two measures (the newer first), exports through the History menu, returns the shared file. */
    private File export(MainActivity activity, int format, String type) {
        MeasureDao dao = DiabetesApplication_.getInstance().buildWritableSession().getMeasureDao();
        // GregorianCalendar months count from 0, so 11 is December, and both times are in the
        // default zone.
        dao.insert(new Measure(null, new GregorianCalendar(2026, 11, 2, 8, 30).getTime(), 154f, "late", ""));
        dao.insert(new Measure(null, new GregorianCalendar(2026, 11, 1, 7, 5).getTime(), 98f, null, "Breakfast"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        // Item 0 of the format chooser is CSV and item 1 is Excel, as the MIME types the tests
        // expect show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(format);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(type, share.getType());
        // The stream URI is expected to be a file URI, so its path opens the exported file
        // directly.
        return new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void exportsCsvOldestFirstAndSharesIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // A third measure falls between the helper's two, with a semicolon, quotes and a newline
        // in the note and a semicolon in the category, to exercise quoting.
        DiabetesApplication_.getInstance().buildWritableSession().getMeasureDao().insert(new Measure(null,
                new GregorianCalendar(2026, 11, 1, 21, 0).getTime(), 80f, "low; said \"ok\"\nslept", "Snack;Night"));
        File file = export(activity, 0, "text/plain");

        // The name spans the dates of the oldest and newest measures, 1 and 2 December.
        assertEquals("export_2026-12-01_2026-12-02.csv", file.getName());
        // Fields are separated by semicolons and rows end in CRLF; a field holding a semicolon,
        // quote or newline is wrapped in quotes with inner quotes doubled, values print without a
        // fraction, a null note prints as null and an empty category stays empty.
        assertEquals("Time;Measure;Unit;Categories;Notes\r\n"
                        + "2026-12-01T07:05:00;98;mg/dl;Breakfast;null\r\n"
                        + "2026-12-01T21:00:00;80;mg/dl;\"Snack;Night\";\"low; said \"\"ok\"\"\nslept\"\r\n"
                        + "2026-12-02T08:30:00;154;mg/dl;;late\r\n",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void exportsExcelThatReadsBackAndReplacesThePreviousExport() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        File csv = export(activity, 0, "text/plain");
        File file = export(activity, 1, "application/vnd.ms-excel");

        // Only the Excel file is left in the folder, so the second export removed the CSV one.
        assertArrayEquals(new File[]{file}, file.getParentFile().listFiles());
        assertEquals("app_export", file.getParentFile().getName());
        Sheet sheet = Workbook.getWorkbook(file).getSheet("Report");
        // Five rows: the header plus the two measures stored by each of the two export calls.
        assertEquals(5, sheet.getRows());
        assertEquals("Time", sheet.getCell(0, 0).getContents());
        // jxl reads a date cell's wall-clock time back as UTC.
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(2026, 11, 1, 7, 5);
        // Row 1 holds the oldest measure, 07:05 on 1 December, written as local wall-clock time.
        assertEquals(utc.getTime(), ((DateCell) sheet.getCell(0, 1)).getDate());
        assertEquals(98.0, ((NumberCell) sheet.getCell(1, 1)).getValue(), 0);
        assertEquals("mg/dl", sheet.getCell(2, 1).getContents());
        assertEquals("Breakfast", sheet.getCell(3, 1).getContents());
        // Rows are in time order, so row 4 is one of the two 2 December measures, the one with
        // note late.
        assertEquals("late", sheet.getCell(4, 4).getContents());
    }

    /** An .xls sheet holds 65536 rows, the header and 65535 measures: one more fails the export, which says so. */
    @Test
    public void excelExportTooLongForASheetShowsTheError() {
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        SQLiteDatabase db = DiabetesApplication_.getInstance().getWritableDaoMaster().getDatabase();
        // One transaction and one compiled statement keep 65536 inserts quick enough for a unit
        // test.
        db.beginTransaction();
        SQLiteStatement insert = db.compileStatement("insert into MEASURE (TIME, VALUE) values (?, 100)");
        for (long i = 0; i < 65536; i++) {
            // Times start at a fixed millisecond value and step one minute apart, so every row has
            // its own time.
            insert.bindLong(1, 1700000000000L + i * 60000);
            insert.executeInsert();
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        // Clears earlier starts, so the null check below sees only what this export would start.
        shadowOf(activity).clearNextStartedActivities();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The error dialog is a fragment added by a pending transaction, so the looper is drained
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        DialogFragment error = (DialogFragment) activity.getFragmentManager().findFragmentByTag("isidefragmentdialog");
        assertEquals("Unable to export the measures", ((TextView) error.getDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
