/*
 * Feeds a four-page pager: page 0 is measure entry, 1 history, 2 chart and 3 statistics. Titles
 * are taken by position from the tabs_name string array in ctx's resources.
 */
package com.easy.diabetes.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.easy.diabetes.R;
import com.easy.diabetes.fragment.ChartFragment_;
import com.easy.diabetes.fragment.HistoryFragment_;
import com.easy.diabetes.fragment.MeasureFragment_;
import com.easy.diabetes.fragment.StatFragment_;

public class AppSectionsPagerAdapter extends FragmentPagerAdapter {
    private Context ctx = null;

    public AppSectionsPagerAdapter(FragmentManager fm, Context ctx) {
        super(fm);
        this.ctx = ctx;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new MeasureFragment_();
            case 1:
                return new HistoryFragment_();
            case 2:
                return new ChartFragment_();
            default:
                // Any index other than 0 to 2 lands here, which covers page 3.
                return new StatFragment_();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // tabs_name must hold at least getCount() entries, or this read goes out of bounds.
        return ctx.getResources().getStringArray(R.array.tabs_name)[position];
    }

    @Override
    public int getCount() {
        return 4;
    }
}
