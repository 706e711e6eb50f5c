package com.easy.diabetes.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.Toast;

import com.easy.diabetes.AboutActivity_;
import com.easy.diabetes.BackupManagerActivity_;
import com.easy.diabetes.DiabetesApplication;
import com.easy.diabetes.R;
import com.easy.diabetes.converter.GlucoseMeasureConverter;
import com.easy.diabetes.dao.DaoMaster;
import com.easy.diabetes.dao.RestoreDatabase;
import com.easy.diabetes.data.BackupManager;
import com.easy.diabetes.dialog.InsertReedemDialogFragment;
import com.easy.diabetes.util.FormattingUtil;
import com.jalteren.exception.ExternalStorageIOException;
import com.jalteren.manager.DialogManager;
import com.jalteren.util.ActivityUtil;
import com.jalteren.util.PackageManagerUtil;
import com.jalteren.util.PreferencesUtil;
import com.jalteren.util.StringUtil;
import com.jalteren.vending.billing.OnInAppBillingPurchase;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class SettingsFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener, OnInAppBillingPurchase,
		Preference.OnPreferenceChangeListener {

	private final Logger log = LoggerFactory.getLogger(SettingsFragment.class);

	private SharedPreferences mPrefs;

	/**
	 * The application graph reference. */
	@App protected DiabetesApplication mApp;

	/**
	 * The preference fired when glucose unit change. */
	private ListPreference mGlucoseUnit = null;

	/**
	 * The preference holding the hypoglycemia level. */
	private EditTextPreference mHypoLevel = null;

	/**
	 * The preference holding the hyperglycemia level. */
	private EditTextPreference mHyperLevel = null;

	/**
	 * The preference opening the backup manager. */
	private Preference mBackupManager = null;

	/**
	 * The preference used to manage the premium account. */
	private Preference mPremiumAccount = null;

	/**
	 * The dialog manager. */
	protected DialogManager mDialogManager = null;

	/**
	 * The erase backup dialog identifier. */
	private static final int DIALOG_ERASE_BACKUP = 1;

	/**
	 * The insert premium account reedem dialog identifier. */
	private static final int DIALOG_INSERT_REEDEM = 2;

    /**
     * The premium account reedem code.
     */
    private static final String REEDEM_CODE = "1897";

	/**
	 * The backup manager. */
	private BackupManager mManager;

    /**
     * The glucose converter.
     */
    private GlucoseMeasureConverter mGlucoseConverter;

	/**
	 * @see android.preference.PreferenceFragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load the settings from XML
		addPreferencesFromResource(R.xml.settings);

		// Create dialog manager
		mDialogManager = new DialogManager(getActivity());

		// Get a reference to the custom preferences
		mGlucoseUnit = (ListPreference) findPreference("glucose_unit");
		mHypoLevel = (EditTextPreference) findPreference("glucose_range_low");
		mHyperLevel = (EditTextPreference) findPreference("glucose_range_high");
		mHypoLevel.setOnPreferenceChangeListener(this);
		mHyperLevel.setOnPreferenceChangeListener(this);
		mBackupManager = findPreference("backup_manager");
		mPremiumAccount = findPreference("premium_account");
		findPreference("data_erase").setOnPreferenceClickListener(this);
		findPreference("backup_manager").setOnPreferenceClickListener(this);
		findPreference("premium_account").setOnPreferenceClickListener(this);
		findPreference("premium_account_reedem").setOnPreferenceClickListener(this);
		findPreference("about").setOnPreferenceClickListener(this);
		findPreference("feedback").setOnPreferenceClickListener(this);

		// The change listener is registered in onResume
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());

		// Prepare dialog fragment interaction management
		mDialogManager.addListener(DIALOG_ERASE_BACKUP, new EraseBackupListener());
		mDialogManager.addListener(DIALOG_INSERT_REEDEM, new InsertReedemListener());

		// Create data manager
		mManager = new BackupManager(mApp.getWritableDaoMaster(), getActivity());
        String feedbackSumamry = String.format(getString(R.string.settings_about_feedback_summary), PackageManagerUtil.getApplicationName(getActivity()));
		findPreference("feedback").setSummary(feedbackSumamry);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restore dialog instances
		mDialogManager.restoreInstance(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save dialog instances
		mDialogManager.saveInstance(outState);
	}

	/**
	 * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content.SharedPreferences,
	 *      java.lang.String)
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		log.info(null);
		updateSettings();
        if (key.equals("glucose_unit")) {
            convertGlucoseUnit(sharedPreferences.getString(key, ""));
        }
    }

	/**
	 * The preferences may have been changed meanwhile by another screen (a backup restore), which
	 * is not the user's choice of unit: the listener runs only while the fragment is resumed, and
	 * each time it resumes the converter starts from the stored unit and the summaries are
	 * refreshed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		mGlucoseConverter = new GlucoseMeasureConverter(mApp.getWritableDaoMaster(), getActivity());
		updateSettings();
	}

	@Override
	public void onPause() {
		super.onPause();
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	public boolean onPreferenceClick(Preference preference) {

		if (preference.getKey().equals("backup_manager")) {
			ActivityUtil.startActivityByClass(getActivity(), BackupManagerActivity_.class);
		} else if (preference.getKey().equals("data_erase")) {
			mDialogManager.showConfirmDeleteDialog(DIALOG_ERASE_BACKUP, R.string.dialog_erase_backup_title, R.string.dialog_erase_backup_message);
		} else if (preference.getKey().equals("premium_account")) {
			boolean premium = PreferencesUtil.getBoolean(getActivity(), "premium_account", false);
			if (!premium) {
				if (mApp.getInAppBillingService().isInAppPurhcaseSupported())
					mApp.getInAppBillingService().launchInAppPurchaseFlow(getActivity(), PREMIUM_0001, 1000, this);
				else
					Toast.makeText(getActivity(), R.string.toast_premium_billing_not_suppoterd, Toast.LENGTH_SHORT).show();
			}
		} else if (preference.getKey().equals("premium_account_reedem")) {
			mDialogManager.show(DIALOG_INSERT_REEDEM, new InsertReedemDialogFragment());
		} else if (preference.getKey().equals("about")) {
			ActivityUtil.startActivityByClass(getActivity(), AboutActivity_.class);
		} else if (preference.getKey().equals("feedback")) {
			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"));
	        i.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.settings_about_feedback_mail_subject), PackageManagerUtil.getApplicationName(getActivity())));
	        startActivity(i);		}

		return true;
	}

	/**
	 * A glucose range is stored only if it reads as a number, as every reader of the ranges parses
	 * it; an emptied field keeps the stored one.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		try {
			Float.parseFloat((String) newValue);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Handles an insert premium account reedem dialog click.
	 */
	class InsertReedemListener implements DialogInterface.OnClickListener, DialogManager.DialogManagerListener {

		public void onClick(DialogInterface dialog, int whichButton) {
			EditText editText = (EditText) ((AlertDialog) dialog).findViewById(R.id.edit_text_reedem_code);
			String text = editText.getEditableText().toString();

			if (text.equals(REEDEM_CODE)) {
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putBoolean("premium_account", true);
				editor.putBoolean("premium_account_reedem", true);
				editor.commit();

				updateSettings();
			} else {
				Toast.makeText(getActivity(), R.string.toast_premium_reedem_invalid, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Handles an erase backup dialog click.
	 */
	class EraseBackupListener implements DialogInterface.OnClickListener, DialogManager.DialogManagerListener {

		public void onClick(DialogInterface dialog, int whichButton) {
			// Reinitialize database
			DaoMaster.OpenHelper helper = mApp.getOpenHelper();
			if (helper instanceof RestoreDatabase) {
				RestoreDatabase restoreHelp = (RestoreDatabase) helper;
				restoreHelp.restoreDatabase();
				showToast(getString(R.string.toast_erase));
			}
		}

	}

	private static final String PREMIUM_0001 = "premium_0001";

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mApp.getInAppBillingService().handleActivityResult(requestCode, resultCode, data);
	}

	public void onPurchaseComplete(int responseCode, String theDataString) {
		if (responseCode == 0) {
			PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).edit().putBoolean("premium_account", true).commit();
			updateSettings();
		}
	}

	/**
	 * Update application settings status summary.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	protected void updateSettings() {
		String measureUnit = mPrefs.getString("glucose_unit", "");
		// The preferences keep the value they loaded; the converter and a restore write the
		// stored ones directly, so the dialogs are given them again.
		mGlucoseUnit.setValue(measureUnit);
		mHypoLevel.setText(mPrefs.getString("glucose_range_low", ""));
		mHyperLevel.setText(mPrefs.getString("glucose_range_high", ""));
		mGlucoseUnit.setSummary(StringUtil.formatString(getActivity(), R.string.settings_glucose_unit_summary, measureUnit));

		float hypoLevel = Float.parseFloat(mPrefs.getString("glucose_range_low", ""));
		String hypoText = FormattingUtil.formatGlucoseMeasure(mPrefs, hypoLevel);
		mHypoLevel.setSummary(StringUtil.formatString(getActivity(), R.string.settings_glucose_range_hypo_summary, hypoText, measureUnit));
		
		float hyperLevel = Float.parseFloat(mPrefs.getString("glucose_range_high", ""));
		String hyperText = FormattingUtil.formatGlucoseMeasure(mPrefs, hyperLevel);
		mHyperLevel.setSummary(StringUtil.formatString(getActivity(), R.string.settings_glucose_range_hyper_summary, hyperText, measureUnit));

		if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			try {
				mBackupManager.setEnabled(true);
				int backupNumber = mManager.getBackupNumber();

				if (backupNumber > 0) {
					mBackupManager.setSummary(StringUtil.formatString(getActivity(), R.string.settings_section_data_restore, backupNumber));
				} else {
					mBackupManager.setSummary(null);
				}
			} catch (ExternalStorageIOException e) {
				mBackupManager.setSummary(null);
			}
		} else {
			mBackupManager.setEnabled(false);
			mBackupManager.setSummary(getString(R.string.backup_manager_disable_for_permission));
		}

		boolean premiumAccount = mPrefs.getBoolean("premium_account", false);
		if (premiumAccount) {
			mPremiumAccount.setSummary(R.string.settings_section_premium_summary_enabled);
		} else {
			mPremiumAccount.setSummary(R.string.settings_section_premium_summary_disabled);
		}
	}

    /**
     * Convert all measurements to reference unit to newUnit one.
     *
     * @param newMeasureUnit The glucose unit in which final measurements must be stored.
     */
    @Background
    protected void convertGlucoseUnit(String newMeasureUnit) {
        mGlucoseConverter.convert(newMeasureUnit);
        updateSettings();
    }

	/**
	 * Shows a short toast message.
	 * 
	 * @param message message
	 */
	@UiThread
	protected void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
