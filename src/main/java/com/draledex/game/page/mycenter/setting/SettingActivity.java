/*
 * Settings screen that shows the image cache size and offers logout and cache clearing, each
 * behind a confirmation dialog. It also opens the WxNumberActivity, feedback and about pages.
 * initData decides whether the logout button appears and fills in the cache size. Clearing the
 * cache calls updateCacheSize again so the label follows. Its presenter makes no requests, so the
 * list callbacks here do nothing.
 */
package com.draledex.game.page.mycenter.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.mycenter.feedback.FeedBackActivity;
import com.draledex.game.page.mycenter.wxinnumber.WxNumberActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.dialog.CommonDialog;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 设置
 */

public class SettingActivity extends BaseMVPActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.btn_setting_submit)
    TextView btn_setting_submit;//退出登录
    @BindView(R.id.tv_setting_catch)
    TextView tv_setting_catch;//缓存大小

    @Override
    protected BaseRequest createPresenter() {
        return getSettingPresenter();
    }

    /**
     * Creates the presenter on first use in the inherited field, so createPresenter and callers
     * share one instance.
     */
    protected SettingPresenter getSettingPresenter() {
        if (presenter == null) {
            presenter = new SettingPresenter(this);
        }
        return (SettingPresenter) presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        //判断是否已经登录
        MyUserInfo userInfo = getUserInfo();

        // Logout is only offered when user info exists and has a non-empty token; otherwise the
        // button is hidden.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.user_token)) {
            btn_setting_submit.setVisibility(View.VISIBLE);
        } else {
            btn_setting_submit.setVisibility(View.GONE);
        }
        updateCacheSize();
    }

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

    @OnClick(R.id.iv_back)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(SettingActivity.this);
    }

    //关于微信
    @OnClick(R.id.ll_wx)
    void clickWxin(View view) {
        WxNumberActivity.start(this);
    }

    //意见反馈
    @OnClick(R.id.ll_feedback)
    void clickFeedback(View view) {
        FeedBackActivity.start(this);
    }

    //关于
    @OnClick(R.id.ll_about)
    void clickAbout(View view) {
        // The about page is a WebActivity loading AppConfig.aboutUrl.
        WebActivity.start(SettingActivity.this, "关于示例应用", AppConfig.aboutUrl,"about");
    }

    //退出登录
    @OnClick(R.id.btn_setting_submit)
    void clickReturnLogin(View view) {
        final CommonDialog mCommonDialog = new CommonDialog(SettingActivity.this, R.style.dialog_commonTwo, false);
        mCommonDialog.applyWidth(mCommonDialog);
        // setCancelable(false) stops back-press dismissal. The negative button has no listener.
        mCommonDialog.setCancelable(false);
        mCommonDialog.setTitle("退出登录");
        mCommonDialog.setMessage("确认退出吗！");
        mCommonDialog.setNegativeButton("返回", null);
        mCommonDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // loginFlag is set before LoginActivity starts, then this screen finishes, and the
                // dialog is dismissed last.
                LoginActivity.loginFlag = true;
                    LoginActivity.startLoginForResultDefault(SettingActivity.this, true);
                finish();
                dialogInterface.dismiss();
            }
        });
        mCommonDialog.show();
    }

    //清除缓存
    @OnClick(R.id.ll_setting_clear)
    void clickclear(View view) {
        final CommonDialog mCommonDialog = new CommonDialog(SettingActivity.this, R.style.dialog_commonTwo, false);
        mCommonDialog.applyWidth(mCommonDialog);
        mCommonDialog.setCancelable(false);
        mCommonDialog.setTitle("清除缓存");
        mCommonDialog.setMessage("确认清除缓存吗！");
        mCommonDialog.setNegativeButton("取消", null);
        mCommonDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //缓存数据
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();
                // Recomputed right after clearing, so the label shows the new size.
                updateCacheSize();
                dialogInterface.dismiss();
            }
        });
        mCommonDialog.show();
    }

    private void updateCacheSize() {
        // Reads the size, in bytes, of Fresco's main disk cache.
        long size = com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        LogUtil.debug("cache", "size--->" + size);
        // A size of zero or below shows a fixed 0.00B label.
        if (size <= 0) {
            tv_setting_catch.setText("0.00B");
        } else {
            // Division is on longs, so sizes truncate to whole units before rounding. Example:
            // 1,500,000 bytes gives sizeKB 1464.0 and sizeMB 1.0, shown as 1.0MB. 2,048 bytes
            // gives 2.0 and 0.0, shown as 2.0KB. 500 bytes gives sizeKB 0.0, shown as 500B.
            float sizeKB = roundToTwoDecimals(Math.round(size / 1024));
            float sizeMB = roundToTwoDecimals(Math.round(size / 1024 / 1024));

            if (sizeKB < 1 ) {
                tv_setting_catch.setText(size + "B");
            } else if (sizeKB >= 1 && sizeMB < 1) {
                tv_setting_catch.setText(sizeKB + "KB");
            } else if (sizeMB >= 1) {
                tv_setting_catch.setText(sizeMB + "MB");
            }
        }
    }

    /**
     * Formats the value with two decimals and parses it back. The inputs here are whole numbers,
     * so the value comes back unchanged.
     */
    float roundToTwoDecimals(float value) {
        return Float.parseFloat(new DecimalFormat("0.00").format(value));
    }
}
