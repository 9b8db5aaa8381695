/*
 * Base fragment that shows a tab strip over a ViewPager and hands subclasses a
 * ViewPageFragmentAdapter built on the child fragment manager. It overrides BaseFragment's
 * onCreateView, so the cached root view, ButterKnife binding, presenter and state helper from that
 * class are not set up here. onViewCreated finds the views, builds the adapter, then calls
 * setupPager before bindAdapter.
 */
package com.draledex.game.base.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draledex.game.R;
import com.draledex.game.widget.tabstrip.PagerSlidingTabStrip;
import com.draledex.game.widget.tabstrip.ViewPageFragmentAdapter;

public abstract class BaseViewPagerFragment extends BaseFragment {
    protected ViewPager viewPager;
    protected PagerSlidingTabStrip tabStrip;
    protected ViewPageFragmentAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent the layout's root layout parameters are not applied, and the view is
        // inflated anew on each call.
        return inflater.inflate(R.layout.base_viewpage_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tabstrip);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pagerAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), tabStrip, viewPager, 5);
        setupPager();
        bindAdapter(pagerAdapter);
    }

    protected void setupPager() {
    }

    protected abstract void bindAdapter(ViewPageFragmentAdapter pagerAdapter);


}
