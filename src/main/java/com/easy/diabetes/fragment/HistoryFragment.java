/*
 * Lists every stored measure, newest time first, through a lazily loaded query, and lets the user
 * open, edit or delete a measure. loadMeasure rebuilds the list on resume, when the fragment
 * becomes visible, when a shared preference changes and after a delete. Opening a row's context
 * menu records that measure's id in measureIdContextMenu. The menu then opens the edit screen or a
 * delete confirmation, whose OnDeleteMeasure callback deletes that id and reloads.
 */
package com.easy.diabetes.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easy.diabetes.MeasureDetailActivity_;
import com.easy.diabetes.MeasureDetailEditActivity_;
import com.easy.diabetes.R;
import com.easy.diabetes.adapter.HistoryListAdapter;
import com.easy.diabetes.dao.DaoSession;
import com.easy.diabetes.dao.Measure;
import com.easy.diabetes.dao.MeasureDao;
import com.easy.diabetes.util.FormattingUtil;
import com.jalteren.manager.DialogManager;
import com.jalteren.util.ActivityUtil;
import com.jalteren.util.LangUtil;
import com.jalteren.util.PreferencesUtil;

import de.greenrobot.dao.query.LazyList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Section fragment history
 */
@EFragment(R.layout.fragment_section_history)
@OptionsMenu(R.menu.history)
public class HistoryFragment extends BaseFragment {

    private final static Logger log = LoggerFactory.getLogger(HistoryFragment.class);

    @ViewById(R.id.list_view_history)
    protected ListView mListView;

    private HistoryListAdapter mAdapter;
    /**
     * -1 until a context menu is opened; edit and delete act on whatever id was set last. Kept
     * with the state, so a confirmation shown again after a rotation still deletes it.
     */
    @InstanceState
    protected long measureIdContextMenu = -1L;

    @Override
    public void onResume() {
        super.onResume();
        loadMeasure();
    }

    @Override
    public void onUpdate(boolean visible) {
        if (visible) {
            loadMeasure();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        loadMeasure();
    }

    @AfterViews
    public void init() {
        loadMeasure();
        // The empty view is looked up in the activity's views, not in this fragment's own view.
        mListView.setEmptyView(getActivity().findViewById(R.id.layout_no_data));
        registerForContextMenu(mListView);

        // Registered without a key; it receives the confirmation that onContextItemSelected shows.
        mDialogManager.addListener(new OnDeleteMeasure());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo adapterMenu = LangUtil.cast(menuInfo);
        // The row position comes from the adapter's context info. The measure's id is stored below
        // for whichever menu action follows.
        Measure measure = mAdapter.getItem(adapterMenu.position);

        String unit = PreferencesUtil.getString(getActivity(), "glucose_unit");
        // The header shows the formatted glucose value followed by the unit preference.
        menu.setHeaderTitle(FormattingUtil.formatGlucoseMeasure(getActivity(), measure.getValue()) + " " + unit);
        measureIdContextMenu = measure.getId();

        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.context_history, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit: {
                ActivityUtil.startActivityByClass(getActivity(), MeasureDetailEditActivity_.class, measureIdContextMenu);
                break;
            }
            // Every item except edit falls here, so each other menu entry asks for delete
            // confirmation.
            default: {
                mDialogManager.showConfirmDeleteDialog(R.string.dialog_delete_history_title, R.string.dialog_delete_history_message);
                break;
            }
        }
        return true;
    }

    @ItemClick(R.id.list_view_history)
    protected void onItemClick(int position) {
        long id = mAdapter.getItem(position).getId();
        ActivityUtil.startActivityByClass(getActivity(), MeasureDetailActivity_.class, id);
    }

    private void loadMeasure() {
        log.info("load measure");
        DaoSession session = mApp.buildReadableSession();
        // listLazy loads entities as they are accessed and keeps a cursor open until the list is
        // closed.
        LazyList<Measure> measures = session.getMeasureDao().queryBuilder().orderDesc(MeasureDao.Properties.Time).listLazy();

        // A new adapter is created on each load instead of refreshing the old one, whose cursor is
        // closed.
        if (mAdapter != null) {
            mAdapter.getLazyList().close();
        }
        mAdapter = new HistoryListAdapter(getActivity(), measures);
        mListView.setAdapter(mAdapter);
    }

    private void deleteMeasure(long id) {
        // Deletes through a new session on the writable master, separate from the readable session
        // used for the list.
        DaoSession session = mApp.getWritableDaoMaster().newSession();
        session.getMeasureDao().deleteByKey(id);
    }

    /**
     * Callback dialog manager for delete measure
     */
    private class OnDeleteMeasure implements DialogInterface.OnClickListener, DialogManager.DialogManagerListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            deleteMeasure(measureIdContextMenu);
            // Reloading removes the deleted row, and loadMeasure closes the previous list's
            // cursor.
            loadMeasure();
        }
    }
}
