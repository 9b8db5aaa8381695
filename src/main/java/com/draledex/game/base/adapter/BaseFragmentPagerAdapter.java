/*
 * Serves pages to a ViewPager from its own fragment list and titles array, while the nested
 * PagerBuilder collects fragments and optional titles into a FragmentPageData that backs a
 * ModelPagerAdapter. To use the builder, construct it with a FragmentManager, call addFragment
 * once per page in display order, then call build with a titles array or null. The adapter
 * returned by build is a ModelPagerAdapter, not this class.
 */
package com.draledex.game.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter based on {@link FragmentStatePagerAdapter}.
 */
public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Returning POSITION_NONE for every object makes the pager treat each existing page as removed
     * on notifyDataSetChanged, so pages are rebuilt through getItem instead of being kept.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

  
    private List<? extends Fragment> fragments = new ArrayList<>();

    protected BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(final int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    private String[] titles;

    @Override
    public CharSequence getPageTitle(final int position) {
        // Indexes the titles array directly, so position must be below its length.
        return titles[position];
    }

    public static class PagerBuilder {
        private FragmentManager fragmentManager;
        /**
         * Fragments are kept in the order addFragment was called, and that order becomes the page
         * order.
         */
        private final ArrayList<Fragment> fragments = new ArrayList<>();

        public PagerBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public PagerBuilder addFragment(Fragment fragment) {
            fragments.add(fragment);
            return this;
        }

        /**
         * Titles are copied into a list in array order, and FragmentPageData pairs them with
         * fragments by index, so two fragments with titles {"A","B"} give page 0 the title A. With
         * null titles the page data holds no titles, and ModelPagerAdapter falls back to the
         * default title.
         */
        public ModelPagerAdapter build(String[] titles) {
            FragmentPageData pageData = new FragmentPageData();
            if (titles != null) {
                List<String> titles_ = new ArrayList<>();
                for (int i = 0; i < titles.length; i++) {
                    titles_.add(titles[i]);
                }
                pageData.addFragmentsWithTitles(fragments, titles_);
            } else {
                pageData.addFragments(fragments);
            }

            return new ModelPagerAdapter(fragmentManager, pageData);
        }
    }
}
