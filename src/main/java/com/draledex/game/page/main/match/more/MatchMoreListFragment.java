/*
 * Shows a paged list of match and activity rows loaded by MatchMorePresenter and turns taps into a
 * chat-room request or a web page. Every network reply comes back through showResult or
 * showErrorResponse, keyed by the tag string given to request. Entering a live room takes two
 * steps: a "room_enter" reply is stored in liveModel and then chains a "base_gift_list" request,
 * whose reply picks the watch screen. Error codes open a ticket popup, a password dialog that
 * retries enterRoom, or a room-closed screen. refreshHandler, which is handed to MatchMoreHeader,
 * changes roomType and reloads page 1 through buildRequest.
 */
package com.draledex.game.page.main.match.more;

import android.app.Dialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.RequestBody;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.DialogUtils;
import com.draledex.game.page.live.normal.LiveOverActivity;
import com.draledex.game.page.live.normal.WatchHVsLiveActivity;
import com.draledex.game.page.live.normal.WatchMatchHActivity;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.page.live.normal.WatchNormalVActivity;
import com.draledex.game.page.live.video.BattleVideoActivity;
import com.draledex.game.page.live.video.NormalHPlayerActivity;
import com.draledex.game.page.main.match.ChatRoomModel;
import com.draledex.game.page.match.WaitingRoomActivity;
import com.draledex.game.page.privilegemall.pcenter.ticketpay.TicketPayActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.popup.PlayMessagePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 更多的活动界面
 */

public class MatchMoreListFragment extends BaseListFragment   {
    /**
     * Sent as "type" by buildRequest; it starts as "ORTHER_ACTIV" in afterViewCreated and is
     * replaced by refreshHandler cases 1 to 3.
     */
    private String roomType;
    private Dialog pwdDialog;
    /**
     * Set only from the password dialog and passed on to enterRoom, where an empty value leaves
     * the password key out of the request.
     */
    private String password = "";//房间密码
    /**
     * Filled from the raw result of a -901 error, and read when ticketHandler receives 8004 to
     * open the ticket payment screen.
     */
    private String ticketId = "";
    /**
     * Set by enterRoom; the base_gift_list reply, the -53 error branch and the password retry all
     * read it afterwards.
     */
    private GameRoomMode selectedRoom;   //点击直播间时选中的房间
    /**
     * Holds the room_enter reply until the base_gift_list reply arrives and chooses which watch
     * activity to start.
     */
    private LiveModelW liveModel;
    /**
     * Copied from AppConfig.displayWidth in onEmpty and passed to the header constructor.
     */
    private int screenWidth;

    /**
     * Every list item is cast to MatchModel, so a different item type would throw
     * ClassCastException here.
     */
    @Override
    protected void convert(BaseViewHolder holder, Object item, int position) {
        bindMatchItem(holder, (MatchModel) item, position);
    }

    /**
     * Returns the instance that getMatchPresenter caches in presenter, so the base class and this
     * fragment share one presenter.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getMatchPresenter();
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param model
     * @param position
     */
    protected void bindMatchItem(BaseViewHolder holder, final MatchModel model, int position) {
        TextView region = (TextView) holder.findView(R.id.region);//区域
        TextView game = (TextView) holder.findView(R.id.game);//游戏名称
        TextView gameType = (TextView) holder.findView(R.id.game_type);
        TextView status = (TextView) holder.findView(R.id.status);
        RelativeLayout iconLayout = (RelativeLayout) holder.findView(R.id.icon_layout);
        TextView chatPrice = (TextView) holder.findView(R.id.item_chat_price);
        TextView entryFee = (TextView) holder.findView(R.id.entryfee);  //报名费
        ImageView stateIcon = (ImageView) holder.findView(R.id.imag_state);
        LinearLayout priceLayout = (LinearLayout) holder.findView(R.id.item_price_layout);
        // Sizes are scaled from a 750-wide design, and displayWidth is used as the screen width
        // (see initData). Multiplying before dividing keeps integer precision: with 1080, 1080 *
        // 240 / 750 = 345.
        iconLayout.getLayoutParams().width = AppConfig.displayWidth * 240 / 750;
        iconLayout.getLayoutParams().height = AppConfig.displayWidth * 240 / 750;
        LogUtil.debug("dbg", "count--->" + position);

        // Row height uses the same scale: 280 design units on a 1080-wide display gives 1080 * 280
        // / 750 = 403 px.
        holder.findView(R.id.layout).getLayoutParams().height = AppConfig.displayWidth * 280 / 750;
        holder.findView(R.id.icon).getLayoutParams().width = AppConfig.displayWidth * 240 / 750;
        holder.findView(R.id.icon).getLayoutParams().height = AppConfig.displayWidth * 240 / 750;
        holder.findView(R.id.layout).setPadding(AppConfig.displayWidth * 20 / 750, 0, AppConfig.displayWidth * 20 / 750, 0);
        holder.findView(R.id.title_layout).setPadding(AppConfig.displayWidth * 20 / 750, AppConfig.displayWidth * 40 / 750, 0, 0);
        holder.findView(R.id.prize).setPadding(0, AppConfig.displayWidth * 15 / 750, 0, 0);
        holder.findView(R.id.entryfee).setPadding(0, AppConfig.displayWidth * 10 / 750, 0, 0);
        holder.findView(R.id.time).setPadding(0, AppConfig.displayWidth * 15 / 750, 0, 0);
        holder.findView(R.id.tag_layout).setPadding(AppConfig.displayWidth * 20 / 750, 0, 0, AppConfig.displayWidth * 40 / 750);
        //加载头像
        AppUtils.setImageFromUri((SimpleDraweeView) holder.findView(R.id.icon), model.image);
        //加载标题
        holder.setText(R.id.title, model.title);
        //加载比赛奖品
        holder.setText(R.id.prize, "比赛奖品：" + model.award_name);
        //加载报名费
        if (AppUiUtils.isEmptyOrNull(model.expense_count)) {
            entryFee.setVisibility(View.GONE);
        } else {
            entryFee.setVisibility(View.VISIBLE);
            entryFee.setText("报名费：" + model.expense_count + " 刀币");
        }
        //标签部分，加载区
        if (AppUiUtils.isEmptyOrNull(model.region)) {
            region.setVisibility(View.GONE);
        } else {
            region.setText(model.region);
            //根据不同的区域显示不同的padding
            //有的字体只占两个位置，有的字体占三个位置，有的字体占四个位置
            if (model.region.length() == 2) {  //区：如亚服
                region.setPadding(22, 0, 22, 0);
            } else if (model.region.length() == 3) {  //占三个位置
                region.setPadding(16, 0, 16, 0);
            } else if (model.region.length() >= 3) { //占四个位置
                region.setPadding(10, 0, 10, 0);
            }

            //根据游戏区域显示不同的图标
            if (model.region.startsWith("QQ")) {
                region.setTextColor(getResources().getColor(R.color.tag_qq_color));
                region.setBackgroundResource(R.drawable.bg_tag_qq);
            } else {
                region.setTextColor(getResources().getColor(R.color.tag_wx_color));
                region.setBackgroundResource(R.drawable.bg_tag_wx);
            }
            region.setVisibility(View.VISIBLE);
        }
        //标签：加载游戏名称
        if (AppUiUtils.isEmptyOrNull(model.game_name)) {
            game.setVisibility(View.GONE);
        } else {
            game.setText(model.game_name);
            //根据不同的区域显示不同的padding
            //有的字体只占两个位置，有的字体占三个位置，有的字体占四个位置
            if (model.game_name.length() == 2) {  //区：如亚服
                game.setPadding(22, 0, 22, 0);
            } else if (model.game_name.length() == 3) {  //占三个位置
                game.setPadding(16, 0, 16, 0);
            } else if (model.game_name.length() >= 3) { //占四个位置
                game.setPadding(10, 0, 10, 0);
            }
            game.setTextColor(getResources().getColor(R.color.tag_game_color));
            game.setBackgroundResource(R.drawable.bg_tag_game);
            game.setVisibility(View.VISIBLE);
        }
        // APPLY and PROCEED each have their own icon, INIT and CLOSE share the closed icon, and an
        // empty status hides the icon.
        if (AppUiUtils.isEmptyOrNull(model.activ_status)) {
            stateIcon.setVisibility(View.GONE);
        } else if (model.activ_status.equals("APPLY")) {
            stateIcon.setImageResource(R.mipmap.ic_state_apply);
        } else if (model.activ_status.equals("INIT")) {
            stateIcon.setImageResource(R.mipmap.ic_state_close);
        } else if (model.activ_status.equals("CLOSE")) {
            stateIcon.setImageResource(R.mipmap.ic_state_close);
        } else if (model.activ_status.equals("PROCEED")) {
            stateIcon.setImageResource(R.mipmap.ic_state_proceed);
        }
        if (AppUiUtils.isEmptyOrNull(model.activ_type)) {
            gameType.setVisibility(View.GONE);
        } else {
            gameType.setVisibility(View.GONE);

        }
        // A dataType of "chat_room" asks the server to enter the chat room; every other value
        // opens the activity URL in WebActivity, tagged "new_match".
        holder.findView(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.dataType.equals("chat_room")) {
                    enterChatRoom(model);
                } else if (model.dataType.equals("other_activ")) {
                    WebActivity.start(getActivity(),model.activ_name,model.activ_url,"new_match");
                } else {
                WebActivity.start(getActivity(),model.activ_name,model.activ_url,"new_match");
                }
            }
        });
        // Binding any row clears the full-screen loading view that afterViewCreated shows before
        // the first request.
        hideLoadingView();
    }

    /**
     * The reply comes back to showResult as "chat_room_enter", which hides the loading indicator
     * and opens WaitingRoomActivity with the ChatRoomModel.
     */
    private void enterChatRoom(MatchModel model) {
        showLoading("");
        getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(
                new String[]{"chat_room_user_id"},
                new String[]{model.user_id}),
                "chat_room_enter");
    }

    /**
     * Called from refreshHandler's 91001 case with the video held in moreResponse.
     */
    private void openVideo(MatchModel model) {
        NormalHPlayerActivity.start(getContext(),model);
    }

    /***
     * 进入直播间
     *
     * @param model
     * @param password
     */
    private void enterRoom(GameRoomMode model, String password) {
        // selectedRoom is recorded before the request, because the reply and error handlers read
        // it to build the next screen.
        showLoading("");
        selectedRoom = model;
        // The first attempt sends only room_user_id; after a -902 or -4 error the password dialog
        // calls this again with the typed password added.
        if (TextUtils.isEmpty(password)) {
            getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"room_user_id"},
                    new String[]{model.user_id}),
                    "room_enter");
        } else {
            getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"room_user_id", "password"},
                    new String[]{model.user_id, password}),
                    "room_enter");
        }
    }
    //更新关注状态
    public void updateFollow(int position, String isFollow) {
        ((GameRoomMode) adapter.getData().get(position)).isFollow = isFollow;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        roomType ="ORTHER_ACTIV";
        // These key names are what buildRequest uses for the page number and page size.
        pageKey = "page_no";
        sizeKey = "page_size";
        showLoadingView();
        //第一次请求数据
        getMatchPresenter().request(buildRequest(), "FRIST_f");

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem;
                // The back-to-top button is updated only when scrolling stops: a last fully
                // visible index of 20 or more, meaning at least 21 rows, shows it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动超过一定位置时显示回到顶部按钮
                    lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    LogUtil.debug("dbg", "----->lastVisibleItem:" + lastVisibleItem);
                    if (lastVisibleItem > 19) {
                        toTopButton.setVisibility(View.VISIBLE);
                    } else {
                        toTopButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        toTopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The jump has no animation, and the button is hidden at once instead of waiting
                // for the scroll listener.
                recyclerView.scrollToPosition(0);
                toTopButton.setVisibility(View.GONE);

            }
        });
    }

    @Override
    protected void onEmpty() {
        // Hides the title area and adds a MatchMoreHeader as a list header, built with
        // refreshHandler and the current display width.
        super.onEmpty();
        getTitleLayout().setVisibility(View.GONE);
        screenWidth = AppConfig.displayWidth;
        adapter4 = new MatchMoreHeader(activity, screenWidth, refreshHandler,"ORTHER_ACTIV");
        titleLayout.setVisibility(View.GONE);
        recyclerView.addHeaderView(adapter4.getView());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Every message hides the back-to-top button, even types that no case handles.
            toTopButton.setVisibility(View.GONE);
            switch (message.what) {
                case 1: //活动
                    roomType = "ACTIV";
                    // page is reset to 1 before buildRequest so that the new type is fetched from
                    // its first page under the "REFRESH_r" tag.
                    page = 1;
                    getMatchPresenter().request(buildRequest(), "REFRESH_r");
                    showLoading("");
                    break;
                case 2://直播间
                    roomType = "ROOM";
                    page = 1;
                    getMatchPresenter().request(buildRequest(), "REFRESH_r");
                    showLoading("");
                    break;
                case 3:
                    roomType = "VIDEO";
                    page = 1;
                    getMatchPresenter().request(buildRequest(), "REFRESH_r");
                    showLoading("");
                    break;
                case 91001:
                    // moreResponse is set only by an "index_page_enhance" reply, so this case
                    // plays the video from the most recent one received.
                    MatchModel model = moreResponse.video;
                    openVideo(model);
                    break;
                default:
                    break;


            }
        }
    };

    @Override
    protected View getStateView() {
        return recyclerView;
    }

    MoreResponse moreResponse;
    private MatchMoreHeader adapter4;
    @Override
    protected RequestBody buildRequest() {
        // Writes into the shared params map, replacing the previous type and page each call; page
        // 3 is sent as "3", and the size is always "12".
        params.put("type", roomType);
        params.put(pageKey, page + "");
        params.put(sizeKey,"12");
        return AppUtils.buildJsonBodyFromMap(params);
    }


    @Override
    public void setData(List list) {
        super.setData(list);
        hideLoadingView();
    }

    @Override
    protected void onItemChildClick(View v, int pos) {
        super.onItemChildClick(v, pos);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_match_room;
    }

    protected MatchMorePresenter getMatchPresenter() {
        // Created on first use with the "ORTHER_ACTIV" tag; later calls, including those from
        // createPresenter, reuse the same object.
        if (presenter == null) {
            presenter = new MatchMorePresenter(this, "ORTHER_ACTIV");
        }
        return (MatchMorePresenter) presenter;
    }

    @Override
    public void showEmptyMessage(String msg) {
    }

    //显示请求结果
    @Override
    public void showResult(Object obj, String str) {
        // Each branch matches the tag passed to request, and obj is cast to the type that request
        // produces.
        if (str.equals("room_enter")) {   //当请求进入的参数返回时
            liveModel = (LiveModelW) obj;
            // The gift-list request uses the user_id from the room_enter reply, and its own reply
            // completes the room entry below.
            getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "base_gift_list");
        } else if (str.equals("index_page_enhance")) {
            moreResponse = (MoreResponse) obj;
            // The reply is kept for the 91001 video message and also passed to the header.
            adapter4.bindVideo((MoreResponse) obj);
        } else if (str.equals("base_gift_list")) {
            hideLoading();
            // The icon comes from the room row that was tapped, not from the server reply.
            liveModel.user_icon = selectedRoom.user_icon;
            //比赛房间
            if (liveModel.live_type.equals("MATCH")) {
                WatchMatchHActivity.start(getActivity(), liveModel);
            } else {
                //普通直播间
                //执行竖屏
                if (liveModel.scren_type.equals("Y")) {
                    WatchNormalVActivity.start(getActivity(), liveModel);
                } else {

                    if (liveModel.bt_status.equals("TO_PEOPLE")) {
                        WatchHVsLiveActivity.start(getActivity(), liveModel);
                    } else {
                        WatchNormalHActivity.start(getActivity(), liveModel);
                    }
                }
            }
        } else if (str.equals("live_summon_list_enhence")) {
            hideLoading();
            // The reply is an untyped list handed straight to BattleVideoActivity.
            ArrayList listModels = (ArrayList) obj;
            BattleVideoActivity.start(getContext(), listModels);
        } else if (str.equals("chat_room_enter")) {
            hideLoading();
            WaitingRoomActivity.start(activity, (ChatRoomModel) obj);
        }
    }

    //显示错误请求
    @Override
    public void showErrorResponse(ErrResponseEntity err) {
        hideLoading();
        // -53 means the room is closed: the list is refreshed and the closed screen shows the
        // selected room's nick and icon.
        if (err.getCode().equals("-53")) {
            LogUtil.debug("dbg", "fragment--->房间已关闭！");
            onRefresh();
            LiveOverActivity.start(getActivity(), selectedRoom.user_nick, selectedRoom.user_icon);

        } else if (err.getCode().equals("-901")) {
            LogUtil.debug("dbg", "err.result_json--->" + err.result_json_not_resolve.toString());
            // The ticket id is the unparsed result text of the error, kept for ticketHandler's
            // purchase step.
            ticketId = err.result_json_not_resolve;
            LogUtil.debug("dbg", "ticket_id--->" + ticketId);
            new PlayMessagePopup(activity, "buy_ticket", "温馨提示", "取消", "去购买", "该直播间需要门票。", ticketHandler).showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        } else if (err.getCode().equals("-902") || err.getCode().equals("-4")) {
            // -902 asks for a password, and -4 also shows a wrong-password toast; both open the
            // same dialog, so each wrong entry repeats the loop until the user cancels.
            if (err.getCode().equals("-4")) {
                showToast("密码错误");
            }
            pwdDialog = DialogUtils.createPasswordDialog(activity, "房间密码", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.btn_pwd_cancel) {
                        if (pwdDialog != null) {
                            pwdDialog.dismiss();
                        }
                    } else if (v.getId() == R.id.btn_pwd_submit) {
                        if (pwdDialog != null) {
                            pwdDialog.dismiss();
                        }
                        // The submit button's tag must be the password EditText, because it is
                        // cast here without a check.
                        EditText pwd = (EditText) v.getTag();
                        if (TextUtils.isEmpty(pwd.getText().toString())) {
                            showToast("请输入密码");
                        } else {
                            password = pwd.getText().toString();
                            enterRoom(selectedRoom, password);
                        }
                    }
                }
            });
            // The back key cannot dismiss the dialog, so only the cancel or submit button closes
            // it.
            pwdDialog.setCancelable(false);

        }
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here stops it from outliving the fragment's window.
        if (pwdDialog != null) {
            pwdDialog.dismiss();
            pwdDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with result 102 is handled; its "map" extra pairs list positions with
        // follow states, so a key of 3 updates the isFollow of row 3.
        if (requestCode == 101 && resultCode == 102) {
            LogUtil.debug("dbg", "---->进入关注回调");
            HashMap<Integer, String> result = (HashMap<Integer, String>) data.getSerializableExtra("map");
            if (result == null || result.size() == 0) {
                return;
            } else {
                LogUtil.debug("dbg", "---->进入关注回调--->有数据");
                for (int key : result.keySet()) {
                    updateFollow(key, result.get(key));
                }
            }
        }
    }

    /**
     * Messages come from the ticket PlayMessagePopup; they are ignored once the activity is
     * finishing, and 8004 opens payment for the stored ticketId.
     */
    public Handler ticketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!getActivity().isFinishing()) {
                switch (msg.what) {
                    case 8004:
                        TicketPayActivity.start(getContext(),ticketId);
                        break;
                    default:
                        break;
                }
            }
        }
    };

}
