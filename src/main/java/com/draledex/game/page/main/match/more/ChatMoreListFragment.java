/*
 * Shows a paged list of chat-room matches and routes the user from a tapped item into a room. It
 * uses a lazily created MatchMorePresenter. Requests are tagged, and showResult and
 * showErrorResponse dispatch on those tags. An item tap sends chat_room_enter and opens the
 * waiting room. Entering a live room chains room_enter, then base_gift_list, then picks a watch
 * screen, with error codes opening the ticket popup or the password dialog. The header built in
 * onEmpty shares handler, whose messages switch roomType and reload page 1. The shared fields
 * roomMode, liveModel, ticketId and moreResponse carry state between these callbacks.
 */
package com.draledex.game.page.main.match.more;

import android.app.Dialog;
import android.content.Context;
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
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.popup.PlayMessagePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatMoreListFragment extends BaseListFragment {
    /**
     * Item last tapped. enterChatRoom reads its user_id, so it must be set before that call.
     */
    private MatchModel selectedMatch;
    /**
     * Set by enterRoom. Later read for the icon in base_gift_list and for the nick and icon in the
     * room-closed error path.
     */
    private GameRoomMode roomMode;
    private String  password="";
    private LiveModelW liveModel;
    /**
     * Filled from the raw error body of a -901 response. ticketHandler later passes it to the
     * ticket purchase screen.
     */
    private String ticketId="";
    private Dialog pwdDialog;
    /**
     * Header view holder created in onEmpty. The index_page_enhance result binds video data into
     * it.
     */
    private MatchMoreHeader chatAdapter;
    private int screenWidth;
    /**
     * Value sent as "type" by buildRequest. It starts as CHAT_ROOM and handler cases 1, 2 and 3
     * change it.
     */
    private String roomType;
    boolean isRefreshing = false;
    boolean isLoadingMore = false;
    @Override
    protected void convert(BaseViewHolder holder, Object item, int pos) {
        bindMatchItem(holder, (MatchModel) item, pos);
    }

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }
    /**
     * Binds one row. It scales the layout to the screen width, fills the text and tags, hides
     * views whose source field is empty, and makes the whole row open the chat room.
     */
    protected void bindMatchItem(BaseViewHolder holder, final MatchModel m1, int pos) {
        TextView region = (TextView) holder.findView(R.id.region);
        TextView game = (TextView) holder.findView(R.id.game);
        TextView gameType = (TextView) holder.findView(R.id.game_type);
        TextView status = (TextView) holder.findView(R.id.status);
        TextView entryFee = (TextView) holder.findView(R.id.entryfee);
        RelativeLayout iconLayout= (RelativeLayout) holder.findView(R.id.icon_layout);
        TextView price= (TextView) holder.findView(R.id.item_chat_price);
        ImageView activeImage= (ImageView) holder.findView(R.id.imag_state);
        LinearLayout priceLayout= (LinearLayout) holder.findView(R.id.item_price_layout);
        // Sizes are scaled from a 750-wide design. Multiplying before dividing keeps integer
        // precision: with displayWidth 1080, 1080*240/750 = 345, 1080*280/750 = 403 and
        // 1080*20/750 = 28.
        iconLayout.getLayoutParams().width=AppConfig.displayWidth*240/750;
        iconLayout.getLayoutParams().height=AppConfig.displayWidth*240/750;
        LogUtil.debug("lmn","count--->"+pos);
        holder.findView(R.id.layout).getLayoutParams().height=AppConfig.displayWidth*280/750;
        holder.findView(R.id.icon).getLayoutParams().width=AppConfig.displayWidth*240/750;
        holder.findView(R.id.icon).getLayoutParams().height=AppConfig.displayWidth*240/750;

        holder.findView(R.id.layout).setPadding(AppConfig.displayWidth*20/750,0,AppConfig.displayWidth*20/750,0);
        holder.findView(R.id.title_layout).setPadding(AppConfig.displayWidth*20/750,AppConfig.displayWidth*40/750,0,0);
        holder.findView(R.id.prize).setPadding(0,AppConfig.displayWidth*20/750,0,0);
        holder.findView(R.id.entryfee).setPadding(0,AppConfig.displayWidth*10/750,0,0);
        holder.findView(R.id.tag_layout).setPadding(AppConfig.displayWidth*20/750,0,0,AppConfig.displayWidth*40/750);

        AppUtils.setImageFromUri((SimpleDraweeView) holder.findView(R.id.icon), m1.image);
        holder.setText(R.id.title, m1.title);
        holder.setText(R.id.prize, "比赛奖品：" + m1.award_name);
        // The fee line is shown only when expense_count has a value, so a recycled row never keeps
        // an earlier item's fee.
        if (AppUiUtils.isEmptyOrNull(m1.expense_count)) {
            entryFee.setVisibility(View.GONE);
        } else {
            entryFee.setVisibility(View.VISIBLE);
            entryFee.setText("报名费：" + m1.expense_count + " 刀币");
        }

        if (AppUiUtils.isEmptyOrNull(m1.region)) {
            region.setVisibility(View.GONE);
        } else {
            region.setText(m1.region);

            // These paddings are raw pixels, unlike the scaled sizes above. Two characters get 22,
            // three get 16 and longer names get 10. A one-character region leaves the padding as
            // it was.
            if (m1.region.length()==2){
                region.setPadding(22,0,22,0);
            }else if (m1.region.length()==3){
                region.setPadding(16,0,16,0);
            }else if (m1.region.length()>=3){
                region.setPadding(10,0,10,0);
            }
            // A region starting with QQ gets the QQ tag style. Any other region gets the other
            // style.
            if (m1.region.startsWith("QQ")) {
                region.setTextColor(getResources().getColor(R.color.tag_qq_color));
                region.setBackgroundResource(R.drawable.bg_tag_qq);
            }else {
                region.setTextColor(getResources().getColor(R.color.tag_wx_color));
                region.setBackgroundResource(R.drawable.bg_tag_wx);
            }
            region.setVisibility(View.VISIBLE);
        }

        if (AppUiUtils.isEmptyOrNull(m1.game_name)) {
            game.setVisibility(View.GONE);
        } else {
            game.setText(m1.game_name);
            // Same length-based raw-pixel padding as the region tag.
            if (m1.game_name.length()==2){
                game.setPadding(22,0,22,0);
            }else if (m1.game_name.length()==3){
                game.setPadding(16,0,16,0);
            }else if (m1.game_name.length()>=3){
                game.setPadding(10,0,10,0);
            }
            game.setTextColor(getResources().getColor(R.color.tag_game_color));
            game.setBackgroundResource(R.drawable.bg_tag_game);
            game.setVisibility(View.VISIBLE);
        }

        // Only APPLY and PROCEED show a state badge. An empty value or any other status hides it.
        if (AppUiUtils.isEmptyOrNull(m1.activ_status)) {
            activeImage.setVisibility(View.GONE);
        } else {
            if (m1.activ_status.equals("APPLY")){
                activeImage.setImageResource(R.mipmap.ic_state_apply);
                activeImage.setVisibility(View.VISIBLE);
            }else if (m1.activ_status.equals("PROCEED")){
                activeImage.setImageResource(R.mipmap.ic_state_proceed);
                activeImage.setVisibility(View.VISIBLE);
            }else {
                activeImage.setVisibility(View.GONE);
            }


        }

        // The tapped item is stored first because enterChatRoom takes the user id from
        // selectedMatch, not from an argument.
        holder.findView(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedMatch = m1;
                enterChatRoom();
            }
        });
        // Binding any row hides the list's loading view, so the first row drawn also clears it.
        hideLoadingView();
    }

    /**
     * Sends the tapped match's user_id tagged chat_room_enter. showResult turns the reply into a
     * ChatRoomModel and opens WaitingRoomActivity.
     */
    private void enterChatRoom() {

            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{selectedMatch.user_id}), "chat_room_enter");

    }
    //播放短视频
    private void playVideo(MatchModel m1) {
        NormalHPlayerActivity.start(getContext(),m1);
    }
    /**
     * Stores the room first so result and error handlers can read it. The password key is added
     * only when one was typed, so an empty string sends just room_user_id.
     */
    private void enterRoom(GameRoomMode m1, String password) {
        showLoading("");
        roomMode = m1;
        if (TextUtils.isEmpty(password)) {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{m1.user_id}), "room_enter");
        } else {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id", "password"}, new String[]{m1.user_id, password}), "room_enter");
        }
    }

    @Override
    protected int getItemLayoutId() {
            return R.layout.item_chat_room;

    }
    /**
     * Created on first use with type CHAT_ROOM and kept in the inherited presenter field.
     * createPresenter and every request go through this same instance.
     */
    protected  MatchMorePresenter getPresenter(){
        if (presenter==null){
            presenter=new MatchMorePresenter(this,"CHAT_ROOM");
        }
        return (MatchMorePresenter) presenter;
    }
    @Override
    public void showResult(Object data, String tag) {
        // Dispatches on the request tag. room_enter does not open a screen yet: it saves the live
        // model and asks for base_gift_list with that model's user_id. The screen is chosen when
        // that second reply arrives.
        if (tag.equals("room_enter")) {
            liveModel = (LiveModelW) data;
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "base_gift_list");
        }else if (tag.equals("chat_room_enter")){
            hideLoading();
            ChatRoomModel match= (ChatRoomModel) data;
            WaitingRoomActivity.start(activity,match);
        } else if (tag.equals("index_page_enhance")) {//视频
            // Saved so handler case 91001 can later play moreResponse.video. That case relies on
            // this reply having come first.
            moreResponse= (MoreResponse) data;
            chatAdapter.bindVideo((MoreResponse) data);
        } else if (tag.equals("base_gift_list")) {
            hideLoading();
            // The live model takes its icon from roomMode, the room passed to the last enterRoom.
            liveModel.user_icon=roomMode.user_icon;
            // Screen choice: MATCH goes to the match viewer. Otherwise scren_type Y gives the
            // vertical viewer, and bt_status TO_PEOPLE gives the versus viewer. Anything else
            // gives the normal horizontal viewer. For example, live_type NORMAL with scren_type N
            // and bt_status TO_PEOPLE opens WatchHVsLiveActivity.
            if (liveModel.live_type.equals("MATCH")) {
                WatchMatchHActivity.start(getActivity(), liveModel);
            } else {
                if (liveModel.scren_type.equals("Y")) {
                    WatchNormalVActivity.start(getActivity(), liveModel);
                } else {
                    if(liveModel.bt_status.equals("TO_PEOPLE")){
                        WatchHVsLiveActivity.start(getActivity(), liveModel);
                    }else {
                        WatchNormalHActivity.start(getActivity(), liveModel);
                    }
                }
            }
        }else if (tag.equals("live_summon_list_enhence")) {//召唤列表
            hideLoading();
            ArrayList<GameRoomMode> roomModels= (ArrayList<GameRoomMode>) data;
            BattleVideoActivity.start(getContext(),roomModels);
        }
    }
    @Override
    protected void onEmpty() {
        super.onEmpty();
        getTitleLayout().setVisibility(View.GONE);
        screenWidth = AppConfig.displayWidth;
        chatAdapter = new MatchMoreHeader(activity, screenWidth,handler,"CHAT_ROOM");
        titleLayout.setVisibility(View.GONE);
        recyclerView.addHeaderView(chatAdapter.getView());

    }
    @Override
    public void showErrorResponse(ErrResponseEntity err) {
        hideLoading();
        // -53 means the room closed. The list is refreshed and the end-of-live screen opens with
        // the nick and icon of the last room tried.
        if (err.getCode().equals("-53")) {
            LogUtil.debug("lmn","fragment--->房间已关闭！");
            onRefresh();
            LiveOverActivity.start(getActivity(), roomMode.user_nick, roomMode.user_icon);
        }else if(err.getCode().equals("-901")){
            LogUtil.debug("lmn","err.result_json--->"+err.result_json_not_resolve.toString());
            // The raw error body is stored as the ticket id, and the popup reports its button
            // through ticketHandler.
            ticketId=err.result_json_not_resolve;
            LogUtil.debug("lmn","ticket_id--->"+ticketId);
            new PlayMessagePopup(activity,"buy_ticket","温馨提示","取消","去购买","该直播间需要门票。",ticketHandler).showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }else if(err.getCode().equals("-902")||err.getCode().equals("-4")){
            if(err.getCode().equals("-4")){
                showToast("密码错误");
            }
            pwdDialog = DialogUtils.createPasswordDialog(activity, "房间密码", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.btn_pwd_cancel) {
                        if (pwdDialog != null) {
                            pwdDialog.dismiss();
                        }
                    } else if( v.getId() == R.id.btn_pwd_submit){
                        if (pwdDialog != null) {
                            pwdDialog.dismiss();
                        }
                        // The submit button's tag holds the dialog's EditText. An empty entry only
                        // shows a toast, after the dialog has already been dismissed.
                        EditText et = (EditText) v.getTag();
                        if (TextUtils.isEmpty(et.getText().toString())) {
                            showToast("请输入密码");
                        } else {
                            password=et.getText().toString();
                            // Retries entry into the same roomMode with the typed password, so a
                            // wrong one comes back as -4 and reopens the dialog.
                            enterRoom(roomMode,password);
                        }
                    }
                }
            });
            // The dialog cannot be dismissed by back or an outside touch, only by its two buttons.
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
        // Dismisses a dialog still showing so its window does not outlive the fragment.
        if (pwdDialog!=null){
            pwdDialog.dismiss();
            pwdDialog=null;
        }
    }

    /**
     * Cases 1, 2 and 3 switch the list to ACTIV, ROOM or VIDEO and reset page to 1, so
     * buildRequest asks for the first page again under tag REFRESH_r. 91001 plays the video from
     * the last index_page_enhance reply.
     */
    public  Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every message hides the back-to-top button, since a reload or video start leaves the
            // old scroll position behind.
            toTopButton.setVisibility(View.GONE);
            switch (msg.what){
                case 1:
                    roomType="ACTIV";
                    page=1;
                    getPresenter().request(buildRequest(), "REFRESH_r");
                    showLoading("");
                    break;
                case 2:
                    roomType="ROOM";
                    page=1;
                    getPresenter().request(buildRequest(), "REFRESH_r");
                    showLoading("");
                    break;
                case 3:
                    roomType="VIDEO";
                    page=1;
                    getPresenter().request(buildRequest(), "REFRESH_r");
                    showLoading("");
                    break;
                case 91001:
                    MatchModel m1=moreResponse.video;
                    playVideo(m1);
                    break;
            }

        }


    };
    MoreResponse moreResponse;
    /**
     * Reacts to the ticket popup. Code 8004 opens ticket purchase for the stored ticketId, and
     * only while the host activity is not finishing.
     */
    public  Handler ticketHandler=new Handler(){
        @Override
        public void handleMessage( Message msg) {
            if (!getActivity().isFinishing()) {
                switch (msg.what) {
            //跳转购票页面
                    case 8004:
                TicketPayActivity.start(getContext(),ticketId);
                break;
            }
        }
    }
};
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        roomType="CHAT_ROOM";
        pageKey = "page_no";
        sizeKey = "page_size";
        showLoadingView();
        getPresenter().request(buildRequest(), "FRIST_f");
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    LogUtil.debug("lmn","----->lastVisibleItem:"+lastVisibleItem);
                    // Once scrolling stops, the top button appears when the last fully visible
                    // position is past 19. At position 20 it shows, and at 19 it hides.
                    if (lastVisibleItem>19){
                        toTopButton.setVisibility(View.VISIBLE);
                    }else {
                        toTopButton.setVisibility(View.GONE);
                    }

                }
            }
        });
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to position 0 without animation and hides the button at once.
                recyclerView.scrollToPosition(0);
                toTopButton.setVisibility(View.GONE);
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
        params.put("type", roomType);
            params.put(pageKey, page + "");
            params.put(sizeKey, "12");

        return AppUtils.buildJsonBodyFromMap(params);
    }

    @Override
    public void setData(List data) {
        // The loading view is hidden once a page of data arrives, including an empty one.
        super.setData(data);
        hideLoadingView();
    }

    @Override
    protected void onItemChildClick(View view, int pos) {
        super.onItemChildClick(view, pos);
    }

    //更新数据
    public void setFollow(int postion,String isFollow){
        ((GameRoomMode) adapter.getData().get(postion)).isFollow=isFollow;
    }

    //申请关注的房间Id加入
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for request 101 with result 102. The returned map goes from list position to
        // follow state, and each entry updates the item at that position.
        if (requestCode==101&&resultCode==102){
            LogUtil.debug("lmn","---->进入关注回调");
            HashMap<Integer, String> map = (HashMap<Integer, String>) data.getSerializableExtra("map");
            if (map!=null&&map.size()!=0){
                LogUtil.debug("lmn","---->进入关注回调--->有数据");
                for (Integer i:map.keySet()){
                    setFollow(i,map.get(i));
                }
            }
        }
    }

    public void showNotice(String msg) {}

}
