/*
 * Entry screen for a new measure. initFragment finds the input fields in the activity, starts the
 * form at the current time, shows the glucose unit and disables save until a number is entered. On
 * save, premium accounts store the measure directly. Other accounts first count stored measures
 * dated 30 or more days ago, and if any exist they get a confirm dialog. onClick then saves and
 * deletes those old measures. Preference changes refresh the unit label and, for a unit change,
 * disable save again.
 */
package com.easy.diabetes.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.diabetes.R;
import com.easy.diabetes.dao.DaoSession;
import com.easy.diabetes.dao.Measure;
import com.easy.diabetes.dao.MeasureDao;
import com.jalteren.util.PreferencesUtil;

import de.greenrobot.dao.query.LazyList;

import java.util.Date;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(R.layout.fragment_section_measure)
@OptionsMenu(R.menu.measure)
public class MeasureFragment extends BaseMeasureFragment implements DialogInterface.OnClickListener {

	static final String COUNT_PREMIUM_SQL = "SELECT COUNT(value) FROM Measure WHERE time < ? ";

	@ViewById(R.id.text_view_unit)
	protected TextView mTextViewUnit;

	@ViewById(R.id.button_save)
	protected Button mSaveButton;

	@Override
	protected void initFragment() {
        mEditTextDate = (EditText) getActivity().findViewById(R.id.edit_text_date);
        mEditTextTime = (EditText) getActivity().findViewById(R.id.edit_text_time);
        mEditTextMeasure = (EditText) getActivity().findViewById(R.id.edit_text_measure);
        mEditTextCategories = (EditText) getActivity().findViewById(R.id.edit_text_categories);
        mEditTextNotes = (EditText) getActivity().findViewById(R.id.edit_text_notes);

        // Starts the form at the current time with no note or category.
        super.initMeasure(new Date(), -1.0F, null, null);
        
		updateMeasureUnit();

		resetMeasureBox();

		// Save stays disabled until onDialogNumberSet reports an entered value.
		mSaveButton.setEnabled(false);

		sendScreenUsage();
	}

	private void sendScreenUsage() {
	}

	@Click(R.id.button_save)
	public void saveNewMeasure() {
		// A missing preference counts as not premium.
		boolean premium = PreferencesUtil.getBoolean(getActivity(), "premium_account", false);
		if(premium) {
			saveMeasure();
			resetMeasureBox();
			mSaveButton.setEnabled(false);
		}
		else {
			DaoSession session = mApp.buildReadableSession();

			// check if any measurements are older then 30 days
			DateTime last30Days = new DateTime().minusDays(30);
			log.info("Check items before {}", last30Days.toDate());
			// le means at or before the cutoff, so a measure exactly 30 days old counts; for
			// example, one measure from 31 days ago gives a result of 1 and triggers the dialog,
			// while none gives 0 and the measure is saved at once.
			float result = session.getMeasureDao().queryBuilder()
					.where(MeasureDao.Properties.Time.le(last30Days.toDate())).count();

			// Clears the session's cached entities once the count is done.
			session.clear();

			if (result > 0) {
				// The measure is not saved here; onClick saves it and prunes old entries whichever
				// dialog button fires it, since which is not checked.
				mDialogManager.showConfirmDialog(R.string.dialog_premium_title, R.string.dialog_premium_message,
						android.R.string.ok);
			} else {
				saveMeasure();
				resetMeasureBox();
				mSaveButton.setEnabled(false);
			}
		}

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		super.onSharedPreferenceChanged(sharedPreferences, key);

		// The unit label refreshes on any preference change, but save is disabled only for a unit
		// change, so a value typed under the old unit cannot be saved without new input.
		updateMeasureUnit();

		if (key.equals("glucose_unit")) {
			mSaveButton.setEnabled(false);
		}
	}

	private void updateMeasureUnit() {
		String unit = mPrefs.getString("glucose_unit", "");
		mTextViewUnit.setText(" [" + unit + "]");
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The new measure is saved before the old ones are deleted, so it is kept even if its own
		// time falls before the cutoff.
		saveMeasure();
		resetMeasureBox();
		mSaveButton.setEnabled(false);

		DaoSession session = mApp.buildWritableSession();

		// delete all items older then 30 days
		DateTime last30Days = new DateTime().minusDays(30);
		log.info("Check items before {}", last30Days.toDate());
		// The uncached lazy list reads rows on demand, deleteInTx removes them in one transaction,
		// and close releases the underlying cursor.
		LazyList<Measure> list = session.getMeasureDao().queryBuilder()
				.where(MeasureDao.Properties.Time.le(last30Days.toDate())).listLazyUncached();
		session.getMeasureDao().deleteInTx(list);
		list.close();

		session.clear();
	}

	@Override
	public void onUpdate(boolean visible) {
		// Calls sendScreenUsage only when the screen becomes visible, then lets the base class
		// handle the update.
		if(visible)
			sendScreenUsage();

		super.onUpdate(visible);
	}

	@Override
	public void onDialogNumberSet(int reference, int number, double decimal, boolean isNegative, double fullNumber) {
		super.onDialogNumberSet(reference, number, decimal, isNegative, fullNumber);

		// Any number set through the dialog enables save, including after a unit change.
		mSaveButton.setEnabled(true);
	}
}
