/*
 * Screen that hosts the user's video list inside a pager holding a single MyVideoFrament page. The
 * back button closes it through AppManager. The upload button rereads the stored user info. With
 * no phone number it shows a two-button dialog whose "yes" opens RelevanceActivity; otherwise it
 * starts UploadVideoActivity. Its presenter is a MyVideoNullPresenter that sends no requests and
 * serves only getUserInfo, so the list callbacks here stay empty and the fragment handles the
 * list.
 */
package com.draledex.game.page.mycenter.myvideo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.adapter.BaseFragmentPagerAdapter;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.page.mycenter.myvideo.uploadvideo.UploadVideoActivity;
import com.draledex.game.page.relevance.PhoneNumber.RelevanceActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.widget.NoScrollViewPager;
import com.draledex.game.widget.dialog.CommonDialog;

import java.util.List;

public class MyVideoActivity extends BaseMVPActivity {
    @BindView(R.id.main_viewPager)
    NoScrollViewPager main_viewPager;
    private MyVideoFrament videoFragment;
    private MyUserInfo userInfo;

    @Override
    protected BaseRequest createPresenter() {
        // Returns the same lazily built instance as getPresenter, so the base class and this
        // activity share one presenter.
        return getPresenter();
    }

    /**
     * Builds a plain Intent with no extras or flags; the activity reads nothing from its Intent.
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, MyVideoActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        videoFragment = new MyVideoFrament();
        // The pager adapter gets exactly one fragment, so the pager only ever shows the video
        // list.
        main_viewPager.setAdapter(new BaseFragmentPagerAdapter.PagerBuilder(getSupportFragmentManager())
                .addFragment(videoFragment).build(null));
    }

    @OnClick(R.id.iv_back)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @OnClick(R.id.tv_upload)
    void clickUpload(View view) {
        // Reread on every tap, so a phone number bound in RelevanceActivity takes effect on the
        // next tap without restarting this screen.
        userInfo = getPresenter().getUserInfo(AppGlobals.appContext);
        // Uploading needs a bound phone number; otherwise offer to bind one first
        if (AppUiUtils.isEmptyOrNull(userInfo.user_phone)) {
            CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo, false);
            dialog.applyWidth(dialog);
            dialog.setPositiveTextColor(getResources().getColor(R.color.main_yellow));
            // Not cancelable, so only the two buttons can close the dialog.
            dialog.setCancelable(false);
            dialog.setTitle("提示");
            dialog.setMessage("绑定手机号参与直播互动");
            dialog.setNegativeButton("否", (DialogInterface.OnClickListener) null);
            dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses first so the dialog is not left attached to this activity while
                    // RelevanceActivity opens over it.
                    dialog.dismiss();
                    RelevanceActivity.launch(MyVideoActivity.this);
                }
            });
            dialog.show();

        } else {
            UploadVideoActivity.start(MyVideoActivity.this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_video;
    }

    /**
     * The list callbacks are empty because MyVideoFrament runs its own presenter and list.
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
     * Lazily creates the presenter in the inherited field. The cast holds only while nothing else
     * stores a presenter of another type there.
     */
    protected MyVideoNullPresenter getPresenter() {
        if (presenter == null) {
            presenter = new MyVideoNullPresenter();
        }
        return (MyVideoNullPresenter) presenter;
    }
}
