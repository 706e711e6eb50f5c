/*
 * Shows dialog fragments for an activity one at a time under a single fragment tag and passes
 * caller-supplied listeners into them. Listeners are registered in a two-level map keyed first by
 * dialog id and then by listener id. show dismisses any dialog already under the tag, adds the new
 * one, gives it every listener registered for its dialog id if it implements
 * OnDialogUpdateListener, and records that id as current. saveInstance stores the current id.
 * restoreInstance finds the recreated fragment by tag and passes the listeners again, so
 * addListener calls must come before restoreInstance.
 */
package com.jalteren.manager;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.SparseArray;

import com.jalteren.R;
import com.jalteren.dialog.ConfirmDeleteDialogFragment;
import com.jalteren.dialog.ConfirmDialogFragment;
import com.jalteren.dialog.DatePickerDialogFragment;
import com.jalteren.dialog.ErrorDialogFragment;
import com.jalteren.dialog.InfoDialogFragment;
import com.jalteren.dialog.MultiChoiceItemsDialogFragment;
import com.jalteren.dialog.RateFragmentDialog;
import com.jalteren.dialog.TimePickerDialogFragment;
import com.jalteren.util.FragmentUtil;
import com.jalteren.util.LangUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogManager {
    
    private Logger log = LoggerFactory.getLogger(DialogManager.class);
    
    /**
     * Interface of all the listener thant can be updated for each
     * dialog when it is restored.
     */
    public interface DialogManagerListener {
        
    };
    
    /**
     * Implemented by dialogs that accept listeners; updateListener calls it once per registered
     * listener id, both on show and on restore.
     */
    public interface OnDialogUpdateListener {
        
        /**
         * Update the listener using this method. 
         * @param listenerId id of the listener
         * @param listener the new listener
         */
        public void onListenerUpdate(int listenerId, DialogManagerListener listener);
        
    }
    
    private static final String BUNDLE_DIALOG_ID = "isidedialogid";
    
    /**
     * Every show overload without an id uses this one, so listeners added under it reach the info,
     * error, rate and other default-id dialogs that implement OnDialogUpdateListener.
     */
    public static final int DEFAULT_DIALOG_ID = -1;
    
    /**
     * Means nothing has been shown yet; MIN_VALUE keeps it apart from the default id -1.
     */
    public static final int DEFAULT_NO_DIALOG_ID = Integer.MIN_VALUE;
    
    public static final int DEFAULT_LISTENER_ID = -1;
    
    /**
     * All dialogs share this tag, which is how show finds the previous dialog to dismiss and how
     * restoreInstance finds the recreated one.
     */
    private static final String FRAGMENT_DIALOG_TAG = "isidefragmentdialog";
    
    /**
     * Maps dialog id to listener id to listener. Example: addListener(5, 2, l) stores l under 5
     * then 2, and a later show(5, d) calls d.onListenerUpdate(2, l).
     */
    private SparseArray<SparseArray<DialogManagerListener>> mListenerMap = new SparseArray<SparseArray<DialogManagerListener>>();
    
    private Activity mActivity = null;
    
    /**
     * Set by updateListener on each show or successful restore and stays MIN_VALUE until the first
     * one.
     */
    private int mCurrentDialogId = DEFAULT_NO_DIALOG_ID;
    
    public DialogManager(Activity activity) {
        super();
        mActivity = activity;
    }
    
    public void addListener(DialogManagerListener dmListener) {
        addListener(DEFAULT_DIALOG_ID, DEFAULT_LISTENER_ID, dmListener);
    }
    
    public void addListener(int dialogId, DialogManagerListener dmListener) {
        addListener(dialogId, DEFAULT_LISTENER_ID, dmListener);
    }
    
    /**
     * Creates the inner map the first time a dialog id is used; a second listener with the same
     * two ids replaces the first.
     */
    public void addListener(int dialogId, int listenerId, DialogManagerListener dmListener) {
        log.info("Init listener for dialogid {} listenerid {}", dialogId, listenerId);
        SparseArray<DialogManagerListener> dialogsId = mListenerMap.get(dialogId);
        if(mListenerMap.indexOfKey(dialogId) < 0) {
            log.debug("Create map for dialogid {}", dialogId);
            dialogsId = new SparseArray<DialogManagerListener>();
            mListenerMap.put(dialogId, dialogsId);
        }
        dialogsId.put(listenerId, dmListener);
    }
    
    public void showInfoDialog(int titleId, int bodyId) {
        showInfoDialog(mActivity.getString(titleId), mActivity.getString(bodyId));
    }
    
    public void showInfoDialog(String title, String body) {
        InfoDialogFragment idf = new InfoDialogFragment();
        idf.setTitle(title);
        idf.setMessage(body);
        show(DEFAULT_DIALOG_ID, idf);
    }
    
    public void showConfirmDeleteDialog(int dialogId, int titleId, int messageId) {
        showConfirmDeleteDialog(dialogId, mActivity.getString(titleId), mActivity.getString(messageId));
    }
    
    public void showConfirmDeleteDialog(int dialogId, String title, String message) {
        ConfirmDeleteDialogFragment cddf = new ConfirmDeleteDialogFragment();
        cddf.setTitle(title);
        cddf.setMessage(message);
        show(dialogId, cddf);
    }
    
    public void showConfirmDeleteDialog(int title, int message) {
        showConfirmDeleteDialog(DEFAULT_DIALOG_ID, title, message);
    }
    
    public void showConfirmDeleteDialog(String title, String message) {
        ConfirmDeleteDialogFragment cddf = new ConfirmDeleteDialogFragment();
        cddf.setTitle(title);
        cddf.setMessage(message);
        show(DEFAULT_DIALOG_ID, cddf);
    }
    
    public void showConfirmDialog(int dialogId, int titleId, int messageId, int positiveId) {
        showConfirmDialog(dialogId, mActivity.getString(titleId), mActivity.getString(messageId), mActivity.getString(positiveId));
    }
    
    public void showConfirmDialog(int dialogId, String title, String message, String positiveButtonTitle) {
        ConfirmDialogFragment cddf = new ConfirmDialogFragment();
        cddf.setTitle(title);
        cddf.setMessage(message);
        cddf.setPositiveButton(positiveButtonTitle);
        show(dialogId, cddf);        
    }
    
    public void showConfirmDialog(int title, int body, int positiveButtonTitle) {
        showConfirmDialog(DEFAULT_DIALOG_ID, title, body, positiveButtonTitle);        
    }
    
    public void showConfirmDialog(String title, String body, String positiveButtonTitle) {
        showConfirmDialog(DEFAULT_DIALOG_ID, title, body, positiveButtonTitle);        
    }
    
    public void showErrorDialogByType(int errorType) {
        ErrorDialogFragment edf = new ErrorDialogFragment();
        edf.setErrorType(mActivity, errorType);
        show(edf);
    }
    
    public void showErrorDialog(int titleId, int bodyId) {
        showErrorDialog(mActivity.getString(titleId), mActivity.getString(bodyId));
    }
    
    public void showErrorDialog(String title, String body) {
        ErrorDialogFragment edf = new ErrorDialogFragment();
        edf.setTitle(title);
        edf.setMessage(body);
        show(edf);
    }
    
    /**
     * Resolves the message resource through the activity and then uses the common error title
     * resource.
     */
    public void showErrorDialog(int message) {
        showErrorDialog(mActivity.getString(message));
    }
    
    public void showErrorDialog(String message) {
        showErrorDialog(mActivity.getString(R.string.dialog_error_title), message);
    }
    
    /**
     * Without a time argument the picker starts at the current moment; the date overloads work the
     * same way.
     */
    public void showTimeDialog() {
        showTimeDialog(DEFAULT_DIALOG_ID, new Date());
    }
    
    public void showTimeDialog(Date time) {
        showTimeDialog(DEFAULT_DIALOG_ID, time);
    }
    
    public void showTimeDialog(int dialogId) {
        showTimeDialog(dialogId, new Date());
    }
    
    public void showTimeDialog(int dialogId, Date time) {
        TimePickerDialogFragment tpdf = new TimePickerDialogFragment();
        tpdf.setTime(time);
        show(dialogId, tpdf);
    }
    
    public void showDateDialog() {
        showDateDialog(DEFAULT_DIALOG_ID, new Date());
    }
    
    public void showDateDialog(int dialogId) {
        showDateDialog(dialogId, new Date());
    }
    
    
    public void showDateDialog(Date date) {
        showDateDialog(DEFAULT_DIALOG_ID, date);
    }
    
    public void showDateDialog(int dialogId, Date date) {
        DatePickerDialogFragment dpdf = new DatePickerDialogFragment();
        dpdf.setDate(date);
        show(dialogId, dpdf);
    }
    
    public void showMultiChoiceItemsDialog(int titleId, CharSequence[] items, CharSequence[] checkedItems) {
        showMultiChoiceItemsDialog(DEFAULT_DIALOG_ID, mActivity.getString(titleId), items, checkedItems);
    }
    
    public void showMultiChoiceItemsDialog(String title, CharSequence[] items, CharSequence[] checkedItems) {
        showMultiChoiceItemsDialog(DEFAULT_DIALOG_ID, title, items, checkedItems);
    }
    
    public void showMultiChoiceItemsDialog(int dialogId, int titleId, CharSequence[] items, CharSequence[] checkedItems) {
        showMultiChoiceItemsDialog(dialogId, mActivity.getString(titleId), items, checkedItems);
    }
    
    public void showMultiChoiceItemsDialog(int dialogId, String title, CharSequence[] items, CharSequence[] checkedItems) {
        MultiChoiceItemsDialogFragment mcid = new MultiChoiceItemsDialogFragment();
        mcid.setTitle(title);
        mcid.setMultiChoiceItems(items, checkedItems);
        show(dialogId, mcid);
    }
    
    /**
     * Shows the rate dialog only when its isToShow check on the activity passes and reports
     * whether it did; showRateDialogForced skips that check.
     */
    public boolean showRateDialog() {
        RateFragmentDialog rdf = new RateFragmentDialog();
        if(rdf.isToShow(mActivity)) {
            show(rdf);
            return true;
        }
        return false;
    }
    
    public void showRateDialogForced() {
        RateFragmentDialog rdf = new RateFragmentDialog();
        show(rdf);
    }
    
    public void show(int dialogId, DialogFragment dialog) {
        // Dismissing whatever is under the shared tag first lets the new dialog replace the
        // previous one instead of stacking on it.
        if(FragmentUtil.isAlreadyAdded(mActivity, FRAGMENT_DIALOG_TAG)) {
            log.debug("remove the last dialog");
            DialogFragment df = FragmentUtil.findFragmentByTag(mActivity, FRAGMENT_DIALOG_TAG);
            df.dismiss();
        }
        FragmentUtil.addFragment(mActivity, dialog, FRAGMENT_DIALOG_TAG);
        // Listeners are passed only after the fragment is added.
        updateListener(dialogId, dialog);
    }
    
    public void show(DialogFragment dialog) {
        show(DEFAULT_DIALOG_ID, dialog);
    }
    
    public void saveInstance(Bundle bundle) {
        if(mCurrentDialogId == DEFAULT_NO_DIALOG_ID) {
            return;
        }
        log.info("Save the current dialog id mode {}", mCurrentDialogId);
        // Only the id is saved, because the fragment manager keeps the added fragment and
        // restoreInstance finds it again by tag.
        bundle.putInt(BUNDLE_DIALOG_ID, mCurrentDialogId);
    }
    
    public void restoreInstance(Bundle bundle) {
        if(bundle == null || !bundle.containsKey(BUNDLE_DIALOG_ID)) {
            return;
        }
        int dialogId = bundle.getInt(BUNDLE_DIALOG_ID);
        log.debug("Try to restore the dialog id {} ", dialogId);
        DialogFragment df = FragmentUtil.findFragmentByTag(mActivity, FRAGMENT_DIALOG_TAG);
        // If nothing is found under the tag, no listeners are passed and the current id stays
        // unchanged.
        if(df != null) {
            updateListener(dialogId, df);
        }
    }
    
    private void updateListener(int dialogId, DialogFragment dialog) {
        // Nothing is passed when the dialog lacks the interface or no listeners exist for its id,
        // but the id is still recorded as current below.
        if(dialog instanceof OnDialogUpdateListener && mListenerMap.indexOfKey(dialogId) >= 0) {
            log.info("Update listener for dialog id {}", dialogId);
            OnDialogUpdateListener l = LangUtil.cast(dialog);
            SparseArray<DialogManagerListener> dialogsId = mListenerMap.get(dialogId);
            // Walks the inner SparseArray by index, which yields listener ids in ascending order,
            // and passes each listener with its own id.
            for(int index = 0; index < dialogsId.size(); ++index) {
                int listenerId = dialogsId.keyAt(index);
                log.debug("Update listener dialogid: {} listenerid: {}", dialogId, listenerId);
                l.onListenerUpdate(listenerId, dialogsId.get(listenerId));
            }
        }
        mCurrentDialogId = dialogId;
    }

}
