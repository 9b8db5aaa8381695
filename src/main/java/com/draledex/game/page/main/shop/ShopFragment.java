/*
 * Shop screen that hosts three child fragments as swipeable pages under a styled tab strip. After
 * the views are bound, initPages builds the pages, puts them in an adapter with a matching title
 * array, attaches the adapter to the ViewPager, and ties the tab strip to that pager. initTabStrip
 * then converts dp and sp sizes to pixels for the current display and applies the colors. The list
 * callbacks from the base class are left empty.
 */
package com.draledex.game.page.main.shop;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import butterknife.BindView;

import com.draledex.game.R;
import com.draledex.game.base.fragment.BaseFragment;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.main.shop.frame.FrameListFragment_new;
import com.draledex.game.page.main.shop.privilegefragment.PrivilegeListFragment;
import com.draledex.game.page.main.shop.prizefragment.PrizeListFragment_new;
import com.draledex.game.widget.tabstrip.PagerSlidingTabStrip;
import com.draledex.game.widget.tabstrip.ViewPageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description  商城
 */

public class ShopFragment extends BaseFragment {
    /**
     * Both views are assigned by ShopFragmentUnbinder, so they are only usable once binding has
     * run, which is before afterViewCreated.
     */
    @BindView(R.id.pager_tabstrip)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    PrizeListFragment_new prizeFragment;
    FrameListFragment_new frameFragment;
    PrivilegeListFragment privilegeFragment;
    protected ViewPageFragmentAdapter pagerAdapter;
    private DisplayMetrics displayMetrics;
    /**
     * The position of each fragment in this list must match the position of its title in the title
     * array, since the adapter pairs them by index.
     */
    private List<Fragment> fragments = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_shop;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // Runs here rather than in a constructor because it needs the bound pager and tab strip.
        initPages();
    }
    private void initPages() {
        prizeFragment = new PrizeListFragment_new();
        frameFragment = new FrameListFragment_new();
        privilegeFragment=new PrivilegeListFragment();
        fragments.add(prizeFragment);
        fragments.add(frameFragment);
        fragments.add(privilegeFragment);
        String[] titles = new String[]{"奖品","头像框","特权"};
        // The child fragment manager nests the pages inside this fragment, so they follow this
        // fragment's lifecycle.
        pagerAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), fragments, titles);
        // Keeps one page on each side of the current one; with three pages, selecting the middle
        // one keeps all three alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(pagerAdapter);
        // The strip must be attached to the pager that already has its adapter, so it can read the
        // page count and titles.
        mTabStrip.setViewPager(mViewPager);
        initTabStrip();
        mTabStrip.setOnPageChangeListener(pageListener);
    }

    /**
     * All three callbacks are empty, so the listener set above has no effect on page changes.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    private void initTabStrip() {
        // Density is read from the current resources, so the pixel sizes below change with the
        // device.
        displayMetrics = getResources().getDisplayMetrics();
        mTabStrip.setShouldExpand(true);
        mTabStrip.setDividerColor(0);
        // applyDimension returns a float and the cast truncates it: 1dp at density 2.75 is 2.75px,
        // which becomes 2.
        mTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
        mTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics));
        // The text size is passed as pixels converted from 15sp, so it also follows the user's
        // font scale.
        mTabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, displayMetrics));
        mTabStrip.setTextColor(getResources().getColor(R.color.white));
        // Integer division: a displayWidth of 1080 gives a padding of 60.
        mTabStrip.setLinePadding(AppConfig.displayWidth/18);
        mTabStrip.setSelectedTextColor(getResources().getColor(R.color.color_bt_yellow3));//选中字体颜色
        // Zero is passed as the tab background resource.
        mTabStrip.setTabBackground(0);
        mTabStrip.setUnderlineColor(getResources().getColor(R.color.transparent));
        mTabStrip.setIndicatorColor(getResources().getColor(R.color.color_bt_yellow3));//指示器颜色
    }
    @Override
    public void setData(List datas) {

    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void appendData(List datas) {

    }
}
