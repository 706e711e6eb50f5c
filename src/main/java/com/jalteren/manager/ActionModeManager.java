/*
 * Lets an activity register several contextual action modes under integer keys and run at most one
 * at a time. addCallback wraps each callback so that the handler's onCreateInstance and
 * onDestoryInstance hooks fire around the mode's lifetime, and so that ending the mode clears the
 * current key. startActionMode looks up the handler, starts the mode on the activity and stores
 * the returned ActionMode in the handler. stopActionMode, getCurrentActionMode and saveInstance
 * act on the mode under the current key. restoreInstance restarts the saved key, so callbacks must
 * be added again before it is called.
 */
package com.jalteren.manager;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionModeManager {
    
    private Logger log = LoggerFactory.getLogger(ActionModeManager.class);
    
    private static final String BUNDLE_ACTION_MODE_ID = "isideactionmodeid";
    
    public static final int DEFAULT_ACTION_MODE_ID = -1;
    
    /**
     * Marks that no mode is running; MIN_VALUE keeps it apart from the default key -1, so -1 stays
     * usable as a real key.
     */
    public static final int DEFAULT_NO_ACTION_MODE = Integer.MIN_VALUE;
    
    /**
     * Adding a handler again under an existing key replaces the earlier one.
     */
    private SparseArray<ActionModeManagerHandler> mActionModeHandlers = new SparseArray<ActionModeManagerHandler>();
    
    private int mCurrentActionModeId = DEFAULT_NO_ACTION_MODE;
            
    /**
     * Wraps a caller's callback to run the handler hooks and to keep mCurrentActionModeId in step
     * with the mode's actual lifetime.
     */
    private class ActionModeCallbackWrapper implements ActionMode.Callback {
        
        private ActionMode.Callback mCallback = null;
        
        private ActionModeManagerHandler mHandler = null;
        
        private ActionModeCallbackWrapper(ActionMode.Callback callback, ActionModeManagerHandler handler) {
            super();
            this.mCallback = callback;
            this.mHandler = handler;
        }
        
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The hook runs before the callback builds the menu; the handler's stored ActionMode
            // is not yet updated here, because startActionMode stores it only after the activity
            // returns.
            mHandler.onCreateInstance();
            return mCallback.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return mCallback.onPrepareActionMode(mode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return mCallback.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mHandler.onDestoryInstance();
            // Clearing the key here covers modes ended by the user or the system, not only by
            // stopActionMode, so a new mode can start afterwards.
            mCurrentActionModeId = DEFAULT_NO_ACTION_MODE;
            mCallback.onDestroyActionMode(mode);            
        }
        
    }
    
    private Activity mAct = null;
    
    public ActionModeManager(Activity act) {
        super();
        mAct = act;
    }
    
    public void addCallback(int key, ActionMode.Callback callback, ActionModeManagerHandler handler) {
        log.info("add action mode handler for id {}", key);
        // The handler keeps the wrapped callback, and that is the one startActionMode passes to
        // the activity.
        handler.setCallback(new ActionModeCallbackWrapper(callback, handler));
        mActionModeHandlers.put(key, handler);
    }

    public void addCallback(ActionMode.Callback callback, ActionModeManagerHandler handler) {
        addCallback(DEFAULT_ACTION_MODE_ID, callback, handler);
    }
    
    public ActionMode startActionMode() {
        return startActionMode(DEFAULT_ACTION_MODE_ID);
    }
    
    public ActionMode startActionMode(int key) {
        log.info("Start a new action mode for {}", key);
        // A running mode is never replaced: starting a second one throws instead.
        if(mCurrentActionModeId != DEFAULT_NO_ACTION_MODE) {
            throw new RuntimeException("Action mode in progress");
        }
        if(mActionModeHandlers.get(key) == null) {
            throw new RuntimeException("Action mode id not found");
        }
        // The key is set before the activity starts the mode, so it is already current while the
        // wrapper's callbacks run.
        mCurrentActionModeId = key;
        ActionModeManagerHandler handler = mActionModeHandlers.get(mCurrentActionModeId);
        ActionMode act = mAct.startActionMode(handler.getCallback());
        handler.setActionMode(act);
        // No mode starts when the callback's onCreateActionMode refuses it.
        if (act == null) {
            mCurrentActionModeId = DEFAULT_NO_ACTION_MODE;
        }
        return act;
    }
    
    public void stopActionMode() {
        if(mCurrentActionModeId == DEFAULT_NO_ACTION_MODE) {
            throw new RuntimeException("Action mode not in progress");
        }
        log.info("Stop the action mode for {}", mCurrentActionModeId);
        // finish() leads to the wrapper's onDestroyActionMode, which also resets the key; the
        // reset below clears it in any case.
        mActionModeHandlers.get(mCurrentActionModeId).getActionMode().finish();
        mCurrentActionModeId = DEFAULT_NO_ACTION_MODE;
    }
    
    public void saveInstance(Bundle bundle) {
        if(mCurrentActionModeId == DEFAULT_NO_ACTION_MODE) {
            // Nothing is written when no mode runs, so restoreInstance later finds no key and
            // returns null.
            return;
        }
        log.info("Save the current action mode {}", mCurrentActionModeId);
        bundle.putInt(BUNDLE_ACTION_MODE_ID, mCurrentActionModeId);
        getCurrentActionModeDescriptor().onSaveInstanceState(bundle);
    }
    
    public ActionMode restoreInstance(Bundle bundle) {
        if(bundle == null || !bundle.containsKey(BUNDLE_ACTION_MODE_ID)) {
            return null;
        }
        int key = bundle.getInt(BUNDLE_ACTION_MODE_ID);
        log.info("Restore the action mode {}", key);
        // Throws if a mode is already running or no handler is registered under the key, so
        // callbacks must be registered before restoring.
        startActionMode(key);
        getCurrentActionModeDescriptor().onRestoreInstanceState(bundle);
        return getCurrentActionMode();        
    }
    
    public ActionMode getCurrentActionMode() {
        if(mCurrentActionModeId == DEFAULT_NO_ACTION_MODE) {
            throw new RuntimeException("Action mode not in progress");
        }
        return mActionModeHandlers.get(mCurrentActionModeId).getActionMode();
    }
    
    private ActionModeManagerHandler getCurrentActionModeDescriptor() {
        return mActionModeHandlers.get(mCurrentActionModeId);
    }
    
}
