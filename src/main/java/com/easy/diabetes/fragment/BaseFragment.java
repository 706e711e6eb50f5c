/*
 * Provides a base for fragments that react to preference changes and that keep dialogs through a
 * DialogManager. onCreate registers for preference changes and creates the manager. The manager's
 * state is restored in onActivityCreated and saved in onSaveInstanceState, and the preference
 * listener is removed in onDestroy. Subclasses override the empty onSharedPreferenceChanged and
 * onUpdate hooks. onCreate has to run before the other lifecycle methods here, because they use
 * the fields it sets.
 */
package com.easy.diabetes.fragment;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.easy.diabetes.DiabetesApplication;
import com.jalteren.manager.DialogManager;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public abstract class BaseFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	protected SharedPreferences mPrefs = null;
	protected DialogManager mDialogManager = null;

	@App
	protected DiabetesApplication mApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		// This registration is paired with the unregister call in onDestroy; it is what makes
		// subclass onSharedPreferenceChanged overrides receive changes.
		mPrefs.registerOnSharedPreferenceChangeListener(this);

		mDialogManager = new DialogManager(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// savedInstanceState is null on a first creation and is passed on unchanged; the manager
		// must already exist from onCreate.
		mDialogManager.restoreInstance(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		mDialogManager.saveInstance(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * With AndroidAnnotations, this runs on the UI thread even when called from a background
	 * thread, so worker code can show a toast.
	 */
	@UiThread
	protected void showUiToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Nothing todo
	}

	/**
	 * A hook that receives a visibility flag; it does nothing here, and subclasses override it.
	 */
	public void onUpdate(boolean visible) {
		// Nothing todo
	}

}
