package com.easy.diabetes;

import android.os.Bundle;

import com.easy.diabetes.fragment.SettingsFragment_;
import com.jalteren.util.FragmentUtil;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;

/**
 * Shows the settings fragment, as AboutActivity shows its fragment.
 */
@EActivity
public class SettingsActivity extends BaseActivity {

    private static final String SETTINGS_TAG = "SettingsTAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_content_view);

        // A recreated activity gets its fragment back from the fragment manager.
        if (FragmentUtil.findFragmentByTag(this, SETTINGS_TAG) == null) {
            FragmentUtil.addFragment(this, R.id.content_view, SettingsFragment_.builder().build(), SETTINGS_TAG);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @OptionsItem(android.R.id.home)
    protected void goUp() {
        finish();
    }
}
