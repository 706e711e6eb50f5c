/*
 * Extends BackupManagerActivity to carry out what its annotations declare. onCreate wires the
 * application object and restores filePosition before the base onCreate runs, then sets the
 * layout. The resulting onViewChanged binds the view fields and the create button, then calls
 * init. Methods marked for the UI thread or the background are overridden to post the base call to
 * the main thread or to a background executor. An intent builder starts the activity from a
 * context or from either kind of fragment.
 */
package com.easy.diabetes;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the views, the click handler, the dialog setup, the thread switches and the
 * instance state declared by annotations on BackupManagerActivity.
 */
public final class BackupManagerActivity_
    extends BackupManagerActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ and super.onCreate so listeners registered
        // during them attach to this activity's notifier, and the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so mApp and filePosition are set by the time BaseActivity
        // builds the dialog manager and calls onConfigureDialog.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so mDialogManager already exists when the resulting
        // onViewChanged calls init.
        setContentView(R.layout.activity_backup_manager);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected view type decides T, and a mismatch surfaces only
        // where the result is used.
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
        // Stored under the field's name; restoreSavedInstanceState_ reads the same key.
        bundle_.putInt("filePosition", filePosition);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first start there is no bundle, so filePosition keeps its initial -1.
        if (savedInstanceState == null) {
            return ;
        }
        // If the key is absent, getInt yields 0 rather than -1.
        filePosition = savedInstanceState.getInt("filePosition");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies listeners, so the view fields and the click handler
        // are bound again for the new layout.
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

    public static BackupManagerActivity_.IntentBuilder_ intent(Context context) {
        return new BackupManagerActivity_.IntentBuilder_(context);
    }

    public static BackupManagerActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BackupManagerActivity_.IntentBuilder_(fragment);
    }

    public static BackupManagerActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new BackupManagerActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view fields are filled before init runs, since init and loadBackupList use them.
        mListView = ((ListView) hasViews.internalFindViewById(android.R.id.list));
        mTextEmpty = ((TextView) hasViews.internalFindViewById(android.R.id.empty));
        {
            View view = hasViews.internalFindViewById(R.id.fab_create_backup);
            // The click handler is attached only when the layout has the create button.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BackupManagerActivity_.this.createBackup();
                    }

                }
                );
            }
        }
        // Called last, after every view field is bound.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here; anything else goes to the base class.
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
        // runTask with a zero delay posts the base call to the main thread, so background tasks
        // can show toasts.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BackupManagerActivity_.super.showUiToast(text);
            }

        }, 0L);
    }

    @Override
    protected void showUiToast(final int resId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BackupManagerActivity_.super.showUiToast(resId);
            }

        }, 0L);
    }

    @Override
    protected void loadBackupList() {
        // Posting to the main thread lets createBackup refresh the list from its background
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BackupManagerActivity_.super.loadBackupList();
            }

        }, 0L);
    }

    @Override
    protected void restoreBackup(final int filePosition) {
        // The base restore runs on a background executor and the caller returns at once; the
        // parameter is final so the task can capture it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BackupManagerActivity_.super.restoreBackup(filePosition);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void createBackup() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BackupManagerActivity_.super.createBackup();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds an intent for this subclass; when created from a fragment it keeps that fragment so a
     * result can be delivered to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BackupManagerActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BackupManagerActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), BackupManagerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), BackupManagerActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tried in order: support fragment, platform fragment, activity context. A plain
            // context cannot receive a result, so it just starts the activity and requestCode is
            // unused.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Start options are passed only from the API level that accepts them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
