/*
 * Shows a single RechargeRecordFragment inside a NoScrollViewPager and closes through AppManager
 * when the back view is clicked. initData fills the pager and needs main_viewPager to be bound
 * before it runs. The list callbacks the base activity requires do nothing here, because the
 * fragment requests and shows its own records.
 */
package com.draledex.game.page.account.rechargerecord;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.adapter.BaseFragmentPagerAdapter;
import com.draledex.game.base.adapter.ModelPagerAdapter;
import com.draledex.game.utils.AppManager;
import com.draledex.game.widget.NoScrollViewPager;

import java.util.List;

public class RechargeRecordActivity extends BaseMVPActivity {

    private RechargeRecordFragment fragment;

    /**
     * Set by RechargeRecordActivityUnbinder. It is null before binding and after unbind.
     */
    @BindView(R.id.main_viewPager)
    NoScrollViewPager main_viewPager;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_record;
    }


    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {

        fragment = new RechargeRecordFragment();

        // The fragment is the pager's only page, so the adapter holds exactly one item.
        ModelPagerAdapter adapter = new BaseFragmentPagerAdapter.PagerBuilder(getSupportFragmentManager())
                .addFragment(fragment)
                .build(null);
        main_viewPager.setAdapter(adapter);
    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public void setData(List list) {

    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void onLoadFailed() {

    }

    @OnClick({R.id.iv_back})
    void clickback(View view) {
        // The activity closes through AppManager's finishActivity, passing itself.
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * Static launcher that needs only a Context and passes no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeRecordActivity.class);
        context.startActivity(intent);
    }
}
