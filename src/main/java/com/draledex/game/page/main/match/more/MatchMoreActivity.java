/*
 * Hosts one list fragment, chosen by the "type" extra, under a matching title. start() puts the
 * type in the intent; initData reads it, sets the title and makes that fragment the only page of
 * the NoScrollViewPager. The presenter is a lazily made MyVideoNullPresenter, and the list
 * callbacks do nothing here.
 */
package com.draledex.game.page.main.match.more;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.adapter.BaseFragmentPagerAdapter;
import com.draledex.game.page.mycenter.myvideo.MyVideoNullPresenter;
import com.draledex.game.utils.AppManager;
import com.draledex.game.widget.NoScrollViewPager;

import java.util.List;

public class MatchMoreActivity extends BaseMVPActivity {

    private String activityType;

    /**
     * Only the field that matches the type is set; the others stay null.
     */
    SystemMoreListFragment systemFragment;
    ChatMoreListFragment chatFragment;
    MatchMoreListFragment matchFragment;
    LiveMoreListFragment liveFragment;
    @BindView(R.id.title)
    TextView title;

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    @BindView(R.id.main_viewPager)
    NoScrollViewPager main_viewPager;

    /**
     * typel should be SYSTEM_ACTIV, CHAT_ROOM, LIVE or ORTHER_ACTIV; any other value leaves the
     * pager without pages and the title as the layout sets it.
     */
    public static void start(Context context,String typel){
        Intent intent=new Intent(context,MatchMoreActivity.class);
        intent.putExtra("type",typel);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        activityType=getIntent().getStringExtra("type");
        if (activityType.equals("SYSTEM_ACTIV")){
            title.setText("官方赛事");
            systemFragment = new SystemMoreListFragment();
            main_viewPager.setAdapter(new BaseFragmentPagerAdapter.PagerBuilder(getSupportFragmentManager()).addFragment(systemFragment).build(null));
        }else if(activityType.equals("CHAT_ROOM")) {//个人赛
            title.setText("个人赛");
            chatFragment = new ChatMoreListFragment();
            main_viewPager.setAdapter(new BaseFragmentPagerAdapter.PagerBuilder(getSupportFragmentManager()).addFragment( chatFragment).build(null));
        }else if(activityType.equals("LIVE")){
            title.setText("比赛现场");
            liveFragment=new LiveMoreListFragment();
            main_viewPager.setAdapter(new BaseFragmentPagerAdapter.PagerBuilder(getSupportFragmentManager()).addFragment(liveFragment).build(null));
        }else if(activityType.equals("ORTHER_ACTIV")) {
            title.setText("团队赛");
            matchFragment = new MatchMoreListFragment();
            main_viewPager.setAdapter(new BaseFragmentPagerAdapter.PagerBuilder(getSupportFragmentManager()).addFragment(matchFragment).build(null));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_more;
    }

    protected MyVideoNullPresenter getPresenter() {
        // Created on first use and reused, including by createPresenter.
        if (presenter==null){
            presenter=new MyVideoNullPresenter();
        }
        return (MyVideoNullPresenter) presenter;
    }

    @Override
    public void onLoadFailed() {

    }

    @OnClick(R.id.img_back)
    void clickback(View view){
        // Closes the screen through AppManager's shared instance rather than by calling finish()
        // here.
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void setData(List data) {

    }

    @Override
    public void appendData(List data) {

    }

    @Override
    public void setNoMore() {

    }
}
