package com.easy.diabetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Clicks the button and idles the main looper so the posted DialogFragment is shown, then
     * returns its dialog. The activity shows its dialogs under the tag isidefragmentdialog.
     */
    private static AlertDialog click(AboutActivity a, int button) {
        a.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("isidefragmentdialog");
        return (AlertDialog) f.getDialog();
    }

    /**
     * Returns "-" for a hidden view, so a row can be compared as one string with empty fields
     * visible as dashes.
     */
    private static String text(View v, int id) {
        TextView t = (TextView) v.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "-";
    }

    @Test
    public void aboutShowsNameVersionAndLicenses() {
        ActivityController<AboutActivity_> c = Robolectric.buildActivity(AboutActivity_.class).setup();
        AboutActivity a = c.get();
        assertEquals("Easy Diabetes", text(a.getWindow().getDecorView(), R.id.text_view_app_name));
        assertEquals("version 1.0", text(a.getWindow().getDecorView(), R.id.text_view_app_version));
        // The current year is read when the test runs, so this check holds in any year.
        assertTrue(text(a.getWindow().getDecorView(), R.id.text_view_right)
                .contains(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR))));

        AlertDialog legal = click(a, R.id.button_licence);
        assertEquals("This application does not replace medical advice.",
                ((TextView) legal.findViewById(android.R.id.message)).getText().toString());

        // The license dialog's custom view holds the ListView as its first child. Rows are built
        // through the adapter's getView without a recycled view, just as the list would build
        // them.
        ListView list = (ListView) ((ViewGroup) click(a, R.id.button_open_license).findViewById(android.R.id.custom)).getChildAt(0);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(text(row, R.id.text_view_name)).append('|').append(text(row, R.id.text_view_author)).append('|')
                    .append(text(row, R.id.text_view_license)).append('|').append(text(row, R.id.text_view_url)).append('\n');
        }
        // Only the first and last of the six rows are pinned. The last row shows "-" for the
        // author because that row's author view is hidden.
        assertEquals(6, list.getAdapter().getCount());
        assertTrue(rows.toString().startsWith("greenDAO|Markus Junginger|Apache License 2.0|http://greendao-orm.com/\n"));
        assertTrue(rows.toString().endsWith("\nJava Excel API|-|GNU LGPL 2|http://jexcelapi.sourceforge.net/\n"));

        // After recreate, the AboutTAG fragment must be restored rather than added a second time,
        // and the single child in content_view shows this.
        c.recreate();
        assertNotNull(c.get().getFragmentManager().findFragmentByTag("AboutTAG"));
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.content_view)).getChildCount());
        // android.R.id.home is the Up button, and handling it must finish the activity.
        assertTrue(shadowOf(c.get()).clickMenuItem(android.R.id.home));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void rateStoresFlagAndOpensMarket() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity_.class).setup().get();
        // The negative button must leave reviewed_app false and start no activity.
        click(a, R.id.button_rate).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("reviewed_app", false));
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // The positive button stores reviewed_app and opens this package's store page through a
        // market: URI with ACTION_VIEW.
        click(a, R.id.button_rate).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("reviewed_app", false));
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.easy.diabetes", market.getDataString());
    }

    @Test
    public void rateWithoutAStoreAppStoresTheFlagAndStays() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity_.class).setup().get();
        // checkActivities(true) makes startActivity throw when nothing handles the intent, as on a
        // device with no store app. The flag must still be stored, and the activity must stay
        // open.
        shadowOf(a.getApplication()).checkActivities(true);
        click(a, R.id.button_rate).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("reviewed_app", false));
        assertFalse(a.isFinishing());
    }
}
