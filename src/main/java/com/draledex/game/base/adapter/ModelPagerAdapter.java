/*
 * Adapts a FragmentPageData to FragmentPagerAdapter by delegating fragment lookup, page count and
 * titles to it.
 */
package com.draledex.game.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * ModelPagerAdapter based on {@link FragmentPagerAdapter}.
 */
public class ModelPagerAdapter extends FragmentPagerAdapter {

    protected FragmentPageData pageData;

    public ModelPagerAdapter(final FragmentManager fm, final FragmentPageData pageData) {
        super(fm);
        this.pageData = pageData;
    }

    @Override
    public Fragment getItem(final int position) {
        return pageData.getFragment(position);
    }

    @Override
    public int getCount() {
        return pageData.getCount();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // When any titles were supplied, the title at this position is returned. Otherwise the
        // base PagerAdapter title is used, which is null by default.
        return pageData.hasTitles() ? pageData.getTitle(position) : super.getPageTitle(position);
    }
}
