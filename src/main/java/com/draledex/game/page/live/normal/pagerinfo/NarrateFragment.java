/*
 * Shows the room host's card on the live info page: avatar with level frame, name, id, bulletin,
 * and follow and guard buttons, all read from the LiveModelW passed in the fragment arguments.
 * Once the view exists, the model is read and refreshViews fills the widgets. Follow taps send a
 * tagged request through the lazily created LiveNormalPresenter. When the matching tag comes back,
 * showResultFor flips both the model flag and the button look. Icon, follow and guard taps first
 * pass checkLogin, which offers a login dialog to guests instead of acting.
 */
package com.draledex.game.page.live.normal.pagerinfo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.fragment.BaseFragment;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.OthersInfo;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.page.homepage.HomePageActivity;
import com.draledex.game.page.live.normal.LiveNormalPresenter;
import com.draledex.game.page.live.normal.LiveNormalView;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.webview.WebMallActivity;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.widget.dialog.CommonDialog;

import java.util.List;

//信息页主播内容
public class NarrateFragment  extends BaseFragment implements LiveNormalView {
    @BindView(R.id.narrate_icon)
    SimpleDraweeView narrate_icon;
    @BindView(R.id.narrate_name)
    TextView narrate_name;
    @BindView(R.id.narrate_hyid)
    TextView narrate_hyid;
    @BindView(R.id.narrate_guard)
    TextView narrate_guard;
    @BindView(R.id.narrate_follow)
    TextView narrate_follow;
    @BindView(R.id.narrate_info)
    TextView narrate_info;
    @BindView(R.id.narrate_icon_bg)
    SimpleDraweeView narrate_icon_bg;
    /**
     * Set only from the "livemodel" argument. It stays null when there are no arguments, which is
     * why the icon and follow handlers test it.
     */
    private LiveModelW liveModel;

    /**
     * Returns the same lazily built instance that getLivePresenter hands out, so the base class
     * and the click handlers share one presenter.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getLivePresenter();
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        Bundle bundle = getArguments();
        // Without arguments nothing is read and the widgets keep their layout defaults.
        if(bundle != null){
            liveModel = (LiveModelW) bundle.getSerializable("livemodel");
            refreshViews();
        }
    }

    //刷新ui数据
    private void refreshViews() {
        // The frame is drawn only for a non-empty id other than "0". For example, "3" is parsed to
        // 3 and mapped by AppUiUtils to a drawable id for the frame behind the avatar.
        if (!TextUtils.isEmpty(liveModel.narrate_app_frame_id) && !liveModel.narrate_app_frame_id.equals("0")){//等级框
            int frame = Integer.valueOf(liveModel.narrate_app_frame_id);
            int id = AppUiUtils.getLevelIconId(activity ,frame);
            narrate_icon_bg.setImageResource(id);
        }
        AppUtils.setImageFromUri(narrate_icon ,liveModel.user_icon);
        narrate_name.setText(liveModel.user_nick);
        narrate_hyid.setText(liveModel.invite_code);
        narrate_info.setText(liveModel.bulletin);
        // Only the exact string "1" counts as followed; any other value shows the yellow "+
        // follow" style. The same two looks are set again in showResultFor.
        if (liveModel.room_user_followed.equals("1")){//关注
            narrate_follow.setText("已关注");
            narrate_follow.setTextColor(getResources().getColor(R.color.my_gray));
            narrate_follow.setBackgroundResource(R.drawable.bg_narrate_hui);
        }else{
            narrate_follow.setText("+ 关注");
            narrate_follow.setTextColor(getResources().getColor(R.color.main_yellow));
            narrate_follow.setBackgroundResource(R.drawable.bg_narrate_yellow);
        }
        // Same rule as the follow button: "1" means already guarding, shown gray; anything else
        // shows the yellow "+ guard" style.
        if (liveModel.isGuard.equals("1")){//已守护
            narrate_guard.setText("已守护");
            narrate_guard.setTextColor(getResources().getColor(R.color.my_gray));
            narrate_guard.setBackgroundResource(R.drawable.bg_narrate_hui);
        }else{
            narrate_guard.setText("+ 守护");
            narrate_guard.setTextColor(getResources().getColor(R.color.main_yellow));
            narrate_guard.setBackgroundResource(R.drawable.bg_narrate_yellow);
        }
    }

    @OnClick(R.id.narrate_icon)
    void click_icon(View view){//主播主页
        if (checkLogin()){
            if (liveModel != null){
                // Opens the host's home page for a result under request code 9184, passing "live"
                // and the room id along with the host's user id.
                HomePageActivity.startPageForResult(getActivity() ,liveModel.user_id,"live" ,liveModel.room_id ,9184);
            }
        }
    }

    @OnClick(R.id.narrate_follow)
    void click_follow(View view){//关注
        if (checkLogin() && liveModel != null) {
            // The request type is "0" with tag un_follow_enhance when already followed, and "1"
            // with tag follow_enhance otherwise. The tag is what showResultFor later matches. The
            // model flag changes only when that reply arrives.
            if (liveModel.room_user_followed.equals("1")) {//1为已关注
                showLoading("");
                getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"},
                        new String[]{"0",  liveModel.user_id}), "un_follow_enhance");
            } else {
                showLoading("");
                getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"},
                        new String[]{"1",  liveModel.user_id}), "follow_enhance");
            }
        }
    }

    @OnClick(R.id.narrate_guard)
    void click_guard(View view){//守护
        if (checkLogin()){
            // Opens the web mall for the host and room with an empty third argument, requesting a
            // result under code 9182.
            WebMallActivity.startForResult(getActivity() ,liveModel.user_id ,liveModel.room_id,"" ,9182 );
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_narrate;
    }

    /**
     * Creates the presenter on first use and stores it in the inherited presenter field. The cast
     * relies on that field having been set only here or via createPresenter.
     */
    protected LiveNormalPresenter getLivePresenter() {
        if (presenter == null) {
            presenter = new LiveNormalPresenter(this);
        }
        return (LiveNormalPresenter) presenter;
    }

    /**
     * The LiveNormalView callbacks this fragment has no use for are left empty.
     */
    @Override
    public void showInitiateResult(boolean isCanInitiate, String meg) {

    }

    @Override
    public void showResult(Object object) {

    }

    @Override
    public void showOthersInfo(OthersInfo infoBean) {

    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showGuessPending(String guessId) {

    }

    @Override
    public void showGuessInfo(Object data) {

    }

    @Override
    public void showGuessBet(Object data) {

    }

    @Override
    public void showBaseGiftList(Object object) {

    }

    @Override
    public void showBetResult(String res) {

    }

    /**
     * Ends the loading state started by a follow tap, and shows a toast only when the message is
     * non-empty.
     */
    @Override
    public void showMessage(String res) {
        hideLoading();
        if (!TextUtils.isEmpty(res)) {
            showToast(res);
        }
    }

    @Override
    public void showHoldResult(String res) {

    }

    @Override
    public void showFightJudgeList(Object object) {

    }

    @Override
    public void appendData(List l) {

    }

    @Override
    public void setData(List data) {

    }

    @Override
    public void setNoMore() {

    }

    /**
     * Any failed request clears the loading state and shows a generic "operation failed" toast.
     */
    @Override
    public void onLoadFailed() {
        hideLoading();
        showToast("操作失败");
    }

    /**
     * Loading is hidden for every tag, but only the two follow tags change state. Updating
     * liveModel here makes the next tap send the opposite request.
     */
    @Override
    public void showResultFor(Object object, String tag) {
        hideLoading();
        if(tag.equals("follow_enhance")){//关注
            liveModel.room_user_followed = "1";
            narrate_follow.setText("已关注");
            narrate_follow.setTextColor(getResources().getColor(R.color.my_gray));
            narrate_follow.setBackgroundResource(R.drawable.bg_narrate_hui);
            showToast("关注成功");
        }else if (tag.equals("un_follow_enhance")){
            liveModel.room_user_followed = "0";
            narrate_follow.setText("+ 关注");
            narrate_follow.setTextColor(getResources().getColor(R.color.main_yellow));
            narrate_follow.setBackgroundResource(R.drawable.bg_narrate_yellow);
            showToast("取消关注成功");
        }
    }

    @Override
    public void dispatchRequest(ApiException e, String tag) {

    }


    //检验是否登陆
    private boolean checkLogin(){
        // Returns true only when stored user info exists with a non-empty token. Otherwise it
        // shows the prompt and returns false at once, so the tapped action is dropped rather than
        // resumed after login.
        boolean ischeck = false;
        MyUserInfo user = getLivePresenter().getUserInfo(getContext());
        if (user == null || TextUtils.isEmpty(user.user_token)) {
            // The dialog is not cancelable, so the guest must pick one of the two buttons to close
            // it.
            final CommonDialog dialog = new CommonDialog(getActivity(), R.style.dialog_commonTwo,false);
            dialog.applyWidth(dialog);
            dialog.setCancelable(false);
            dialog.setTitle("提示");
            dialog.setMessage("当前模式为游客模式,是否登录?");
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Confirming starts the login screen for a result and then closes the dialog;
            // cancelling only closes it.
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginActivity.startLoginForResultDefault(getActivity(), false);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else {
            ischeck = true;
        }
        return ischeck;
    }
}
