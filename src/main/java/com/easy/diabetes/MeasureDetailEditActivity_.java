/*
 * Wraps MeasureDetailEditActivity: before the superclass's onCreate it sets mApp and copies the
 * "id" long extra into mId, so the edit fragment built there gets the passed id. Both showUiToast
 * overloads are reposted to the UI thread.
 */
package com.easy.diabetes;

import android.os.Bundle;

import com.jalteren.Constants;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Subclass that injects the application and the "id" extra declared by annotations on
 * MeasureDetailEditActivity.
 */
public final class MeasureDetailEditActivity_
    extends MeasureDetailEditActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        mApp = DiabetesApplication_.getInstance();
        // Must run before super.onCreate, which builds the fragment arguments from mId; a missing
        // extra leaves mId at 0.
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(Constants.Bundle.ID)) {
                mId = extras_.getLong(Constants.Bundle.ID);
            }
        }
    }

    @Override
    protected void showUiToast(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MeasureDetailEditActivity_.super.showUiToast(text);
            }

        }, 0L);
    }

    @Override
    protected void showUiToast(final int resId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MeasureDetailEditActivity_.super.showUiToast(resId);
            }

        }, 0L);
    }

}
