/*
 * Lists backup files and lets the user create, restore or delete them. After the layout is bound,
 * init builds a BackupManager on the writable database and loads the file list on the UI thread.
 * Opening the context menu on a row records its position in filePosition, and the chosen menu item
 * opens a confirmation dialog. Its listener, registered under DIALOG_DELETE or DIALOG_RESTORE,
 * reads that position back. Creating and restoring run in the background and report through a
 * toast, an error dialog or a list reload.
 */
package com.easy.diabetes;

import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.diabetes.adapter.BackupManagerAdapter;
import com.easy.diabetes.data.BackupManager;
import com.jalteren.dialog.ErrorDialogFragment;
import com.jalteren.exception.ExternalStorageIOException;
import com.jalteren.exception.ExternalStorageNotReadableException;
import com.jalteren.exception.ExternalStorageNotWritableException;
import com.jalteren.manager.DialogManager;
import com.jalteren.util.LangUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.activity_backup_manager)
public class BackupManagerActivity extends BaseActivity {

    /**
     * Dialog ids; each must match the key used in onConfigureDialog so the dialog manager routes
     * the confirm click to the right listener.
     */
    private static final int DIALOG_DELETE = 1;

    private static final int DIALOG_RESTORE = 2;

    private final Logger log = LoggerFactory
            .getLogger(BackupManagerActivity.class);

    @ViewById(android.R.id.list)
    protected ListView mListView;

    @ViewById(android.R.id.empty)
    protected TextView mTextEmpty;

    private BackupManagerAdapter mAdapter;

    private BackupManager mManager;

    /**
     * Position of the backup whose context menu was last opened; -1 until a menu has been shown.
     * The dialog callbacks get no position, so they read it from here. Kept with the state, so a
     * confirmation shown again after a rotation still acts on it.
     */
    @InstanceState
    protected int filePosition = -1;

    /**
     * BaseActivity.onCreate calls this before the dialog manager restores its state, so the
     * listeners exist when a confirmation is shown again after recreation.
     */
    @Override
    protected void onConfigureDialog() {
        mDialogManager.addListener(DIALOG_DELETE, new OnDeleteBackup());
        mDialogManager.addListener(DIALOG_RESTORE, new OnRestoreBackup());
    }

    @AfterViews
    protected void init() {
        // The manager must exist before loadBackupList, which asks it for the files.
        mManager = new BackupManager(mApp.getWritableDaoMaster(), getBaseContext());

        loadBackupList();
        // The long-press menu itself is built in onCreateContextMenu.
        registerForContextMenu(mListView);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @OptionsItem(android.R.id.home)
    protected void goUp() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterForContextMenu(mListView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo adapterMenuInfo = LangUtil
                .cast(menuInfo);

        // The position is a row index into the adapter, read while the menu opens.
        File file = mAdapter.getItem(adapterMenuInfo.position);
        menu.setHeaderTitle(file.getName());

        filePosition = adapterMenuInfo.position;

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_backupmanager, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                mDialogManager.showConfirmDeleteDialog(
                        DIALOG_DELETE, R.string.dialog_delete_backup_title,
                        R.string.dialog_delete_backup_message
                );
                break;
            // Any item other than delete is treated as restore, so a new menu entry would also
            // start a restore unless it gets its own case.
            default:
                mDialogManager.showConfirmDialog(
                        DIALOG_RESTORE, R.string.dialog_restore_backup_title,
                        R.string.dialog_restore_backup_message,
                        R.string.dialog_restore_backup_button
                );
        }
        return true;
    }

    @UiThread
    protected void loadBackupList() {
        try {
            log.info("Load list of backup files");
            List<File> backupFiles = mManager.getBackupFiles();
            log.debug("Found {} backup file", backupFiles.size());

            // With no files the empty text replaces the list, e.g. after the last backup is
            // deleted.
            if (backupFiles.size() > 0) {
                mTextEmpty.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            } else {
                mTextEmpty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

            // The first load creates the adapter on a copy of the files; later loads refill that
            // same adapter so the list view keeps it.
            if (mListView.getAdapter() == null) {
                mAdapter = new BackupManagerAdapter(
                        BackupManagerActivity.this, R.layout.list_item_single_line,
                        android.R.id.text1, new ArrayList<>(backupFiles));
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.clear();
                mAdapter.addAll(backupFiles);
                mAdapter.notifyDataSetInvalidated();
            }
        } catch (Exception e) {
            // Any failure while listing, not only a storage error, is reported as a read error on
            // external storage.
            log.error(null, e);
            mDialogManager
                    .showErrorDialogByType(ErrorDialogFragment.ERROR_READ_ON_EXTERNAL_STORAGE);
        }
    }

    @Background
    protected void restoreBackup(int filePosition) {
        log.info("Start backup restore");
        // The position comes from filePosition as it stood when the confirmation was clicked; this
        // body runs off the UI thread.
        File f = mAdapter.getItem(filePosition);

        try {
            mManager.restoreBackup(f);
            showUiToast(R.string.toast_restore);
        } catch (ExternalStorageNotReadableException e) {
            log.error(null, e);
            mDialogManager
                    .showErrorDialogByType(ErrorDialogFragment.ERROR_EXTERNAL_STORAGE_NOT_MOUNTED);
        } catch (Exception e) {
            log.error(null, e);
            mDialogManager
                    .showErrorDialog(R.string.dialog_error_parse_backup_message);
        }
    }

    private void deleteBackup(int position) {
        // The file is deleted from storage first, then the same entry is taken out of the adapter.
        mAdapter.getItem(position).delete();
        mAdapter.remove(mAdapter.getItem(position));
        mAdapter.notifyDataSetInvalidated();
        // Reloaded so that the empty text shows once the last backup is gone.
        loadBackupList();
    }

    @Background
    @Click(R.id.fab_create_backup)
    protected void createBackup() {
        try {
            mManager.createBackup();
            showUiToast(R.string.toast_backup);
            loadBackupList();
        } catch (ExternalStorageNotWritableException e) {
            // Unwritable storage is shown as not mounted, while an I/O error during writing gets
            // its own write-error dialog.
            log.error(null, e);
            mDialogManager
                    .showErrorDialogByType(ErrorDialogFragment.ERROR_EXTERNAL_STORAGE_NOT_MOUNTED);
        } catch (ExternalStorageIOException e) {
            log.error(null, e);
            mDialogManager
                    .showErrorDialogByType(ErrorDialogFragment.ERROR_WRITE_ON_EXTERNAL_STORAGE);
        }
    }

    private class OnDeleteBackup implements DialogInterface.OnClickListener,
            DialogManager.DialogManagerListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            deleteBackup(filePosition);
        }
    }

    private class OnRestoreBackup implements DialogInterface.OnClickListener,
            DialogManager.DialogManagerListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The call returns at once; the restore itself runs in the background.
            restoreBackup(filePosition);
        }
    }

}
