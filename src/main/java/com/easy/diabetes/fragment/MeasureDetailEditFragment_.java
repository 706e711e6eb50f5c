/*
 * Extends MeasureDetailEditFragment to tie it into the fragment lifecycle. onCreate sets mApp and
 * registers this instance for view notifications. onCreateView inflates the edit layout when the
 * parent returns no view. onViewCreated fires onViewChanged, which runs initFragment to fill the
 * form and set up the action bar. The held content view serves as the lookup root until
 * onDestroyView clears it, and a nested builder creates instances carrying an arguments bundle
 * such as the measure id.
 */
package com.easy.diabetes.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.diabetes.DiabetesApplication_;
import com.easy.diabetes.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeasureDetailEditFragment_
    extends MeasureDetailEditFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this instance as its listener and is fired once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration in init_ attach here; the
        // previous notifier is put back so the static state is unchanged afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null when no view exists yet or it has been destroyed.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the edit layout, unattached, when the parent supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_measure_detail_edit, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root view is cleared here, because this subclass keeps no injected view fields
        // of its own.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // mApp must be set before initFragment runs, since initFragment uses it to open a readable
        // session and load the measure.
        mApp = DiabetesApplication_.getInstance();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MeasureDetailEditFragment_.FragmentBuilder_ builder() {
        return new MeasureDetailEditFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on every view creation, so after recreation the fields are found again and the
        // measure is reloaded from the database.
        initFragment();
    }

    @Override
    protected void showUiToast(final String msg) {
        // Posts the toast to the UI thread with zero delay so it may be requested from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MeasureDetailEditFragment_.super.showUiToast(msg);
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MeasureDetailEditFragment_.FragmentBuilder_, MeasureDetailEditFragment>
    {


        @Override
        public MeasureDetailEditFragment build() {
            // The arguments set here must include the "id" that initFragment reads.
            MeasureDetailEditFragment_ fragment_ = new MeasureDetailEditFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
