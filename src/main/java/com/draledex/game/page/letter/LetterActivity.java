/*
 * Screen that hosts a single ConversationFragment inside a NoScrollViewPager, with a back button
 * that closes it through AppManager. main_viewPager is assigned by LetterActivityUnbinder, so
 * initData depends on that binding having run first.
 */
package com.draledex.game.page.letter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseActivity;
import com.draledex.game.base.adapter.BaseFragmentPagerAdapter;
import com.draledex.game.utils.AppManager;
import com.draledex.game.widget.NoScrollViewPager;

public class LetterActivity extends BaseActivity {


    @BindView(R.id.main_viewPager)
    NoScrollViewPager main_viewPager;

    private ConversationFragment conversationFragment;

    @Override
    protected void initData() {
        conversationFragment=new ConversationFragment();


        // The builder is given one fragment and no titles, so the pager holds a single page.
        main_viewPager.setAdapter(new BaseFragmentPagerAdapter.PagerBuilder(getSupportFragmentManager())
                .addFragment(conversationFragment)
                .build((String[]) null));
    }
    /**
     * Starts this screen from any Context with an explicit intent that carries no extras.
     */
    public static void start(Context content){
        content.startActivity(new Intent(content,LetterActivity.class));
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_letter;
    }

    @OnClick(R.id.iv_back) void clickback(View view){
        AppManager.getInstance().finishActivity(this);
    }
}
