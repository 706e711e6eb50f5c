/*
 * Wraps AboutActivity: before the superclass's onCreate it sets mApp from the stored application
 * instance. It maps the Up (home) item to goUp and reposts both showUiToast overloads to the UI
 * thread with no delay, so they can be called from any thread.
 */
package com.easy.diabetes;

import android.os.Bundle;
import android.view.MenuItem;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Subclass that injects the application and handles the Up item declared by annotations on
 * AboutActivity.
 */
public final class AboutActivity_
    extends AboutActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first so that mApp is already set when any code in the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        mApp = DiabetesApplication_.getInstance();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goUp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void showUiToast(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AboutActivity_.super.showUiToast(text);
            }

        }, 0L);
    }

    @Override
    protected void showUiToast(final int resId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AboutActivity_.super.showUiToast(resId);
            }

        }, 0L);
    }

}
