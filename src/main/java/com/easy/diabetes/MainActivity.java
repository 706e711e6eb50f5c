package com.easy.diabetes;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.easy.diabetes.adapter.AppSectionsPagerAdapter;
import com.easy.diabetes.fragment.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

/**
 * Launcher: the four sections in a pager with their titles. The sections' option menus are
 * handled here.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final int REQUEST_WRITE_STORAGE = 1;

    @ViewById(R.id.pager)
    protected ViewPager mViewPager;

    private AppSectionsPagerAdapter mAdapter;

    @AfterViews
    protected void init() {
        mAdapter = new AppSectionsPagerAdapter(getFragmentManager(), this);
        // Every section stays loaded, so a selected page always has its fragment to update.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount() - 1);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);

        // Backups need the storage permission; the settings keep the backup manager disabled
        // until it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Returns the fragment the adapter already holds for this position.
        BaseFragment fragment = (BaseFragment) mAdapter.instantiateItem(mViewPager, position);
        fragment.onUpdate(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @OptionsItem(R.id.action_settings)
    protected void openSettings() {
        SettingsActivity_.intent(this).start();
    }
}
