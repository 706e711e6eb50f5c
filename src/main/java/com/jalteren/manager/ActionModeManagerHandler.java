/*
 * Holds the running ActionMode and the wrapped callback for one registered key, both set by
 * ActionModeManager through package-private accessors. It saves the mode's title and subtitle and
 * puts them back on restore. Its empty onCreateInstance and onDestoryInstance hooks are for
 * subclasses to override.
 */
package com.jalteren.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionModeManagerHandler {
    
    private Logger log = LoggerFactory.getLogger(ActionModeManagerHandler.class);

    private static final String BUNDLE_TITLE = "isideactionmodetitle";
    
    private static final String BUNDLE_SUBTITLE = "isideactionmodesubtitle";
    
    private ActionMode mActionMode;
    
    private ActionMode.Callback mCallback;
    
    ActionMode getActionMode() {
        return mActionMode;
    }

    void setActionMode(ActionMode actionMode) {
        this.mActionMode = actionMode;
    }

    void setCallback(ActionMode.Callback callback) {
        this.mCallback = callback;
    }

    ActionMode.Callback getCallback() {
        return mCallback;
    }
    
    /**
     * Requires a started mode, because mActionMode is dereferenced directly. The fixed keys hold
     * one mode's texts per bundle.
     */
    public void onSaveInstanceState(Bundle bundle) {
        log.debug("Save action mode title and subtitle");
        bundle.putCharSequence(BUNDLE_TITLE, mActionMode.getTitle());
        bundle.putCharSequence(BUNDLE_SUBTITLE, mActionMode.getSubtitle());
    }
    
    public void onRestoreInstanceState(Bundle bundle) {
        log.debug("Restore action mode title and subtitle");
        CharSequence cs = bundle.getCharSequence(BUNDLE_TITLE);
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank saved value leaves the
        // mode's current text unchanged.
        if(!TextUtils.isEmpty(cs)) {
            mActionMode.setTitle(cs);
        }
        cs = bundle.getCharSequence(BUNDLE_SUBTITLE);
        if(!TextUtils.isEmpty(cs)) {
            mActionMode.setSubtitle(cs);
        }
    }
    
    public void onCreateInstance() {};
    
    public void onDestoryInstance() {};
    
}
