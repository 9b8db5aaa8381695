/*
 * Holds an ordered list of pages, each a title plus either a ready fragment or the class and
 * arguments to build one, and serves them to FragmentPagerAdapter by position. The fragment-list
 * constructor fills every page at once. The pager constructor starts empty, attaches itself to the
 * pager and strip, and then grows through addTab, which refreshes both views. getItem builds a
 * page's fragment on first request and keeps it in the page. getCount and getPageTitle read the
 * same list, so tabs and pages stay aligned by index.
 */
package com.draledex.game.widget.tabstrip;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment pages with titles for a ViewPager and its PagerSlidingTabStrip.
 * <p>
 * Two ways to fill it:
 * <ul>
 * <li>{@code new ViewPageFragmentAdapter(fm, fragments, titles)}: the given fragment instances,
 * titled by index; the caller sets it on the pager and the strip.</li>
 * <li>{@code new ViewPageFragmentAdapter(fm, strip, pager, tabCount)}: sets itself on the pager
 * and binds the strip; each {@link #addTab} then adds a page whose fragment is created from its
 * class and arguments when the pager first needs it.</li>
 * </ul>
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

    /**
     * One entry per tab. fragment is set from the start by the list constructor; for pages added
     * by addTab it stays null until getItem first builds it.
     */
    private static class Page {
        final String title;
        final String tag;
        final Class<?> fragmentClass;
        final Bundle args;
        Fragment fragment;

        Page(String title, String tag, Class<?> fragmentClass, Bundle args, Fragment fragment) {
            this.title = title;
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.args = args;
            this.fragment = fragment;
        }
    }

    /**
     * A page's index in this list is both its pager position and its tab index.
     */
    private final List<Page> pages;
    private final PagerSlidingTabStrip tabStrip;
    private final ViewPager viewPager;
    private final Context context;

    public ViewPageFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.pages = new ArrayList<>(fragments.size());
        this.tabStrip = null;
        this.viewPager = null;
        this.context = null;
        for (int i = 0; i < fragments.size(); i++) {
            // Titles pair with fragments by index, so a missing or short titles array leaves the
            // remaining pages with empty titles.
            String title = titles != null && i < titles.length ? titles[i] : "";
            Fragment fragment = fragments.get(i);
            pages.add(new Page(title, null, fragment.getClass(), null, fragment));
        }
    }

    /**
     * @param tabCount how many tabs the caller is about to add
     */
    public ViewPageFragmentAdapter(FragmentManager fm, PagerSlidingTabStrip tabStrip, ViewPager viewPager, int tabCount) {
        super(fm);
        // Math.max keeps the initial capacity from going negative, which ArrayList rejects; the
        // count only sizes the list, and the pages themselves come from addTab.
        this.pages = new ArrayList<>(Math.max(tabCount, 0));
        this.tabStrip = tabStrip;
        this.viewPager = viewPager;
        this.context = viewPager.getContext();
        // Both calls happen while the list is still empty; each addTab afterwards refreshes the
        // pager and then the strip.
        viewPager.setAdapter(this);
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Adds a page titled {@code title}; its fragment is {@code fragmentClass} created with
     * {@code args}. {@code tag} names the page.
     */
    public void addTab(String title, String tag, Class<?> fragmentClass, Bundle args) {
        pages.add(new Page(title, tag, fragmentClass, args, null));
        // Without these calls the pager and strip would keep the count they last saw; the strip is
        // null for adapters built from a fragment list, hence the check.
        notifyDataSetChanged();
        if (tabStrip != null) {
            tabStrip.notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        Page page = pages.get(position);
        // FragmentPagerAdapter calls getItem only when its manager holds no fragment for the
        // position; caching here keeps one instance per page across repeated calls.
        if (page.fragment == null) {
            // The pager constructor always sets context; list pages never reach this branch
            // because their fragment is never null.
            Context ctx = context != null ? context : (viewPager != null ? viewPager.getContext() : null);
            // Creates the class through its no-argument constructor with args as its arguments;
            // e.g. addTab("Hot", "hot", HotFragment.class, b) yields a new HotFragment holding b
            // on the first getItem(0).
            page.fragment = Fragment.instantiate(ctx, page.fragmentClass.getName(), page.args);
        }
        return page.fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }
}
