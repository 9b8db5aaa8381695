/*
 * Runs the privilege mall screen: a header that picks among four categories (frames, members,
 * tickets, guards) sits above one list whose adapter is swapped for each category. initData builds
 * the header and all four adapters, shows frames first and requests the mall data. The data
 * delivered to showVipInfo is kept in privilegeBean, which uiHandler reads on every later switch.
 * The manage button goes through checkLogin, which either prompts for login, waits for user
 * details, or lets MallManageActivity open; onResume and onActivityResult request those user
 * details when they are missing.
 */
package com.draledex.game.page.privilegemall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.privilegemall.mallmanage.MallManageActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.FullExpandedList;
import com.draledex.game.widget.dialog.CommonDialog;

import java.util.List;

/**
 * Description:特权商城Activity
 */
public class PrivilegeMallActivity extends BaseMVPActivity implements PrivilegeMallView {
    @BindView(R.id.lv_list)
    FullExpandedList listView;
    private PrivilegeHeaderView headerView;
    private PrivilegeBean privilegeBean;
    private int vipType;
    private FrameListAdapter frameAdapter;
    private MemberListAdapter memberAdapter;
    private GuardListAdapter guardAdapter;
    private TicketListAdapter ticketAdapter;

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }


    protected PrivilegeMallPresenter getPresenter() {
        if (presenter == null) {
            presenter = new PrivilegeMallPresenter(this);
        }
        return (PrivilegeMallPresenter) presenter;
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, PrivilegeMallActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    void clickback(View v) {
        AppManager.getInstance().finishActivity(this);
    }

    @OnClick(R.id.tv_manage)
    void clickManage(View v) {
        if (checkLogin())
            MallManageActivity.launch(this);
    }

    @Override
    protected void initData() {
        vipType = AppConfig.displayWidth;
        // uiHandler is a field initializer, so it already exists here. The header sends it 1–4 to
        // switch category.
        headerView = new PrivilegeHeaderView(this, vipType, uiHandler);
        listView.addHeaderView(headerView.getView());
        frameAdapter = new FrameListAdapter(this);
        memberAdapter = new MemberListAdapter(this);
        guardAdapter = new GuardListAdapter(this);
        ticketAdapter = new TicketListAdapter(this);

        // Frames are shown first, matching case 1 of uiHandler, which is why showVipInfo fills
        // only the frame adapter.
        listView.setAdapter(frameAdapter);
        // Sent last, after every adapter exists, so showVipInfo can fill frameAdapter whenever the
        // response arrives.
        getPresenter().request(AppUtils.buildEmptyJsonBody(), "vip_init_enhance");

    }


    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privilege_mall;

    }

    /**
     * These list callbacks do nothing on this screen; mall data is handled in showVipInfo.
     */
    @Override
    public void setData(List list) {

    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void setNoMore() {

    }

    /**
     * data must be a PrivilegeBean or the cast throws. Only frames are loaded now; the other lists
     * are loaded when uiHandler switches to them.
     */
    @Override
    public void showVipInfo(Object data) {
        privilegeBean = (PrivilegeBean) data;
        // An empty frame list leaves the adapter's current rows unchanged rather than clearing
        // them.
        if (privilegeBean.frame_list.size() > 0) {
            frameAdapter.setItems(privilegeBean.frame_list);
            frameAdapter.notifyDataSetChanged();
        }
        // Debug log of the guard count, e.g. "=-=-==3" for three guards.
        Log.i("mallTag", "=-=-==" + privilegeBean.guard_list.size());
    }


    /**
     * Returns true only when a token and an app_frame_id are both present. No user or no token
     * shows a dialog that cannot be cancelled, saying the app is in guest mode and asking whether
     * to log in; a token without app_frame_id shows a toast saying the info is still loading. Both
     * of those cases return false, so clickManage opens nothing.
     */
    private boolean checkLogin() {
        boolean isLogin = false;
        MyUserInfo userInfo = getPresenter().getUserInfo(this);
        if (userInfo == null || TextUtils.isEmpty(userInfo.user_token)) {
            CommonDialog commonDialog = new CommonDialog(this, R.style.dialog_commonTwo, false);
            commonDialog.applyWidth(commonDialog);
            commonDialog.setCancelable(false);
            commonDialog.setTitle("提示");
            commonDialog.setMessage("当前模式为游客模式,是否登录?");
            commonDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            commonDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Starts login for a result; onActivityResult reacts to request code 201 by
                    // fetching user details.
                    LoginActivity.startLoginForResultDefault(PrivilegeMallActivity.this, false);
                    dialog.dismiss();
                }
            });
            commonDialog.show();
        } else if (TextUtils.isEmpty(userInfo.app_frame_id)) {
            showToast("信息获取中，请稍后再试");

        } else {
            isLogin = true;
        }

        return isLogin;
    }
    // Switches the list to the category picked in the header (1 frames, 2 members, 3 tickets, 4 guards)
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the category; no other field of the message is read.
            int type = msg.what;
            switch (type) {
                case 1:

                    // Each case attaches its adapter first, then fills it if the bean has arrived
                    // and the list is not empty; before data arrives, or with an empty list, the
                    // adapter shows whatever items it held before.
                    listView.setAdapter(frameAdapter);
                    if (privilegeBean != null && privilegeBean.frame_list.size() > 0) {
                        frameAdapter.setItems(privilegeBean.frame_list);
                        frameAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    listView.setAdapter(memberAdapter);
                    if (privilegeBean != null && privilegeBean.member_list.size() > 0) {
                        memberAdapter.setItems(privilegeBean.member_list);
                        memberAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    listView.setAdapter(ticketAdapter);
                    if (privilegeBean != null && privilegeBean.ticket_list.size() > 0) {
                        ticketAdapter.setItems(privilegeBean.ticket_list);
                        ticketAdapter.notifyDataSetChanged();
                    }

                    break;
                case 4:
                    listView.setAdapter(guardAdapter);
                    if (privilegeBean != null && privilegeBean.guard_list.size() > 0) {
                        guardAdapter.setItems(privilegeBean.guard_list);
                        guardAdapter.notifyDataSetChanged();
                    }
                    break;

                // Any other what value is ignored and the current adapter stays.
                default:
                    break;
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume looks for a logged-in user without app_frame_id, the state in which
        // checkLogin only shows its loading toast, and then asks for user details keyed by
        // cloud_user_id under Identifier.
        MyUserInfo userInfo = getPresenter().getUserInfo(this);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.user_token) ) {
            if (TextUtils.isEmpty(userInfo.app_frame_id)) {
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"Identifier"}, new String[]{userInfo.cloud_user_id}), "user_details_enhance");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the login screen returns, details are requested only when cloud_user_id is
        // present; this path reads getUserInfo() from the activity rather than from the presenter,
        // and it does not look at resultCode.
        if (requestCode == 201) {
            LogUtil.debug("loginTag","登陆201");
            MyUserInfo userInfo = getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.cloud_user_id)) {
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"Identifier"}, new String[]{userInfo.cloud_user_id}), "user_details_enhance");
            }
        }
    }
}
