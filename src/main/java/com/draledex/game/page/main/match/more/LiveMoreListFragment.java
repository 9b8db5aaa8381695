/*
 * Shows the "LIVE" match list as rows of two cards and turns a tap on a card into either video
 * playback or entry into a live room. Requests go through MatchMorePresenter with a tag, and
 * replies return to showResult or showErrorResponse keyed by that tag. Room entry is therefore a
 * chain: "room_enter", then "base_gift_list", and only then a watch screen opens. selectedMatch
 * and liveModel carry state between these calls, so enterRoom must run before the reply handlers
 * read them. A header added in onEmpty sends tab and shortcut messages through tabHandler, which
 * switches listType and reloads from page one.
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

import okhttp3.RequestBody;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.beans.ItemListGridModel;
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
import com.draledex.game.page.privilegemall.pcenter.ticketpay.TicketPayActivity;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.popup.PlayMessagePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LiveMoreListFragment extends BaseListFragment {

    /**
     * Last password typed into the dialog, sent on the retried room_enter request.
     */
    private String password = "";
    /**
     * Kept as a field so the dialog's button listener and onDestroy can dismiss the same dialog.
     */
    private Dialog passwordDialog;

    @Override
    protected void convert(BaseViewHolder holder, final Object olbitme, int position) {
        // Each adapter item is an ItemListGridModel pairing two MatchModel cards, so one row binds
        // both cards.
        bindMatchItem(holder,(ItemListGridModel) olbitme, position);
    }

    @Override
    protected BaseRequest createPresenter() {
        // Goes through getPresenter so the base class and this fragment share one lazily created
        // MatchMorePresenter.
        return getPresenter();
    }

    //绑定item数值
    protected void bindMatchItem(final BaseViewHolder holder, ItemListGridModel<MatchModel> item, int position){
        // child1 is used without a null check, so every row needs a first card; child2 may be null
        // and is handled below.
        final MatchModel child1=item.child1;
        final MatchModel child2=item.child2;

        int marginDp=6;
        int subtween=3;
        int margin= AppUtils.dpToPx(getContext(),marginDp);
        int subtweenin= AppUtils.dpToPx(getContext(),subtween);
        // The outer edge of each card gets margin and the shared middle gap gets subtweenin, so
        // each card loses margin+subtweenin of the row width.
        int marginAndtween=2*(margin+subtweenin);

        // The left card pads wide on its outer left and narrow on its inner right, and the right
        // card mirrors this, so the middle gap is twice subtweenin.
        holder.findView(R.id.info_layout1).setPadding(margin,0,subtweenin,0);
        holder.findView(R.id.info_layout2).setPadding(subtweenin,0,margin,0);

        // A 16:9 box of half of AppConfig.displayWidth less spacing. Integer division truncates
        // before the *9. Example: 1080, margin 18, subtweenin 9 gives (1080-54)/2=513, /16=32,
        // *9=288.
        holder.findView(R.id.info_layout1).getLayoutParams().height =(AppConfig.displayWidth - marginAndtween)/2/16*9;
        holder.findView(R.id.info_layout2).getLayoutParams().height =(AppConfig.displayWidth - marginAndtween)/2/16*9;

        AppUtils.setImageFromUri((SimpleDraweeView)holder.findView(R.id.img1),child1.image);
        holder.setText(R.id.title1,child1.title);
        // A type of "video" marks a replay; any other type is labelled, and handled on tap, as a
        // live room.
        if(child1.type.equals("video")){
            holder.setText(R.id.void_state1,"比赛回看");
        }else{
            holder.setText(R.id.void_state1,"比赛现场");
        }
        holder.setText(R.id.viewer_count1,child1.view_count+"");
        holder.setText(R.id.tv_name1,child1.user_nick);

        if (child2==null){
            // INVISIBLE keeps the empty slot's space in the layout, unlike GONE.
            holder.findView(R.id.layout2).setVisibility(View.INVISIBLE);
        }else{
            // The listener is set again on every bind because recycled rows must point at the
            // current child2.
            holder.findView(R.id.layout2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (child2.type.equals("video")){
                        openVideo(child2);
                    }else{
                        enterRoom(child2,"");
                    }
                }
            });
            holder.findView(R.id.layout2).setVisibility(View.VISIBLE);

            holder.setText(R.id.title2,child2.title);
            AppUtils.setImageFromUri((SimpleDraweeView)holder.findView(R.id.img2),child2.image);
            holder.setText(R.id.viewer_count2,child2.view_count+"");
            holder.setText(R.id.tv_name2,child2.user_nick);
            if(child2.type.equals("video")){
                holder.setText(R.id.void_state2,"比赛回看");
            }else{
                holder.setText(R.id.void_state2,"比赛现场");
            }
        }

        holder.findView(R.id.layout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(child1.type.equals("video")){
                    openVideo(child1);
                }else{
                    enterRoom(child1,"");
                }
            }
        });
        // Runs on every bind, so the first bound row clears the full-screen loading view.
        hideLoadingView();
    }

    /**
     * 打开视频
     */
    private void openVideo(MatchModel model) {
        // Replays skip room entry; the model goes straight to the player screen.
        NormalHPlayerActivity.start(getContext(), model);
    }

    private int screenHeight;
    private String listType;
    private MatchMoreHeader adapter3;
    private MatchModel selectedMatch;

    /**
     * Starts room entry, whose reply comes back to showResult as "room_enter" or to
     * showErrorResponse. selectedMatch is stored first because those handlers use it for the icon,
     * the closed-room screen and password retries. An empty pwd sends only room_user_id; otherwise
     * the password field is added.
     */
    private void enterRoom(MatchModel model,String pwd) {
        showLoading("");
        selectedMatch = model;
        if (TextUtils.isEmpty(pwd)) {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{model.user_id}), "room_enter");
        } else {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id", "password"}, new String[]{model.user_id, pwd}), "room_enter");
        }
    }

    /**
     * Writes a follow value into the adapter item at position; onActivityResult calls it with
     * positions sent back by another screen.
     */
    public void setFollow(int position,String isFollow){
        ((GameRoomMode)adapter.getData().get(position)).isFollow=isFollow;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The list starts on LIVE; tabHandler changes this later.
        listType="LIVE";
        // Names of the paging fields that buildRequest writes into params.
        pageKey = "page_no";
        sizeKey = "page_size";
        showLoadingView();
        // First page request; its tag differs from the "REFRESH_r" used when tabs change.
        getPresenter().request(buildRequest(),"FRIST_f");

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                // Checked only once scrolling stops, so the button isn't toggled during a fling.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    LogUtil.debug("yzs","----->lastVisibleItem:"+lastVisibleItem);
                    // The back-to-top button shows once a position past 19 is fully visible, e.g.
                    // item 20, and hides again nearer the top.
                    if(lastVisibleItem > 19){
                        toTopButton.setVisibility(View.VISIBLE);
                    }else{
                        toTopButton.setVisibility(View.GONE);
                    }
                }
            }

        });

        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps without animation, then hides the button since the top is now in view.
                recyclerView.scrollToPosition(0);
                toTopButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Last "index_page_enhance" reply; tabHandler's 91001 case reads its first LIVE item.
     */
    MoreResponse response;
    @Override
    protected void onEmpty() {
        super.onEmpty();

        // Hides the title bar and adds a MatchMoreHeader above the list, wired to tabHandler so
        // taps in the header reach this fragment.
        getTitleLayout().setVisibility(View.GONE);
        // screenHeight is given the display width here, and that value is what the header
        // receives.
        screenHeight= AppConfig.displayWidth;
        adapter3=new MatchMoreHeader(activity,screenHeight,tabHandler,"LIVE");
        titleLayout.setVisibility(View.GONE);
        recyclerView.addHeaderView(adapter3.getView());
    }

    public Handler tabHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message hides the back-to-top button, since the list is about to be replaced
            // or left.
            toTopButton.setVisibility(View.GONE);
            switch (msg.what) {
                // Cases 1 to 3 set listType, reset page to 1 and reload with the refresh tag;
                // buildRequest picks up the new listType.
                case 1://赛事活动
                    listType = "ACTIV";
                    page=1;
                    getPresenter().request(buildRequest(),"REFRESH_r");
                    showLoading("");
                    break;
                case 2://赛事聊天室
                    listType = "ROOM";
                    page=1;
                    getPresenter().request(buildRequest(),"REFRESH_r");
                    showLoading("");
                    break;
                case 3://回放
                    listType = "VIDEO";
                    page=1;
                    getPresenter().request(buildRequest(),"REFRESH_r");
                    showLoading("");
                    break;
                case 91001:
                    // Opens the first LIVE item of the stored header reply, using the same
                    // video-or-room rule as a card tap.
                    MatchModel modle=response.LIVE.list.get(0);
                    if(modle.type.equals("video")){
                        openVideo(modle);
                    }else{
                        enterRoom(modle,"");
                    }
                    break;
            }
        }
    };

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
        // params is reused across calls, so each call overwrites type and paging with the current
        // listType, page and a fixed size of 12. Example: after tab 3 it sends type VIDEO, page_no
        // 1, page_size 12.
        params.put("type",listType);
        params.put(pageKey, page + "");
        params.put(sizeKey, "12");
        return AppUtils.buildJsonBodyFromMap(params);
    }

    @Override
    public void setData(List data) {
        super.setData(data);
        // Hides the loading view once the base class has taken the list.
        hideLoadingView();
    }

    LiveModelW liveModel;
    @Override
    public void showResult(Object o, String tag) {
        if (tag.equals("room_enter")) {
            // First step of room entry: keep the room model and ask for its gift list; the watch
            // screen opens only when that second reply arrives.
            liveModel = (LiveModelW) o;
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "base_gift_list");
        }else if(tag.equals("index_page_enhance")){
            response=(MoreResponse)o;
            adapter3.bindVideo((MoreResponse) o);
        }else if (tag.equals("base_gift_list")){
            hideLoading();
            // The room reply's icon is replaced with the icon of the card that was tapped.
            liveModel.user_icon = selectedMatch.user_icon;
            // Screen choice in order: a MATCH live_type wins; otherwise scren_type "Y" gives the
            // vertical screen; otherwise bt_status TO_PEOPLE gives the versus screen; anything
            // else gets the normal horizontal screen. Example: a non-match room with scren_type
            // "N" and bt_status "TO_PEOPLE" opens WatchHVsLiveActivity.
            if (liveModel.live_type.equals("MATCH")) {
                WatchMatchHActivity.start(getActivity(), liveModel);
            } else if(liveModel.scren_type.equals("Y")){
                WatchNormalVActivity.start(getActivity(), liveModel);
            }else {
                if(liveModel.bt_status.equals("TO_PEOPLE")){
                    WatchHVsLiveActivity.start(getActivity(), liveModel);
                }else{
                    WatchNormalHActivity.start(getActivity(), liveModel);
                }
            }
        } else if (tag.equals("live_summon_list_enhence")) {
            hideLoading();
            // The reply's list is passed unchanged to the battle video screen.
            ArrayList models = (ArrayList) o;
            BattleVideoActivity.start(getContext(),models);
        }
    }




    @Override
    public void showErrorResponse(ErrResponseEntity err) {
        // Loading is cleared first, since every error ends the pending request.
        hideLoading();
        // -53: the room is gone, so the list is refreshed and the closed-room screen shows the
        // tapped card's nick and icon.
        if (err.getCode().equals("-53")) {
            LogUtil.debug("yzs", "fragment--->房间已关闭！");
            onRefresh();
            LiveOverActivity.start(getActivity(),selectedMatch.user_nick,selectedMatch.user_icon);
        }else if(err.getCode().equals("-901")){
            LogUtil.debug("yzs", "err.result_json--->"+err.result_json_not_resolve.toString());
            // -901: the unparsed result JSON becomes ticket_id, and the popup reports back through
            // ticketHandler.
            ticket_id = err.result_json_not_resolve;
            LogUtil.debug("yzs", "ticket_id--->"+ticket_id);
            new PlayMessagePopup(activity,"buy_ticket","温馨提示","取消","去购买","该直播间需要门票。",ticketHandler).showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER,0,0);
        }else if (err.getCode().equals("-902")||err.getCode().equals("-4")) { //创建输入密码对话框
            if (err.getCode().equals("-4")) {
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
                            // The EditText comes from the submit view's tag. With text, enterRoom
                            // runs again and restarts the chain with the password; an empty field
                            // only toasts, and the dialog is already dismissed either way.
                            EditText editText = (EditText) v.getTag();
                            if (TextUtils.isEmpty(editText.getText().toString())) {
                                showToast("请输入密码");
                            } else {
                                password = editText.getText().toString();
                                enterRoom(selectedMatch,password);
                            }
                        }
                    }
                });
            // Not cancelable, so back presses and outside taps leave it open; only its two buttons
            // close it.
            passwordDialog.setCancelable(false);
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

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_live_more;
    }

    protected MatchMorePresenter getPresenter() {
        // Created once and reused; its "LIVE" argument stays fixed whatever listType is active.
        if (presenter == null) {
            presenter = new MatchMorePresenter(this,"LIVE");
        }
        return (MatchMorePresenter) presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses an open password dialog so it doesn't outlive the fragment.
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
    }

    @Override
    protected void onItemChildClick(View view, int position) {
        super.onItemChildClick(view, position);
    }

    /**
     * Set by the -901 error branch and read when the ticket popup confirms.
     */
    private String ticket_id = "";
    public Handler ticketHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            // Messages are dropped once the host activity is finishing; 8004 from the popup opens
            // ticket payment with the stored ticket_id.
            if(!getActivity().isFinishing()){
                switch (message.what) {
                    case 8004:
                        TicketPayActivity.start(getContext(),ticket_id);
                        break;
                }
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with result 102 is handled. The "map" extra maps adapter positions to
        // follow values; a null or empty map changes nothing, otherwise each entry goes to
        // setFollow, e.g. {3: value} updates item 3.
        if (requestCode == 101) {
            if (resultCode == 102) {
                LogUtil.debug("yzs", "---->进入关注回调");
                HashMap map=(HashMap<Integer, String>)data.getSerializableExtra("map");
                if(map==null||map.size()==0){
                    return;
                }
                LogUtil.debug("yzs", "---->进入关注回调--->有数据");
                Set set=map.keySet();
                Iterator iter = set.iterator();
                while (iter.hasNext()) {
                    int keyString = (Integer) iter.next();
                    setFollow(keyString, (String) map.get(keyString));
                }
            }
        }
    }

    boolean isFirstLoad=false;
    boolean isLoading=false;

}
