/*
 * Shows a paged list of game rooms, activities or videos and routes a tap on an entry to the
 * matching screen. A header view posts messages to typeSwitchHandler, which sets listType and
 * requests page 1 again, and buildRequest sends that type with paging keys through the shared
 * LiveListPresenter. Entering a room is a two-step request chain: enterRoom sends "room_enter",
 * showResult stores the returned live and asks for "base_gift_list", and only that second reply
 * opens a watch screen. Error codes from these requests lead to a closed-room screen, a ticket
 * purchase popup or a password dialog that retries enterRoom. Creating a match first needs a login
 * check and then a phone-binding check.
 */
package com.draledex.game.page.main.match;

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
import com.draledex.game.page.main.battle.BattleHeaderView;
import com.draledex.game.page.main.battle.LiveListPresenter;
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

public class MatchListFragment extends BaseListFragment {
    /**
     * The list category sent as "type" in every request: "ROOM" after view creation, or "ACTIV",
     * "ROOM" or "VIDEO" from typeSwitchHandler; "ACTIV" also switches bindRoomItem to the activity
     * layout.
     */
    private String listType;
    /**
     * The room last passed to enterRoom; showResult, the closed-room error and the password retry
     * all read it, so it must be set before any "room_enter" reply arrives.
     */
    private GameRoomMode currentRoom;
    /**
     * Holds the password last submitted in the password dialog before it is passed to enterRoom.
     */
    private String inputPassword = "";
    /**
     * Password dialog from the last -902 or -4 error; replaced on each such error and dismissed in
     * onDestroy.
     */
    private Dialog passwordDialog;
    /**
     * Header view built in onEmpty and wired to typeSwitchHandler; onDestroy stops its
     * auto-scroll.
     */
    private BattleHeaderView battleAdapter;
    /**
     * Live returned by "room_enter"; kept until the "base_gift_list" reply picks the watch screen
     * for it.
     */
    private LiveModelW enteredLive;
    private int screenWidth;

    @Override
    protected void convert(BaseViewHolder holder, Object item, int position) {
        bindRoomItem(holder, (GameRoomMode) item, position);
    }

    @Override
    protected BaseRequest createPresenter() {
        return getBattlePresenter();
    }

    /**
     * Binds one row in one of two layouts chosen by listType: room rows show owner name, viewer
     * count and title and open a room on tap, while "ACTIV" rows show sponsor and activity name
     * and open the activity's web page. Because rows are recycled, each branch sets the visibility
     * of the name, count, community and both state views so nothing carries over from a row of the
     * other kind.
     */
    protected void bindRoomItem(final BaseViewHolder holder, final GameRoomMode room, final int position) {
        LinearLayout nameLayout;
        LinearLayout countLayout;
        LinearLayout communityLayout;
        ImageView stateView1;
        ImageView stateView2;
        nameLayout = (LinearLayout) holder.findView(R.id.name_layout);
        countLayout = (LinearLayout) holder.findView(R.id.count_layout);
        communityLayout = (LinearLayout) holder.findView(R.id.community_layout);
        stateView1 = (ImageView) holder.findView(R.id.state1);
        stateView2 = (ImageView) holder.findView(R.id.state2);
        // Sets the image to a 16:9 box derived from AppConfig.displayWidth with integer division.
        // For example, 1080 * 9 / 16 = 607.5, which truncates to 607.
        holder.findView(R.id.img1).getLayoutParams().height = AppConfig.displayWidth * 9 / 16;
        // listType is set in afterViewCreated before the first request; any value other than
        // "ACTIV", including "VIDEO", uses the room layout.
        if (!listType.equals("ACTIV")) {
            communityLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.VISIBLE);
            stateView2.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(room.password) && room.password.equals("1")) {
                stateView1.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(room.ticket) && room.ticket.equals("1")) {
                stateView1.setVisibility(View.VISIBLE);
            } else if (room.status.equals("IN_TIME")) {
                stateView1.setVisibility(View.VISIBLE);
            } else if (room.status.equals("open")) {
                stateView1.setVisibility(View.VISIBLE);
            } else {
                stateView1.setVisibility(View.VISIBLE);
            }
            AppUtils.setImageFromUri((SimpleDraweeView) holder.findView(R.id.img1), room.image);
            holder.setText(R.id.user_name1, room.user_nick);
            holder.setText(R.id.viewer_count1, room.view_count);
            holder.setText(R.id.room_name1, room.title);
            // The click picks its route from room.status at tap time: "IN_TIME" sends "room_enter"
            // with no password, "open" hands the whole adapter list and this position to
            // handleRoomList, and any other status opens the player screen in "live" mode.
            // room.status must be non-null, since equals is called on it.
            holder.findView(R.id.info_layout1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (room.status.equals("IN_TIME")) {
                        enterRoom(room, "");
                    } else if (room.status.equals("open")) {
                        handleRoomList((ArrayList<GameRoomMode>) adapter.getData(),position);
                    } else {
                        openVideoRoom(room);
                    }
                }
            });
        } else {
            communityLayout.setVisibility(View.VISIBLE);
            stateView1.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
            countLayout.setVisibility(View.GONE);

            // Activity rows read the activ_ fields instead of image, user_nick and title.
            AppUtils.setImageFromUri((SimpleDraweeView) holder.findView(R.id.img1), room.activ_image);
            holder.setText(R.id.community_name, room.sponsor);
            holder.setText(R.id.room_name1, room.activ_name);
            holder.findView(R.id.info_layout1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A tap does nothing when activ_name is empty or null; otherwise the view of
                    // activ_id is reported before the web page for activ_url opens.
                    if (!AppUiUtils.isEmptyOrNull(room.activ_name)) {
                        ReportManager.getInstance(getContext()).reportActiveDetail(room.activ_id);
                        WebActivity.start(activity, "加载中...", room.activ_url, "signup");
                        LogUtil.debug("zqk", "------------------>>>" + room.activ_url);
                    }
                }
            });

            if (!AppUiUtils.isEmptyOrNull(room.activ_status) && room.activ_status.equals("INIT")) {
                stateView2.setVisibility(View.VISIBLE);
            } else if (!AppUiUtils.isEmptyOrNull(room.activ_status) && room.activ_status.equals("APPLY")) {
                stateView2.setVisibility(View.VISIBLE);
            } else if (!AppUiUtils.isEmptyOrNull(room.activ_status) && room.activ_status.equals("PROCEED")) {
                stateView2.setVisibility(View.VISIBLE);
            } else {
                stateView2.setVisibility(View.VISIBLE);
            }
        }
        // Runs for every bound row, so the first bound row also clears the full-page loading view
        // shown in afterViewCreated.
        hideLoadingView();
    }

    /**
     * Opens the player screen for a room whose status is neither "IN_TIME" nor "open", passing the
     * room and the "live" mode.
     */
    private void openVideoRoom(GameRoomMode room) {
        TencentPlayerActivity.startWithGameRoom(getContext(), room, "live");
    }

    private void handleRoomList(ArrayList<GameRoomMode> data, int pos) {
    }

    /**
     * Starts the first step of entering a room: it shows a loading indicator, records the room in
     * currentRoom for the reply handlers, and posts "room_enter". An empty password sends only
     * room_user_id; a non-empty one adds the password key, which is how the password dialog
     * retries after a -902 or -4 error.
     */
    private void enterRoom(GameRoomMode room, String password) {
        showLoading("");
        currentRoom = room;
        if (TextUtils.isEmpty(password)) {
            getBattlePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{room
                    .user_id}), "room_enter");
        } else {
            getBattlePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id", "password"}, new
                    String[]{room.user_id, password}), "room_enter");
        }
    }

    /**
     * Writes the follow flag into the item at pos in the adapter's data; it does not notify the
     * adapter, so the row shows the change only when it is bound again. pos must be a valid index
     * in that data.
     */
    public void updateFollowStatus(int pos, String isFollow) {
        ((GameRoomMode) adapter.getData().get(pos)).isFollow = isFollow;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // listType must be set before buildRequest runs below, since the request sends it as
        // "type".
        listType = "ROOM";
        // Names of the paging keys in params; buildRequest reads them, so they are set before the
        // first request.
        pageKey = "page_no";
        sizeKey = "page_size";
        showLoadingView();
        getBattlePresenter().request(buildRequest(), "FRIST_f");
        // When scrolling stops, the back-to-top button appears only if the last fully visible
        // position is above 19: for example 20 shows it and 19 hides it.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast assumes the list uses a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    LogUtil.debug("yzs", "----->lastVisibleItem:" + lastVisibleItemPosition);
                    if (lastVisibleItemPosition > 19) {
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
                // 调用recyclerView的scrollToPosition()方法来实现
                recyclerView.scrollToPosition(0);
                // Hidden right away, since the top is now in view and the scroll listener only
                // re-evaluates after a later scroll stops.
                toTopButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        getTitleLayout().setVisibility(View.GONE);
        screenWidth = AppConfig.displayWidth;
        battleAdapter = new BattleHeaderView(activity, screenWidth, typeSwitchHandler);
        titleLayout.setVisibility(View.GONE);
        matchingFitIcon.setVisibility(View.VISIBLE);
        recyclerView.addHeaderView(battleAdapter.getView());
        matchingFitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && order matters: checkPhoneBound reads user_phone from the user info
                // without a null check, so it only runs after checkLoggedIn has confirmed a user
                // with a token. Each check shows its own dialog when it fails.
                if (checkLoggedIn()&&checkPhoneBound()){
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
    protected View getStateView() {
        return recyclerView;
    }

    @Override
    protected RequestBody buildRequest() {
        params.put("type", listType);
        params.put(pageKey, "" + page);
        params.put(sizeKey, "12");
        params.put("sort","1");
        return AppUtils.buildJsonBodyFromMap(params);
    }

    @Override
    public void setData(List data) {
        // The full-page loading view is hidden whenever a page of data arrives, after the base
        // class has taken the data.
        super.setData(data);
        hideLoadingView();
    }

    /**
     * Receives category choices from the header view: what 1, 2 and 3 select "ACTIV", "ROOM" and
     * "VIDEO", reset to page 1 and refresh with tag "REFRESH_r"; other values do nothing. listType
     * and page are set before buildRequest so the request carries them.
     */
    public Handler typeSwitchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hidden for every message, including unknown ones.
            toTopButton.setVisibility(View.GONE);
            switch (msg.what) {
                case 1:
                    listType = "ACTIV";
                    page = 1;
                    getBattlePresenter().request(buildRequest(), "REFRESH_r");
                    showLoading("");
                    break;
                case 2:
                    listType = "ROOM";
                    page = 1;
                    getBattlePresenter().request(buildRequest(), "REFRESH_r");
                    showLoading("");
                    break;
                case 3:
                    listType = "VIDEO";
                    page = 1;
                    getBattlePresenter().request(buildRequest(), "REFRESH_r");
                    showLoading("");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onItemChildClick(View view, int position) {
        super.onItemChildClick(view, position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_main_live2;
    }

    /**
     * Creates the presenter on first use and stores it in the base class's presenter field, so
     * every caller shares one instance; the cast assumes no other type has been stored there.
     */
    protected LiveListPresenter getBattlePresenter() {
        if (presenter == null) {
            presenter = new LiveListPresenter(this);
        }
        return (LiveListPresenter) presenter;
    }

    @Override
    public void showResult(Object responseEntity, String tag) {
        if (tag.equals("room_enter")) {
            enteredLive = (LiveModelW) responseEntity;
            getBattlePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{enteredLive.user_id}), "base_gift_list");
        } else if (tag.equals("base_gift_list")) {
            hideLoading();
            // Copies the icon of the tapped room onto the returned live before it is handed to the
            // watch screen.
            enteredLive.user_icon = currentRoom.user_icon;
            if (enteredLive.live_type.equals("MATCH")) {
                WatchMatchHActivity.start(getActivity(), enteredLive);
            } else {
                if (enteredLive.scren_type.equals("Y")) {
                    WatchNormalVActivity.start(getActivity(), enteredLive);
                } else {
                    if (enteredLive.bt_status.equals("TO_PEOPLE")) {
                        WatchHVsLiveActivity.start(getActivity(), enteredLive);
                    } else {
                        WatchNormalHActivity.start(getActivity(), enteredLive);
                    }
                }
            }
        } else if (tag.equals("live_summon_list_enhence")) {
            // A "live_summon_list_enhence" reply is a list that opens the battle video screen.
            hideLoading();
            ArrayList arrayList = (ArrayList) responseEntity;
            BattleVideoActivity.start(getContext(), arrayList);
        }
    }

    @Override
    public void showEmptyMessage(String info) {

    }

    @Override
    public void showMessage(String info) {
        // Any plain message ends the loading state first, so a failed request does not leave the
        // indicator up.
        hideLoading();
        showToast(info);
    }

    /**
     * Gets the ticket popup's result: what 8004 opens the ticket payment screen for ticketId, the
     * value stored by the -901 error; nothing happens once the activity is finishing, and other
     * codes are ignored.
     */
    public Handler ticketPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!getActivity().isFinishing()) {
                switch (msg.what) {
                    case 8004:
                        TicketPayActivity.start(getContext(), ticketId);
                        break;
                }
            }
        }
    };

    @Override
    public void showErrorResponse(ErrResponseEntity err) {
        hideLoading();
        if (err.getCode().equals("-53")) {
            LogUtil.debug("yzs", "fragment--->房间已关闭！");
            onRefresh();
            LiveOverActivity.start(getActivity(),currentRoom.user_nick,currentRoom.user_icon);
        } else if (err.getCode().equals("-901")) {// 门票购买弹窗
            LogUtil.debug("yzs", "err.result_json--->" + err.result_json_not_resolve.toString());
            ticketId = err.result_json_not_resolve;
            LogUtil.debug("yzs", "ticket_id--->" + ticketId);
            new PlayMessagePopup(activity, "buy_ticket",
                    "温馨提示", "取消", "去购买", "该直播间需要门票。", ticketPayHandler)
                    .showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else if (err.getCode().equals("-902") || err.getCode().equals("-4")) {
            if (err.getCode().equals("-4")) {
                showToast("密码错误");
            }
            // The submit button carries its EditText as its tag. Both buttons dismiss the dialog;
            // an empty entry only toasts, and a non-empty one retries enterRoom with the password,
            // so a wrong password leads back here with -4.
            passwordDialog = DialogUtils.createPasswordDialog(activity, "房间密码", new View
                            .OnClickListener() {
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
                                EditText editText = (EditText) v.getTag();
                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                    showToast("请输入密码");
                                } else {
                                    inputPassword = editText.getText().toString();
                                    enterRoom(currentRoom, inputPassword);
                                }
                            }
                        }
                    }
            );
            // Not cancelable, so only its two buttons close it.
            passwordDialog.setCancelable(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
        battleAdapter.stopAutoScroll();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 102) {
            LogUtil.debug("yzs", "---->进入关注回调");
            HashMap<Integer, String> map = (HashMap<Integer, String>) data.getSerializableExtra("map");
            if (map != null && map.size() != 0) {
                LogUtil.debug("yzs", "---->进入关注回调--->有数据");
                for (int pos : map.keySet()) {
                    updateFollowStatus(pos, map.get(pos));
                }
            }
        }
    }

    //登录提示框是否正在显示
    boolean loginDialogShowing = false;
    /**
     * Returns true when the stored user info has a non-empty token. Otherwise it returns false
     * and, unless its dialog is already up, shows a non-cancelable prompt whose confirm button
     * starts login with request code 203; loginDialogShowing stops repeated taps from stacking
     * dialogs and is cleared by either button.
     */
    public boolean checkLoggedIn() {
        boolean result = true;
        MyUserInfo myUserInfo = getBattlePresenter().getUserInfo(getActivity());
        if (myUserInfo == null
                || TextUtils.isEmpty(myUserInfo.user_token)) {
            if (loginDialogShowing) {
                return false;
            }
            loginDialogShowing = true;
            CommonDialog dialog = new CommonDialog(getActivity(), R.style.dialog_commonTwo,false);
            dialog.applyWidth(dialog);
            dialog.setCancelable(false);
            dialog.setTitle("提示");
            dialog.setMessage("创建赛事需登录并绑定手机号");
            dialog.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    loginDialogShowing = false;
                    dialogInterface.dismiss();
                }
            });
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    loginDialogShowing = false;
                    LoginActivity.startLoginForResult(getActivity(), 203, false);
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
            result = false;
        }
        return result;
    }

    /**
     * Set while the phone-binding prompt is up, so repeated taps do not open a second one.
     */
    boolean phoneDialogShowing =false;
    /**
     * Returns true only when the user's phone is non-empty. Otherwise it returns false and shows,
     * one at a time, a prompt whose confirm button opens phone binding with request code 204. It
     * needs getUserInfo to return non-null, which the onEmpty click ensures by running
     * checkLoggedIn first.
     */
    public boolean checkPhoneBound() {
        boolean result = false;
        String phoneNum = getBattlePresenter().getUserInfo(getActivity()).user_phone;
        if (AppUiUtils.isEmptyOrNull(phoneNum)) {
            if (phoneDialogShowing) {
                return false;
            }
            phoneDialogShowing = true;
            CommonDialog dialog = new CommonDialog(getActivity(), R.style.dialog_commonTwo,false);
            dialog.applyWidth(dialog);
            dialog.setPositiveTextColor(getResources().getColor(R.color.main_yellow));
            dialog.setCancelable(false);
            dialog.setTitle("提示");
            dialog.setMessage("创建赛事需绑定手机号");
            dialog.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    phoneDialogShowing = false;
                    dialogInterface.dismiss();
                }
            });
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    phoneDialogShowing = false;
                    dialogInterface.dismiss();
                    RelevanceActivity.launchForResult(getActivity(), 204);
                }
            });
            dialog.show();
        }else {
            result = true;
        }
        return result;
    }

    /**
     * Ticket id saved by the -901 error and read when the ticket popup reports 8004.
     */
    private String ticketId = "";
}
