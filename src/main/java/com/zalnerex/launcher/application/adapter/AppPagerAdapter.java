/*
 * Shows one page per inner list of the pages list; the lists themselves stay with the caller,
 * since each AppFragment gets only its position.
 */
package com.zalnerex.launcher.application.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalnerex.launcher.application.AppFragment;
import com.zalnerex.launcher.common.data.entity.AppInfo;

import java.util.List;

/**
 * One AppFragment per page of apps; each page reads its apps from the shared AppViewModel by its index.
 */
public class AppPagerAdapter extends FragmentStatePagerAdapter {
    private List<? extends List<AppInfo>> pages;

    public AppPagerAdapter(FragmentManager fm, List<? extends List<AppInfo>> pages) {
        super(fm);
        this.pages = pages;
    }

    /**
     * Replaces the lists and makes the pager recount its pages.
     */
    public void setDataList(List<? extends List<AppInfo>> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return AppFragment.Companion.newInstance(position);
    }

    @Override
    public int getCount() {
        // A null list means no pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page has an empty title.
        return "";
    }
}
