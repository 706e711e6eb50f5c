/*
 * Lists the categories stored in the database and lets the user add or delete them. init enables
 * up navigation, loads the categories lazily into a list adapter and registers the context menu.
 * Long-pressing a row stores its id in categoryIdToDelete, and the menu opens a confirmation whose
 * listener deletes that row and reloads. The add button shows a dialog whose listener inserts a
 * category with the typed name and reloads. onConfigureDialog registers both listeners by dialog
 * id.
 */
package com.easy.diabetes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.diabetes.dao.Category;
import com.easy.diabetes.dao.CategoryDao;
import com.easy.diabetes.dao.DaoSession;
import com.easy.diabetes.dialog.AddCategoryDialogFragment;
import com.jalteren.adapter.SimpleLazyListAdapter;
import com.jalteren.manager.DialogManager;
import com.jalteren.util.LangUtil;

import de.greenrobot.dao.query.LazyList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.activity_category)
public class CategoryActivity extends BaseActivity {

    /**
     * Dialog ids, paired with their listeners in onConfigureDialog.
     */
    private static final int DIALOG_ADD_CATEGORY = 2;

    private static final int DIALOG_DELETE = 1;

    /**
     * Created on the first load and reused afterwards; later loads only swap its lazy list.
     */
    protected SimpleLazyListAdapter<Category> mAdapter;

    private final Logger log = LoggerFactory
            .getLogger(CategoryActivity.class);

    @ViewById(android.R.id.list)
    protected ListView mListView = null;

    @ViewById(android.R.id.empty)
    protected TextView mTextEmpty = null;

    /**
     * Id of the category whose context menu was last opened; -1 when none is pending. Reset after
     * each delete. Kept with the state, so a confirmation shown again after a rotation still
     * deletes it.
     */
    @InstanceState
    protected long categoryIdToDelete = -1;

    @Override
    protected void onConfigureDialog() {
        mDialogManager.addListener(DIALOG_DELETE, new OnDeleteCategories());
        mDialogManager.addListener(DIALOG_ADD_CATEGORY, new OnAddCategoryListener());
    }

    @AfterViews
    protected void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        loadCategories();
        registerForContextMenu(mListView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterForContextMenu(mListView);
        // The list shown last still holds an open cursor.
        mAdapter.getLazyList().close();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo adapterMenuInfo = LangUtil
                .cast(menuInfo);
        // The position indexes the adapter's lazy list, whose entities load from the cursor as
        // they are read.
        Category category = mAdapter.getItem(adapterMenuInfo.position);
        categoryIdToDelete = category.getId();
        menu.setHeaderTitle(category.getName());

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_category, menu);
    }

    @OptionsItem(android.R.id.home)
    protected void goUp() {
        finish();
    }

    @Click(R.id.fab_add_category)
    protected void onActionAddCategory() {
        mDialogManager.show(DIALOG_ADD_CATEGORY, new AddCategoryDialogFragment());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every context item leads to the delete confirmation; the item id is not checked.
        mDialogManager.showConfirmDeleteDialog(DIALOG_DELETE, R.string.dialog_delete_category_title, R.string.dialog_delete_category_message);
        return true;
    }

    private void loadCategories() {
        // Each load builds a new readable session; listLazy gives a cursor-backed list that loads
        // entities on access.
        LazyList<Category> lazyList = mApp.buildReadableSession()
                .getCategoryDao().queryBuilder().listLazy();

        // With no rows the empty text replaces the list, e.g. after the last category is deleted.
        if (lazyList.size() > 0) {
            mTextEmpty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mTextEmpty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

        if (mAdapter == null) {
            mAdapter = new SimpleLazyListAdapter<>(
                    CategoryActivity.this, R.layout.list_item_single_line,
                    android.R.id.text1, lazyList);
            mListView.setAdapter(mAdapter);
        } else {
            // Later loads give the new lazy list to the same adapter, so the list view keeps it.
            mAdapter.setLazyList(lazyList);
        }
    }

    private void deleteCategory(long id) {
        // Deletes through a new session on the writable database; deleteByKey removes the row
        // whose key equals id.
        DaoSession session = mApp.getWritableDaoMaster()
                .newSession();
        CategoryDao categoryDao = session.getCategoryDao();
        categoryDao.deleteByKey(id);
    }

    private class OnDeleteCategories implements
            DialogInterface.OnClickListener, DialogManager.DialogManagerListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Delete, then reload so the list drops the row, then clear the pending id.
            deleteCategory(categoryIdToDelete);
            loadCategories();
            categoryIdToDelete = -1;
        }

    }

    private class OnAddCategoryListener implements
            DialogInterface.OnClickListener, DialogManager.DialogManagerListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog passed to this listener is the add-category AlertDialog, so its edit text
            // can be found by id.
            AlertDialog alertDialog = (AlertDialog) dialog;

            EditText editText = (EditText) alertDialog.findViewById(R.id.edit_text_add_category);

            // The name is taken exactly as typed.
            String name = editText.getEditableText().toString();

            log.debug("add a new category {}", name);

            CategoryDao categoryDao = mApp.buildWritableSession()
                    .getCategoryDao();

            Category category = new Category();
            category.setName(name);
            // The category is inserted through a writable session, and the reload that follows
            // makes it appear in the list.
            categoryDao.insert(category);

            loadCategories();
        }

    }

}
