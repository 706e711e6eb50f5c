/*
 * Shows a single-choice list whose first entry stands for all categories, followed by every
 * category name read from the database. newInstance stores the index to preselect under the "id"
 * argument. A tap is forwarded to a callback that a DialogManager supplies through
 * onListenerUpdate, so that callback has to arrive before the user picks an item.
 */
package com.easy.diabetes.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easy.diabetes.DiabetesApplication;
import com.easy.diabetes.R;
import com.easy.diabetes.dao.Category;
import com.easy.diabetes.dao.CategoryDao;
import com.jalteren.manager.DialogManager;

import java.util.ArrayList;
import java.util.List;

public class CategoryFilterDialogFragment extends DialogFragment implements DialogManager.OnDialogUpdateListener {

	private MaterialDialog.ListCallbackSingleChoice mListCallbackSingleChoice;

	public static CategoryFilterDialogFragment newInstance(int id) {
		final Bundle args = new Bundle(1);
		args.putInt("id", id);
		final CategoryFilterDialogFragment fragment = new CategoryFilterDialogFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity()).title(R.string.dialog_category_filter);

		List<String> list = new ArrayList<String>();
		// Index 1 is the first real category, because index 0 is always the "all" entry; it is
		// used only when no "id" argument was given.
		int selectedItem = 1;
		list.add(getString(R.string.dialog_category_all));

		// Names are sorted by name in descending order and start at list position 1. For example,
		// categories "A" and "B" give the list [all, B, A], so which=1 means "B".
		for (Category category : ((DiabetesApplication) getActivity().getApplication()).buildReadableSession().getCategoryDao().queryBuilder()
				.orderDesc(CategoryDao.Properties.Name).list()) {
			list.add(category.getName());
		}

		builder.items(list);
		builder.itemsColorRes(R.color.black_primary);
		builder.itemsCallbackSingleChoice(getArguments().containsKey("id") ? getArguments().getInt("id") : selectedItem, new MaterialDialog.ListCallbackSingleChoice() {

			@Override
			public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
				// The selection is passed on unchanged, and the wrapped callback's return value is
				// discarded; returning true lets the list accept the picked item.
				mListCallbackSingleChoice.onSelection(dialog, view, which, text);
				return true;
			}
		});

		return builder.build();
	}

	@Override
	public void onListenerUpdate(int id, DialogManager.DialogManagerListener listener) {
		// A listener that is not a single-choice callback is ignored, and the current callback is
		// kept.
		if (listener instanceof MaterialDialog.ListCallbackSingleChoice)
			mListCallbackSingleChoice = (MaterialDialog.ListCallbackSingleChoice) listener;
	}

}
