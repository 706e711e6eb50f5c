/*
 * Launcher screen. After the views are bound, init builds the sections adapter, keeps every page
 * alive, listens for page changes and asks for the storage write permission when it is missing.
 * Selecting a page tells that page's fragment to refresh. The export item opens a format picker;
 * export then reads the first and last measure times, builds an exporter for the chosen format
 * over that span and shares the resulting file, turning an IOException into an error dialog.
 */
package com.easy.diabetes;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.easy.diabetes.adapter.AppSectionsPagerAdapter;
import com.easy.diabetes.dao.QueryHelper;
import com.easy.diabetes.data.Exporter;
import com.easy.diabetes.data.FileFormat;
import com.easy.diabetes.fragment.BaseFragment;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Launcher: the four sections in a pager with their titles. The sections' option menus are
 * handled here.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Request code that identifies the storage permission request in its result callback.
     */
    private static final int REQUEST_WRITE_STORAGE = 1;

    private final Logger log = LoggerFactory.getLogger(MainActivity.class);

    @ViewById(R.id.pager)
    protected ViewPager mViewPager;

    private AppSectionsPagerAdapter mAdapter;

    @AfterViews
    protected void init() {
        mAdapter = new AppSectionsPagerAdapter(getFragmentManager(), this);
        // Every section stays loaded, so a selected page always has its fragment to update.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount() - 1);
        mViewPager.setAdapter(mAdapter);
        // Registered after setAdapter; from then on each page change calls onPageSelected.
        mViewPager.addOnPageChangeListener(this);

        // Backups need the storage permission; the settings keep the backup manager disabled
        // until it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous: the dialog appears later and init returns without
            // waiting for the answer.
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

    /**
     * Asks for the file format (the items follow FileFormat's order), then exports every measure
     * and shares the file.
     */
    @OptionsItem(R.id.action_export)
    protected void chooseExportFormat() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.export_title)
                .setItems(R.array.export_formats, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index in R.array.export_formats; for example,
                        // the first item maps to ordinal 0.
                        export(FileFormat.fromOrdinal(which));
                    }
                })
                .show();
    }

    private void export(FileFormat format) {
        SQLiteDatabase db = mApp.getReadableDatabase();
        // A null first means no measure exists, and the method stops with a toast before last is
        // used.
        DateTime first = QueryHelper.selectOneDate(db, QueryHelper.FIRST_TIME_MEASURE_SQL, null);
        DateTime last = QueryHelper.selectOneDate(db, QueryHelper.LAST_TIME_MEASURE_SQL, null);
        if (first == null) {
            Toast.makeText(this, R.string.gen_no_data, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The export covers the whole stored span, from the first to the last measure time,
            // converted to java.util.Date.
            File file = Exporter.createExporter(this, mApp.getWritableDaoMaster(), format)
                    .export(first.toDate(), last.toDate());
            // The file goes out as a file: URI with format.getType() as the intent type, and the
            // system lets the user pick the receiving app.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(format.getType());
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(share);
        } catch (IOException e) {
            // Logged with a null message, so only the exception and its stack trace describe the
            // failure.
            log.error(null, e);
            mDialogManager.showErrorDialog(R.string.export_error);
        }
    }
}
