/*
 * A screen that lists the users the current user follows. initData puts a single AttentionFrament
 * into a NoScrollViewPager, and that fragment does its own loading and display. The list callbacks
 * below are empty, and the back button closes the screen through AppManager.
 */
package com.draledex.game.page.mycenter.attention;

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

public class AttentionActivity extends BaseMVPActivity {
    private AttentionFrament attentionFragment;
    @BindView(R.id.main_viewPager)
    NoScrollViewPager main_viewPager;

    /**
     * Adds no Intent flags; under Android's rules a non-Activity context would need
     * FLAG_ACTIVITY_NEW_TASK to start this screen.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AttentionActivity.class);
        context.startActivity(starter);
    }
    @Override
    protected void initData() {
        attentionFragment = new AttentionFrament();
        // Builds an adapter with one page and no titles; the cast gives the null argument the type
        // String[].
        ModelPagerAdapter adapter = new BaseFragmentPagerAdapter.PagerBuilder(getSupportFragmentManager())
                .addFragment(attentionFragment)
                .build((String[]) null);
        main_viewPager.setAdapter(adapter);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attention;
    }

    /**
     * The activity keeps these data callbacks empty because AttentionFrament receives and shows
     * the list itself.
     */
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
    /**
     * Bound by AttentionActivityUnbinder to iv_back; the screen closes through AppManager's
     * finishActivity.
     */
    @OnClick(R.id.iv_back)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }
}
