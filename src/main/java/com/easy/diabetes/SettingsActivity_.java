/*
 * Extends SettingsActivity with AndroidAnnotations wiring. onCreate fills mApp and sends
 * view-change listeners to this activity's own notifier. Each setContentView overload fires that
 * notifier once the layout is in place. The Up item in the action bar calls goUp(), and both
 * showUiToast overloads are moved onto the UI thread before the parent version runs.
 * IntentBuilder_ starts this screen from a Context, a platform Fragment or a support Fragment, and
 * picks the start call that matches.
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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsActivity_
  extends SettingsActivity
  implements HasViews
{

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier the current one while init_ and super.onCreate run, so
    // listeners registered during that time attach here; the previous notifier is put back right
    // after, so the swap does not outlast this call.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so mApp is already set when the parent's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * Created with the instance, so it already exists when onCreate swaps it in.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the type comes from the caller, so a mismatch surfaces as a
    // ClassCastException where the result is used.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    mApp = DiabetesApplication_.getInstance();
    mApp = DiabetesApplication_.getInstance();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Fired after the layout is set, so listeners can look up views that now exist; the other two
    // overloads do the same.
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

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new IntentBuilder_(supportFragment);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The Up (home) item is consumed here and never reaches the parent.
        goUp();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void showUiToast(final String pMsg) {
    // Posted with an empty id and no delay. SettingsActivity_.super calls the parent version,
    // because calling showUiToast from inside the runnable would hit this override again and post
    // once more.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SettingsActivity_.super.showUiToast(pMsg);
      }

    }, 0L);
  }

  @Override
  protected void showUiToast(final int pResId) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SettingsActivity_.super.showUiToast(pResId);
      }

    }, 0L);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_>
  {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SettingsActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity serves as the Context, and the fragment is kept so startForResult
      // can deliver the result to it.
      super(fragment.getActivity(), SettingsActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), SettingsActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Picks the starter in this order: support fragment, then platform fragment, then an
      // Activity context. A plain Context has no result channel, so that branch starts without the
      // request code and no result comes back. Options are passed only where API level 16 and up
      // or ActivityCompat accepts them.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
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
