/*
 * Extends HistoryFragment to tie it into the fragment lifecycle. onCreate sets mApp, turns on the
 * options menu and restores the context-menu measure id. onCreateView inflates the history layout
 * when the parent returns no view. onViewCreated then fires onViewChanged, which binds the list
 * view, attaches its item-click handler and calls init. The held content view is the lookup root
 * for internalFindViewById, and onDestroyView drops it together with the list reference. A nested
 * builder creates instances carrying an arguments bundle.
 */
package com.easy.diabetes.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easy.diabetes.DiabetesApplication_;
import com.easy.diabetes.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistoryFragment_
    extends HistoryFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while onCreate runs (this instance) and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that registerOnViewChangedListener inside
        // init_ attaches to this instance's notifier; restoring the previous one afterwards leaves
        // the static state as it was before this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so lookups yield null
        // and onViewChanged skips the listener setup.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; otherwise the history layout is inflated without attaching
        // it to the container, which the fragment manager does itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_section_history, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping the list reference stops it from holding the destroyed view hierarchy until the
        // next onViewChanged rebinds it.
        mListView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = DiabetesApplication_.getInstance();
        setHasOptionsMenu(true);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Written under the same key that restoreSavedInstanceState_ reads, so the context-menu id
        // survives recreation.
        bundle_.putLong("measureIdContextMenu", measureIdContextMenu);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a fresh start, and the field keeps its current value.
        if (savedInstanceState == null) {
            return ;
        }
        measureIdContextMenu = savedInstanceState.getLong("measureIdContextMenu");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HistoryFragment_.FragmentBuilder_ builder() {
        return new HistoryFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the clicked position reaches onItemClick(int), and the row view and id are ignored;
        // init() still runs when the list view is absent.
        mListView = ((ListView) hasViews.internalFindViewById(R.id.list_view_history));
        if (mListView!= null) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    HistoryFragment_.this.onItemClick(i);
                }

            }
            );
        }
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.history, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void showUiToast(final String msg) {
        // Posts the toast to the UI thread with zero delay, so callers on background threads can
        // use showUiToast.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HistoryFragment_.super.showUiToast(msg);
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<HistoryFragment_.FragmentBuilder_, HistoryFragment>
    {


        @Override
        public HistoryFragment build() {
            // Building the subclass rather than the base makes the lifecycle wiring above apply,
            // and it passes along the arguments gathered by the builder.
            HistoryFragment_ fragment_ = new HistoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
