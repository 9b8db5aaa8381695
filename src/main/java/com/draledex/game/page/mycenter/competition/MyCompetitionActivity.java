/*
 * Shows two competition lists as tabs in a ViewPager, a participation list first and an OB list
 * second, each fragment loading its own data. The activity's own presenter is used only after a
 * match is created: a result code of 8015 for request 8014 triggers a "user_details_enhance"
 * request and a refresh of the OB list. showResult then copies the returned chat_room_jurisdiction
 * into the saved user info and, when it is "1", shows the OB fragment's chat room icon. The list
 * callbacks required by CompetitionListView are left empty.
 */
package com.draledex.game.page.mycenter.competition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.UaListBean;
import com.draledex.game.beans.UserInfoModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.main.match.CreateMatchActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.widget.tabstrip.PagerSlidingTabStrip;
import com.draledex.game.widget.tabstrip.ViewPageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCompetitionActivity extends BaseMVPActivity implements CompetitionListView<UaListBean> {

    /**
     * Filled in styleTabStrip and used there to turn dp and sp sizes into pixels.
     */
    private DisplayMetrics displayMetrics;
    @BindView(R.id.pager_tabstrip)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    protected ViewPageFragmentAdapter pagerAdapter;
    private ParticipationFragment participationFragment;
    private OBParticipationFragment obParticipationFragment;
    /**
     * Order sets tab order: index 0 is participation and index 1 is OB. The code that reads index
     * 1 from the fragment manager relies on this order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, MyCompetitionActivity.class);
        context.startActivity(starter);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MyCompetitionActivity.class), requestCode);
    }

    @Override
    protected BaseRequest createPresenter() {
        // Delegates to the lazy getter so the base class and this class share one presenter
        // instance.
        return getPresenter();
    }

    /**
     * Left empty: the lists live in the fragments, not in this activity.
     */
    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List data) {

    }

    @Override
    public void setData(List data) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    protected void initData() {
        setupTabs();
    }

    private void setupTabs() {
        participationFragment = new ParticipationFragment();
        obParticipationFragment = new OBParticipationFragment();

        fragments.add(participationFragment);
        fragments.add(obParticipationFragment);

        // Titles pair with fragments by position.
        String[] titles = {"\u6211\u53c2\u4e0e\u7684\u8d5b\u4e8b", "OB\u7684\u8d5b\u4e8b"};
        //实例化ViewPageFragment Adapter
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),
                fragments, titles);

        // With only two pages, a limit of 1 keeps both fragments alive, so the OB fragment stays
        // reachable for the refresh below.
        mViewPager.setOffscreenPageLimit(1); //缓存的页面数量

        //绑定View
        mViewPager.setAdapter(pagerAdapter);

        mTabStrip.setViewPager(mViewPager);
        styleTabStrip();

        // The listener goes on the tab strip, not the pager; all its methods are empty.
        mTabStrip.setOnPageChangeListener(pageChangeListener);
    }

    private void styleTabStrip() {
        displayMetrics = this.getResources().getDisplayMetrics();
        mTabStrip.setShouldExpand(true);
        mTabStrip.setDividerColor(0);
        // applyDimension scales by screen density and the cast truncates, e.g. 1dp at density 2.0
        // gives 2px and at 1.5 gives 1px.
        mTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
        mTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics));
        mTabStrip.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 15, displayMetrics));
        mTabStrip.setTextColor(this.getResources().getColor(R.color.white));
        // Integer division, e.g. a displayWidth of 20 gives a padding of 2.
        mTabStrip.setLinePadding(AppConfig.displayWidth / 7);

        mTabStrip.setSelectedTextColor(this.getResources().getColor(
                R.color.color_bt_yellow3));
        mTabStrip.setTabBackground(0);
        mTabStrip.setUnderlineColor(getResources().getColor(R.color.transparent));
        mTabStrip.setIndicatorColor(this.getResources().getColor(
                R.color.color_bt_yellow3));

    }

    /**
     * Does nothing on any page event.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycompetition;
    }

    /**
     * Creates the presenter on first use; the cast relies on the presenter only ever being made
     * here.
     */
    protected CompetitionListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new CompetitionListPresenter(this);
        }
        return (CompetitionListPresenter) presenter;
    }

    @OnClick(R.id.iv_back)
    void clickback(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    @OnClick(R.id.tv_establish)
    void clickestablish(View v) {
        // 8014 is the request code checked in onActivityResult.
        CreateMatchActivity.launchForResult(this, 8014);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request and result code pair refreshes anything; other results are ignored.
        if (requestCode == 8014 && resultCode == 8015) {
            MyUserInfo myUserInfo = getPresenter().getUserInfo(this);
            // The details request is sent only when the stored user has a non-empty cloud_user_id,
            // as a JSON body with the single key "Identifier".
            if(myUserInfo!=null && !TextUtils.isEmpty(myUserInfo.cloud_user_id)) {
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"Identifier"},
                        new String[]{myUserInfo.cloud_user_id}), "user_details_enhance");
            }
            // The OB list is refreshed even when no details request was sent.
            OBParticipationFragment obParticipationFragment = (OBParticipationFragment) getSupportFragmentManager().getFragments().get(1);
            obParticipationFragment.refreshList();
        }
    }

    @Override
    public void showList(List<UaListBean> list) {

    }

    @Override
    public void showResult(Object result, String tag) {
        if (tag.equals("user_details_enhance")) {
            UserInfoModel userInfoModel = (UserInfoModel) result;
            MyUserInfo myUserInfo = getPresenter().getUserInfo(MyCompetitionActivity.this);
            // Only chat_room_jurisdiction is copied into the stored user info before it is saved
            // back.
            myUserInfo.chat_room_jurisdiction = userInfoModel.chat_room_jurisdiction;
            getPresenter().saveUserInfo(MyCompetitionActivity.this, myUserInfo);
            // Only "1" shows the icon; any other value leaves its visibility unchanged.
            if (myUserInfo.chat_room_jurisdiction.equals("1")) {
                OBParticipationFragment obParticipationFragment = (OBParticipationFragment) getSupportFragmentManager().getFragments().get(1);
                obParticipationFragment.chatRoomIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showMessage(String msg) {

    }
}
