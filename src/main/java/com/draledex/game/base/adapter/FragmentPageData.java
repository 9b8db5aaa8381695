/*
 * Holds a list of fragments and a list of page titles, matched by index, for ModelPagerAdapter to
 * read. Titles are present only after addFragmentsWithTitles, and hasTitles then reports true.
 */
package com.draledex.game.base.adapter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageData {

    private List<CharSequence> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public int getCount() {
        return fragments.size();
    }

    public boolean hasTitles() {
        return titles.size() != 0;
    }

    public CharSequence getTitle(final int position) {
        return titles.get(position);
    }

    public FragmentPageData addFragments(List<? extends Fragment> fragments) {
        this.fragments.addAll(fragments);
        return this;
    }

    /**
     * Titles are appended before the fragments, and the two lengths are never compared, so the
     * lists pair up only by index.
     */
    public FragmentPageData addFragmentsWithTitles(List<? extends Fragment> fragments, List<String> titlesList) {
        this.titles.addAll(titlesList);
        addFragments(fragments);
        return this;
    }
}
