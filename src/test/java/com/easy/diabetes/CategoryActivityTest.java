/*
 * Drives the category screen under Robolectric in two tests. The first adds a category through the
 * add dialog, deletes a row through the context menu and its confirmation, then checks the
 * remaining rows and that Up finishes the screen. The second fills the table past one screen and
 * checks that tearing the activity down closes the list's lazy cursor. Dialogs are reached through
 * the fragment tagged isidefragmentdialog, so each click that opens one must be followed by
 * draining the main looper before the lookup.
 */
package com.easy.diabetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.easy.diabetes.dao.Category;
import com.easy.diabetes.dao.CategoryDao;
import com.jalteren.adapter.SimpleLazyListAdapter;

import de.greenrobot.dao.query.LazyList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /**
     * Drains the main looper first, because the dialog fragment is added by a pending fragment
     * transaction and the tag lookup finds nothing until that runs; the cast expects a platform
     * AlertDialog.
     */
    private AlertDialog dialog(CategoryActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("isidefragmentdialog")).getDialog();
    }

    @Test
    public void addDeleteAndUp() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity_.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);

        activity.findViewById(R.id.fab_add_category).performClick();
        AlertDialog add = dialog(activity);
        ((EditText) add.findViewById(R.id.edit_text_add_category)).setText("Snack");
        // The positive button saves the typed name; the idle after it lets the list reload before
        // its count is read.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Seven rows after one add means the screen started with six categories.
        assertEquals(7, list.getAdapter().getCount());

        // The context menu and its info are built by hand for position 1 and id 1, so the delete
        // handler acts on the second row without a long-press.
        activity.onCreateContextMenu(new ContextMenuBuilder(activity), list,
                new AdapterView.AdapterContextMenuInfo(null, 1, 1));
        activity.onContextItemSelected(new RoboMenuItem(R.id.action_delete));
        dialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        // Six rows remain: the new Snack is appended after the defaults, and the second original
        // row is gone.
        assertEquals("[Breakfast, Dinner, Before meal, After meal, Night, Snack]", rows.toString());

        // The home item acts as Up, and the screen must finish itself on it.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    /** The screen shows only the first rows of a long list; its cursor stays open until the screen goes. */
    @Test
    public void leavingClosesTheListCursor() {
        // The rows go in through a separate writable session before the activity is built, so its
        // first query loads all forty plus the defaults.
        CategoryDao dao = DiabetesApplication_.getInstance().buildWritableSession().getCategoryDao();
        for (int i = 0; i < 40; i++) {
            Category category = new Category();
            category.setName("Category " + i);
            dao.insert(category);
        }
        ActivityController<CategoryActivity_> controller = Robolectric.buildActivity(CategoryActivity_.class).setup();
        LazyList<?> shown = ((SimpleLazyListAdapter<?>) ((ListView) controller.get()
                .findViewById(android.R.id.list)).getAdapter()).getLazyList();
        assertFalse(shown.isClosed());
        // The whole teardown is driven, so the cursor may be closed in any of pause, stop or
        // destroy.
        controller.pause().stop().destroy();
        assertTrue(shown.isClosed());
    }
}
