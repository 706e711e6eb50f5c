/*
 * Shared base for the app's activities. onCreate creates a DialogManager, lets a subclass register
 * dialog listeners through onConfigureDialog, restores the manager's state and removes the action
 * bar's elevation; onSaveInstanceState saves that state. It also remaps the menu key for one
 * device brand and offers toast helpers that run on the UI thread.
 */
package com.easy.diabetes;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jalteren.manager.DialogManager;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

/**
 * Base activity for all activities of the application
 */
@EActivity
public abstract class BaseActivity extends AppCompatActivity {

    @App
    protected DiabetesApplication mApp;

    protected DialogManager mDialogManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDialogManager = new DialogManager(this);
        // Listeners must be registered before restoreInstance, so dialogs shown again from the
        // saved bundle find them.
        onConfigureDialog();
        mDialogManager.restoreInstance(savedInstanceState);

        getSupportActionBar().setElevation(0);
    }

    /*
         * (non-Javadoc)
         *
         * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
         */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a device whose brand matches, the key-down is consumed and the options menu is opened
        // on key-up instead.
        if (keyCode == KeyEvent.KEYCODE_MENU &&
                "LGE".equalsIgnoreCase(Build.BRAND)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU &&
                "LGE".equalsIgnoreCase(Build.BRAND)) {
            openOptionsMenu();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDialogManager.saveInstance(outState);
    }

    /**
     * Empty hook; subclasses override it to add listeners to mDialogManager.
     */
    protected void onConfigureDialog() {
    }

    @UiThread
    protected void showUiToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    protected void showUiToast(int resourceId) {
        Toast.makeText(this, resourceId, Toast.LENGTH_SHORT).show();
    }

}
