/*
 * Shows a paged list of live rooms, activities or videos and sends a tapped item to the matching
 * watch, web or player screen. afterViewCreated sends the first page request. The header built in
 * onEmpty switches the list type through typeHandler, which resets to page 1 and refreshes.
 * Entering a room is a two-step chain through LiveListPresenter: a room_enter call whose
 * LiveModelW is cached in liveModel, then base_gift_list, whose result opens a watch activity.
 * selectedRoom is set before both calls so the result and error handlers can read it, and entry
 * errors lead to a closed-room screen, a ticket popup or a password dialog that retries the entry.
 */
package com.draledex.game.page.main.battle;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import okhttp3.RequestBody;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.DialogUtils;
import com.draledex.game.mannger.report.ReportManager;
import com.draledex.game.page.live.normal.LiveOverActivity;
import com.draledex.game.page.live.normal.WatchHVsLiveActivity;
import com.draledex.game.page.live.normal.WatchMatchHActivity;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.page.live.normal.WatchNormalVActivity;
import com.draledex.game.page.live.video.BattleVideoActivity;
import com.draledex.game.page.live.video.TencentPlayerActivity;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.main.match.CreateMatchActivity;
import com.draledex.game.page.privilegemall.pcenter.ticketpay.TicketPayActivity;
import com.draledex.game.page.relevance.PhoneNumber.RelevanceActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.dialog.CommonDialog;
import com.draledex.game.widget.popup.PlayMessagePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveListFragment extends BaseListFragment {

    /**
     * Room last passed to enterRoom. The gift-list result and showErrorResponse read it, so it
     * must be set before any room_enter reply arrives.
     */
    private GameRoomMode selectedRoom;
    //缓存包含更多数据的直播间返回数据
    private LiveModelW liveModel;
    /**
     * Password prompt created on error codes -902 and -4. It is kept so its own buttons and
     * onDestroy can dismiss it.
     */
    private Dialog passwordDialog;
    //房间密码
    private String roomPassword = "";
    /**
     * Header view built in onEmpty. It sends list-type changes to typeHandler, and onDestroy stops
     * its auto scroll.
     */
    private BattleHeaderView liveAdapter;
    /**
     * Value sent as the type parameter. It is ROOM at start, then ACTIV, ROOM or VIDEO from
     * typeHandler, and bindRoomItem reads it to pick which row layout to show.
     */
    private String liveType;
    private int imageWidth;
    //门票购买所用的id
    private String ticketId = "";

    /**
     * Receives the header's type choice. Messages 1, 2 and 3 select ACTIV, ROOM and VIDEO, reset
     * to page 1 and resend a REFRESH_r request with a loading dialog. Any other message only hides
     * the to-top button.
     */
    public Handler typeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            toTopButton.setVisibility(View.GONE);
            switch (msg.what){
                case 1:
                    // liveType and page must be set before buildRequest, which copies them into
                    // params.
                    liveType = "ACTIV";
                    page = 1;
                    getPresenter().request(buildRequest(), "REFRESH_r");
                    showLoading("");
                    break;
                case 2:
                    liveType = "ROOM";
                    page = 1;
                    getPresenter().request(buildRequest(), "REFRESH_r");
                    showLoading("");
                    break;
                case 3:
                    liveType = "VIDEO";
                    page = 1;
                    getPresenter().request(buildRequest(), "REFRESH_r");
                    showLoading("");
                    break;
            }
        }
    };

    /**
     * Fills the params map for the list call with the type, the page number under pageKey, a fixed
     * page size of 12 and sort 1, then encodes the map as a JSON body. The presenter compares
     * replies against that size of 12 to detect the last page.
     */
    @Override
    protected RequestBody buildRequest() {
        params.put("type", liveType);
        params.put(pageKey, page + "");
        params.put(sizeKey, "12");
        params.put("sort", "1");
        return AppUtils.buildJsonBodyFromMap(params);
    }

    /**
     * Replaces the list data and hides the full-page loading view that the first request showed.
     */
    @Override
    public void setData(List data) {
        super.setData(data);
        hideLoadingView();
    }

    /**
     * Every item in this list is treated as a GameRoomMode, and the cast fails for any other type.
     */
    @Override
    protected void convert(BaseViewHolder holder, Object item, int position) {
        bindRoomItem(holder, (GameRoomMode) item, position);
    }

    /**
     * Returns the lazily created LiveListPresenter, so the base class and this fragment share one
     * instance.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    /**
     * Binds one list row. For ROOM and VIDEO it shows the room cover, streamer name, viewer count
     * and title, and a tap is routed by mode.status. For ACTIV it shows the activity cover,
     * sponsor and name, and a tap opens the activity page.
     */
    protected void bindRoomItem(BaseViewHolder holder, final GameRoomMode mode, final int position) {
        LinearLayout nameLayout = (LinearLayout) holder.findView(R.id.name_layout);
        LinearLayout layout2 = (LinearLayout) holder.findView(R.id.count_layout);
        LinearLayout layout3 = (LinearLayout) holder.findView(R.id.community_layout);
        ImageView state1 = (ImageView) holder.findView(R.id.state1);
        ImageView state2 = (ImageView) holder.findView(R.id.state2);
        View headImg = holder.findView(R.id.img1);
        ViewGroup.LayoutParams params = headImg.getLayoutParams();
        // Gives the cover a 16:9 shape, using AppConfig.displayWidth as the width. Multiplying
        // before dividing keeps precision: 1080*9/16 = 607 after integer truncation.
        params.height = AppConfig.displayWidth*9/16;
        // Any type other than ACTIV uses the room layout. liveType must be non-null here;
        // afterViewCreated sets it before the first request.
        if(!liveType.equals("ACTIV")){
            layout3.setVisibility(View.GONE);
            nameLayout.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            state2.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(mode.password) && mode.password.equals("1")){
                state1.setVisibility(View.VISIBLE);
            }else if(!TextUtils.isEmpty(mode.ticket) && mode.ticket.equals("1")){
                state1.setVisibility(View.VISIBLE);
            }else if(mode.status.equals("IN_TIME")) {
                state1.setVisibility(View.VISIBLE);
            }else if(mode.status.equals("open")){
                state1.setVisibility(View.VISIBLE);
            }else {
                state1.setVisibility(View.VISIBLE);
            }
            AppUtils.setImageFromUri((SimpleDraweeView) holder.findView(R.id.img1), mode.image);
            holder.setText(R.id.user_name1, mode.user_nick);
            holder.setText(R.id.viewer_count1, mode.view_count);
            holder.setText(R.id.room_name1, mode.title);
            holder.findView(R.id.info_layout1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // IN_TIME starts the room_enter chain with no password, and open goes to
                    // onRoomListClicked. Any other status plays the room as live in
                    // TencentPlayerActivity.
                    if(mode.status.equals("IN_TIME")){
                        enterRoom(mode, "");
                    }else if(mode.status.equals("open")){
                        onRoomListClicked((ArrayList<GameRoomMode>) adapter.getData(),position);
                    }else {
                        watchTencentLive(mode);
                    }
                }
            });
        }else {
            layout3.setVisibility(View.VISIBLE);
            state1.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            AppUtils.setImageFromUri((SimpleDraweeView) holder.findView(R.id.img1), mode.activ_image);
            holder.setText(R.id.community_name, mode.sponsor);
            holder.setText(R.id.room_name1, mode.activ_name);
            holder.findView(R.id.info_layout1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens when the activity has no name. Otherwise a view of the
                    // activity is reported before its URL opens in WebActivity.
                    if (!AppUiUtils.isEmptyOrNull(mode.activ_name)) {
                        ReportManager.getInstance(getContext()).reportActiveDetail(mode.activ_id);
                        WebActivity.start(activity, "加载中...", mode.activ_url, "signup");
                        LogUtil.debug("activTag","------------------>>>"+mode.activ_url);
                    }
                }
            });
            if (!AppUiUtils.isEmptyOrNull(mode.activ_status) && mode.activ_status.equals("INIT")) {
                state2.setVisibility(View.VISIBLE);
            } else if (!AppUiUtils.isEmptyOrNull(mode.activ_status) && mode.activ_status.equals("APPLY")) {
                state2.setVisibility(View.VISIBLE);
            } else if (!AppUiUtils.isEmptyOrNull(mode.activ_status) && mode.activ_status.equals("PROCEED")) {
                state2.setVisibility(View.VISIBLE);
            } else {
                state2.setVisibility(View.VISIBLE);
            }
        }

        // Runs on every bind, so the loading view is gone once any row is shown.
        hideLoadingView();
    }

    private void onRoomListClicked(ArrayList<GameRoomMode> list, int position) {
    }

    private void watchTencentLive(GameRoomMode mode) {
        TencentPlayerActivity.startWithGameRoom(getContext(), mode,
                "live");
    }

    /**
     * Starts room entry: shows a loading dialog, remembers the room in selectedRoom and sends
     * room_enter with the room's user_id. An empty password sends only room_user_id. A non-empty
     * one adds the password field, which is how the password dialog retries entry.
     */
    private void enterRoom(GameRoomMode mode, String password) {
        showLoading("");
        selectedRoom = mode;
        if (TextUtils.isEmpty(password)) {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{ "room_user_id" },
                    new String[]{ mode.user_id }
            ), "room_enter");
        } else {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{ "room_user_id", "password" },
                    new String[]{ mode.user_id, password }
            ), "room_enter");
        }
    }

    /**
     * 更新关注的信息
     */
    public void updateFollow(int position, String isFollow){
        // position indexes the adapter data directly, so it must be in range. Only the item's
        // isFollow field changes.
        List lst = adapter.getData();
        GameRoomMode mode = (GameRoomMode) lst.get(position);
        mode.isFollow = isFollow;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

        // The start type and both page keys must be set before the first buildRequest call below,
        // which reads all three.
        liveType = "ROOM";
        pageKey = "page_no";
        sizeKey = "page_size";

        showLoadingView();
        // With the FRIST_f tag, the presenter passes the first page to showList.
        getPresenter().request(buildRequest(), "FRIST_f");
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 判断界面显示的最后item的position
                // 只有在newState为SCROLL_STATE_IDLE时才计算
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int findLastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    LogUtil.debug("liveTag","----->lastVisibleItem:"+findLastCompletelyVisibleItemPosition);
                    // The to-top button appears once the last fully visible position passes 19.
                    // For example, resting at position 25 shows it and resting at 10 hides it.
                    if (findLastCompletelyVisibleItemPosition > 19) {
                        toTopButton.setVisibility(View.VISIBLE);
                    } else {
                        toTopButton.setVisibility(View.GONE);
                    }
                }

            }

        });

        toTopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps to the first row without animation, and the button is then hidden here
                // directly.
                recyclerView.scrollToPosition(0);

                toTopButton.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Runs in the base class's onEmpty hook. It hides the title bar, builds a BattleHeaderView at
     * full display width wired to typeHandler, adds it as a RecyclerView header and shows the
     * create-match button.
     */
    @Override
    protected void onEmpty() {
        super.onEmpty();
        getTitleLayout().setVisibility(View.GONE);
        imageWidth  = AppConfig.displayWidth;
        liveAdapter = new BattleHeaderView(activity,imageWidth,typeHandler);
        titleLayout.setVisibility(View.GONE);
        matchingFitIcon.setVisibility(View.VISIBLE);
        recyclerView.addHeaderView(liveAdapter.getView());
        matchingFitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkPhoneBound runs only after checkLogin passes, so a logged-out user sees the
                // login prompt alone.
                if(checkLogin() && checkPhoneBound()){
                    CreateMatchActivity.launch(getActivity());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }



    @Override
    protected void onItemChildClick(View view, int position) {
        super.onItemChildClick(view, position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_main_live2;
    }

    @Override
    protected View getStateView() {
        return recyclerView;
    }

    /**
     * Creates the presenter on first use with this fragment as its DataView. Replies for every
     * request tag come back to showResult, showErrorResponse or the list setters.
     */
    protected LiveListPresenter getPresenter() {
        if (presenter == null)
            presenter = new LiveListPresenter(this);
        return (LiveListPresenter) presenter;
    }

    /**
     * Handles the room entry chain and the summon list. Other tags the presenter passes here, such
     * as REFRESH_r, are ignored.
     */
    @Override
    public void showResult(Object response, String request) {

        if (request.equals("room_enter")) {
            // Caches the entry result. The gift-list reply carries no data, so the watch screen
            // later uses this cached model.
            liveModel = (LiveModelW) response;
            //房间进入成功，进入礼物列表请求
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[] {"room_user_id"},
                    new String[] {liveModel.user_id}
            ),"base_gift_list");
        } else if(request.equals("base_gift_list")){
            hideLoading();
            // Copies the icon from the tapped list item onto the model before it is passed on.
            liveModel.user_icon=selectedRoom.user_icon;
            //判断直播间种类，进入对应的观看页面
            if(liveModel.live_type.equals("MATCH")){
                WatchMatchHActivity.start(getActivity(),liveModel);
            }else if(liveModel.scren_type.equals("Y")){
                WatchNormalVActivity.start(getActivity(),liveModel);
            }else if(liveModel.bt_status.equals("TO_PEOPLE")){
                WatchHVsLiveActivity.start(getActivity(),liveModel);
            }else {
                WatchNormalHActivity.start(getActivity(),liveModel);
            }
        }else if(request.equals("live_summon_list_enhence")){
            hideLoading();
            ArrayList<GameRoomMode> selectedList =(ArrayList<GameRoomMode>)response;
            BattleVideoActivity.start(getContext(), selectedList);
        }
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void showEmptyMessage(String msg) {
    }

    /**
     * Reacts to room_enter failures that the presenter forwards. -53 refreshes the list and shows
     * the closed-room screen for selectedRoom. -901 keeps the returned id as ticketId and offers a
     * ticket popup. -902 and -4 open a password dialog, and -4 also shows a wrong-password toast.
     * Other codes only hide loading.
     */
    @Override
    public void showErrorResponse(ErrResponseEntity err) {
        hideLoading();

        if (err.getCode().equals("-53")) {
            LogUtil.debug("liveTag", "fragment--->房间已关闭！");
            this.onRefresh();
            LiveOverActivity.start(getActivity(),selectedRoom.user_nick, selectedRoom.user_icon);
        }else if(err.getCode().equals("-901")){
            LogUtil.debug("liveTag", "err.result_json--->" + err.result_json_not_resolve.toString());
            ticketId = err.result_json_not_resolve;
            LogUtil.debug("liveTag", "ticket_id--->" + ticketId);
            PlayMessagePopup popup=new PlayMessagePopup(activity, "buy_ticket","温馨提示","取消","去购买", "该直播间需要门票。", ticketHandler);
            popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }else if(err.getCode().equals("-902") || err.getCode().equals("-4")){
            if(err.getCode().equals("-4")){
                showToast("密码错误");
            }
            passwordDialog = DialogUtils.createPasswordDialog(activity, "房间密码", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.btn_pwd_cancel) {
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                    } else if (v.getId() == R.id.btn_pwd_submit) {
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                        // The dialog stores its input field as the submit button's tag.
                        EditText editText = (EditText)v.getTag();
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            showToast("请输入密码");
                        } else {
                            roomPassword = editText.getText().toString();
                            // Retries entry with the typed password. If the password is wrong, the
                            // reply comes back here as -4 and the dialog opens again.
                            enterRoom(selectedRoom, roomPassword);
                        }
                    }
                }
            });
            // The dialog can only be closed through its buttons.
            passwordDialog.setCancelable(false);
        }
    }

    /**
     * Receives the ticket popup's choice. Message 8004 opens the ticket purchase screen with the
     * ticketId saved from the -901 error, and nothing runs once the host activity is finishing.
     */
    public Handler ticketHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(getActivity().isFinishing()){
                return;
            }
            switch (msg.what){
                case 8004: //购门票
                    TicketPayActivity.start(getContext(),ticketId);
                    break;
            }

        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }

        liveAdapter.stopAutoScroll();
    }

    /**
     * Applies follow changes from a screen started with request code 101 that ends with result
     * 102. The extra map holds list positions mapped to new isFollow values, and each entry
     * updates that row's item. A null or empty map changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 101 && resultCode == 102){
            LogUtil.debug("liveTag","---->进入关注回调");
            HashMap<Integer,String> map = (HashMap<Integer, String>) data.getSerializableExtra("map");
            if(map != null && map.size()!=0){
                LogUtil.debug("liveTag","---->进入关注回调--->有数据");
                for(Integer key: map.keySet()){
                    updateFollow(key,map.get(key));
                }
            }

        }
    }

    /**
     * Stops checkLogin from stacking a second prompt while one is open. Each of the prompt's
     * buttons clears it.
     */
    boolean loginDialogShowing = false;
    /**
     * 判断登录
     */
    public boolean checkLogin() {
        //判断是否登录
        MyUserInfo userInfo = getPresenter().getUserInfo(
                getActivity());
        // A missing user or an empty token counts as logged out. The method returns false both
        // when a prompt is already open and after opening a new one, and confirming the prompt
        // starts login with request code 203.
        if (userInfo == null
                || TextUtils.isEmpty(userInfo.user_token)) {

            if(loginDialogShowing){
                return false;
            }

            loginDialogShowing = true;

            CommonDialog dialog = new CommonDialog(getActivity(), R.style.dialog_commonTwo, false);
            dialog.applyWidth(dialog);
            dialog.setCancelable(false);
            dialog.setTitle("提示");
            dialog.setMessage("创建赛事需登录并绑定手机号");
            dialog.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 消除dialog
                    loginDialogShowing = false;
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loginDialogShowing = false;
                    LoginActivity.startLoginForResult(getActivity(), 203,false);
                    dialog.dismiss();
                }
            });
            dialog.show();

            return false;

        }
        return true;
    }

    /**
     * Same guard as loginDialogShowing, used for the phone-binding prompt.
     */
    boolean phoneDialogShowing = false;
    /**
     * 判断是否绑定手机
     */
    public boolean checkPhoneBound(){
        MyUserInfo userInfo = getPresenter().getUserInfo(
                getActivity());

        // userInfo is not null-checked here. Callers need checkLogin to have passed first, as the
        // create-match click in onEmpty does.
        if(AppUiUtils.isEmptyOrNull(userInfo.user_phone)) {

            if(phoneDialogShowing){
                return false;
            }

            phoneDialogShowing = true;

            CommonDialog dialog = new CommonDialog(getActivity(), R.style.dialog_commonTwo, false);
            dialog.applyWidth(dialog);
            dialog.setPositiveTextColor(this.getResources().getColor(R.color.main_yellow));
            dialog.setCancelable(false);
            dialog.setTitle("提示");
            dialog.setMessage("创建赛事需绑定手机号");
            dialog.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 消除dialog
                    phoneDialogShowing = false;
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    phoneDialogShowing = false;
                    dialog.dismiss();
                    // Opens phone binding with request code 204 after the dialog is dismissed.
                    RelevanceActivity.launchForResult(getActivity(), 204);
                }
            });
            dialog.show();

            return false;

        }

        return true;
    }
}
