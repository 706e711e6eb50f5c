/*
 * Extends MeasureFragment to tie it into the fragment lifecycle. onCreate registers this instance
 * for view notifications, sets mApp and turns on the options menu. onCreateView inflates the
 * measure layout when the parent returns no view. onViewCreated fires onViewChanged, which binds
 * the unit label and save button, routes save clicks to saveNewMeasure and then runs initFragment.
 * onDestroyView clears the root view and both bound views, and a nested builder creates instances
 * carrying arguments.
 */
package com.easy.diabetes.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.easy.diabetes.DiabetesApplication_;
import com.easy.diabetes.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeasureFragment_
    extends MeasureFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this instance as its view listener and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to this instance's notifier while it is the current one; the
        // prior notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null without a live root view, which the button null check in onViewChanged
        // relies on.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the measure layout, unattached, when the parent supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_section_measure, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The bound views are dropped with the root so they do not outlive it; onViewChanged binds
        // them again.
        mTextViewUnit = null;
        mSaveButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = DiabetesApplication_.getInstance();
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MeasureFragment_.FragmentBuilder_ builder() {
        return new MeasureFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding must come before initFragment, which uses mTextViewUnit and mSaveButton
        // directly.
        mTextViewUnit = ((TextView) hasViews.internalFindViewById(R.id.text_view_unit));
        mSaveButton = ((Button) hasViews.internalFindViewById(R.id.button_save));
        if (mSaveButton!= null) {
            // A click on save runs saveNewMeasure, which picks the premium or 30-day path.
            mSaveButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeasureFragment_.this.saveNewMeasure();
                }

            }
            );
        }
        initFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The measure menu is inflated before the parent adds its items.
        inflater.inflate(R.menu.measure, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void showUiToast(final String msg) {
        // Posts the toast to the UI thread with zero delay so it can be requested from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MeasureFragment_.super.showUiToast(msg);
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MeasureFragment_.FragmentBuilder_, MeasureFragment>
    {


        @Override
        public MeasureFragment build() {
            // Builds the subclass so the wiring above applies, and passes along the arguments
            // gathered by the builder.
            MeasureFragment_ fragment_ = new MeasureFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
