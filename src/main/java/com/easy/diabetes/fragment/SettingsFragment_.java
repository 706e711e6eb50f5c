/*
 * Subclass that gives the settings screen its application instance and moves work between threads.
 * updateSettings runs at once when called on the main thread and is posted there otherwise.
 * showToast is always posted to the main thread, and convertGlucoseUnit runs on a background
 * executor. onCreate sets mApp before the parent's onCreate reads it, and view lookups work only
 * between onCreateView and onDestroyView.
 */
package com.easy.diabetes.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.diabetes.DiabetesApplication_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFragment_ extends SettingsFragment
    implements HasViews
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @SuppressWarnings("all")
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in for the duration of setup, and the previous one
        // is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must come before super.onCreate, which builds the backup manager from mApp.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("all")
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        mApp = DiabetesApplication_.getInstance();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Update application settings status summary.
     */
    protected void updateSettings() {
        // convertGlucoseUnit calls this from its background task, so that call is posted to the
        // main thread with no delay instead of touching preferences off it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSettings();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SettingsFragment_.super.updateSettings();
                }

            }, 0L);
        }
    }

    /**
     * Shows a short toast message.
     *
     * @param message message
     */
    protected void showToast(final String message) {
        // Posted even when already on the main thread, so the toast shows after the current
        // handler returns.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SettingsFragment_.super.showToast(message);
            }

        }, 0L);
    }

    /**
     * Convert all measurements to reference unit to newUnit one.
     *
     * @param newMeasureUnit The glucose unit in which final measurements must be stored.
     */
    protected void convertGlucoseUnit(final String newMeasureUnit) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                // The background task has no caller to receive a failure, so any throwable from
                // the conversion goes to the default uncaught handler.
                try {
                    SettingsFragment_.super.convertGlucoseUnit(newMeasureUnit);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SettingsFragment>
    {


        public SettingsFragment build() {
            // Building this subclass rather than the parent keeps the injection and thread routing
            // above in effect.
            SettingsFragment_ fragment_ = new SettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
