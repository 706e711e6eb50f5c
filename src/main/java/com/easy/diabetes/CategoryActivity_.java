/*
 * Wraps CategoryActivity with view binding. onCreate installs its own notifier, and init_
 * registers this activity as listener, sets mApp and restores categoryIdToDelete; only after that
 * is the layout set. Each setContentView overload then fires onViewChanged, which looks up the
 * list, the empty view and the add button, wires the button to onActionAddCategory and calls init.
 * categoryIdToDelete survives recreation through the saved-state bundle, and showUiToast is
 * reposted to the UI thread.
 */
package com.easy.diabetes;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the views, the click handler and the Up item, and keeps the instance state,
 * declared by annotations on CategoryActivity.
 */
public final class CategoryActivity_
    extends CategoryActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier fired by every setContentView overload; the listener registered in
     * init_ attaches to it because it is the current static notifier at that moment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous static notifier is saved here and restored after super.onCreate, so only
        // registrations made during this creation reach onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the dialog manager exists when init runs.
        setContentView(R.layout.activity_category);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = DiabetesApplication_.getInstance();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Uses the same key and type that restoreSavedInstanceState_ reads back; both sides must
        // change together.
        bundle_.putLong("categoryIdToDelete", categoryIdToDelete);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On first creation there is no bundle, so the field keeps its initial value.
        if (savedInstanceState == null) {
            return ;
        }
        // getLong gives 0 when the key is absent from the bundle.
        categoryIdToDelete = savedInstanceState.getLong("categoryIdToDelete");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after inflation, so the lookups in onViewChanged find the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mListView = ((ListView) hasViews.internalFindViewById(android.R.id.list));
        mTextEmpty = ((TextView) hasViews.internalFindViewById(android.R.id.empty));
        {
            View view = hasViews.internalFindViewById(R.id.fab_add_category);
            // When the layout has no add button, no handler is attached and no error is raised.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CategoryActivity_.this.onActionAddCategory();
                    }

                }
                );
            }
        }
        // Runs last, after the list, the empty view and the click handler are bound.
        init();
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
                CategoryActivity_.super.showUiToast(text);
            }

        }, 0L);
    }

    @Override
    protected void showUiToast(final int resId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CategoryActivity_.super.showUiToast(resId);
            }

        }, 0L);
    }

}
