/*
 * Builds the match home page as a two-tab pager that holds a recommendation fragment and a news
 * fragment, with a styled tab strip above it. afterViewCreated calls initTabs, which fills the
 * fragment list, creates the adapter on the child fragment manager, attaches it to the pager and
 * then links the strip. styleTabStrip converts dp and sp sizes with the current display metrics.
 * The list callbacks and the page-change listener have empty bodies.
 */
package com.draledex.game.page.main.match;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import butterknife.BindView;

import com.draledex.game.R;
import com.draledex.game.base.fragment.BaseFragment;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.main.match.newrecommend.RecommendFragmentNew;
import com.draledex.game.widget.tabstrip.PagerSlidingTabStrip;
import com.draledex.game.widget.tabstrip.ViewPageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏赛事的主页界面（包括推荐和资讯）
 */

public class MatchFragment extends BaseFragment{

    @BindView(R.id.pager_tabstrip)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.pager)
    public ViewPager mViewPager;
    /**
     * The order here must match the titles array, because the adapter pairs fragments and titles
     * by index.
     */
    private List<Fragment> fragments = new ArrayList<>();
    protected ViewPageFragmentAdapter pagerAdapter;
    private DisplayMetrics displayMetrics;
    RecommendFragment recommendFragment;
    NewsFragment newsFragment;
    RecommendFragmentNew recommendFragmentNew;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_match;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // initTabs needs mViewPager and mTabStrip to be bound already.
        initTabs();
    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public void setData(List list) {

    }

    @Override
    public void onLoadFailed() {

    }
    private void initTabs() {
        recommendFragment = new RecommendFragment();
        newsFragment = new NewsFragment();
        recommendFragmentNew = new RecommendFragmentNew();
        // Only these two fragments are paged: tab 0 shows recommendations and tab 1 shows news.
        fragments.add(recommendFragmentNew);
        fragments.add(newsFragment);
        String[] titles = { "推荐", "资讯" };
        // The child fragment manager keeps the pages owned by this fragment.
        pagerAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), fragments, titles);
        // With two pages, a limit of 1 keeps both alive while either one is shown.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(pagerAdapter);
        // Attached after setAdapter so the strip sees the pager's adapter and titles.
        mTabStrip.setViewPager(mViewPager);
        styleTabStrip();
        mTabStrip.setOnPageChangeListener(pageChangeListener);
    }


    private void styleTabStrip() {
        displayMetrics=this.getResources().getDisplayMetrics();
        mTabStrip.setShouldExpand(true);
        mTabStrip.setDividerColor(Color.TRANSPARENT);
        // dp and sp values are scaled by density; for example, 2 dp at density 2.0 gives a 4 px
        // indicator.
        mTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
        mTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics));
        mTabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, displayMetrics));
        mTabStrip.setTextColor(getResources().getColor(R.color.white));
        // Integer division, so a displayWidth of 25 gives a padding of 2.
        mTabStrip.setLinePadding(AppConfig.displayWidth/10);
        mTabStrip.setSelectedTextColor(getResources().getColor(R.color.color_bt_yellow3));
        mTabStrip.setTabBackground(0);
        mTabStrip.setUnderlineColor(getResources().getColor(R.color.transparent));
        mTabStrip.setIndicatorColor(getResources().getColor(R.color.color_bt_yellow3));
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        @Override
        public void onPageSelected(int position) {

        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

}
