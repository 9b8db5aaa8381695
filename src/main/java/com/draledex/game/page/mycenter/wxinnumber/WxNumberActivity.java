package com.draledex.game.page.mycenter.wxinnumber;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseActivity;
import com.draledex.game.utils.AppManager;

/**
 * Screen with only a back button; initViews and initData are empty, so everything shown comes from
 * the activity_wx_number layout.
 */
public class WxNumberActivity extends BaseActivity {
    /**
     * Adds no new-task flag, so callers should pass an Activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WxNumberActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

    }


    @OnClick(R.id.iv_back)
    void clickback(View v) {
        AppManager.getInstance().finishActivity(this);
    }
    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_number;
    }
}
