/*
 * Shows a paged list of matches, requested with type SYSTEM_ACTIV and twelve per page, with a
 * video header on top. afterViewCreated sends the first request, bindMatchItem lays out each row
 * scaled to the screen width, and results come back through showResult keyed by an identifier
 * string. Entering a room is a chain: enterRoom sends room_enter, its result triggers
 * base_gift_list, and that result opens a watch screen, while showErrorResponse answers
 * closed-room, ticket and password errors. messageHandler takes messages from the header and the
 * list switches, and ticketHandler takes them from the ticket popup.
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
import com.draledex.game.page.privilegemall.pcenter.ticketpay.TicketPayActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.popup.PlayMessagePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SystemMoreListFragment extends BaseListFragment {


    private Dialog passwordDialog; //密码输入框ui
    /**
     * Last password typed into the dialog, passed to enterRoom on submit.
     */
    private String password="";
    private int screenWidth;

    /**
     * Sent as the "type" field by buildRequest; afterViewCreated sets it to SYSTEM_ACTIV and
     * messageHandler messages 1 to 3 replace it.
     */
    private String listType;

    /**
     * Room being entered, stored by enterRoom before its request so base_gift_list and the error
     * handlers can read its id, nick and icon.
     */
    private GameRoomMode roomMode;
    /**
     * Result of room_enter, completed by base_gift_list before a watch screen opens.
     */
    private LiveModelW liveRoom;


    /**
     * Created in onEmpty; index_page_enhance results are bound into it, so that response must not
     * arrive before onEmpty has run.
     */
    private MatchMoreHeader headerAdapter ;
    /**
     * Kept from index_page_enhance so message 91001 can play its video; it stays null until that
     * result arrives.
     */
    MoreResponse moreResponse;
    @Override
    protected void convert(BaseViewHolder holder, Object o, int position) {
        // Every list item must be a MatchModel, or this cast throws.
        MatchModel model = (MatchModel) o;
        bindMatchItem(holder, model,position);
    }

    @Override
    protected BaseRequest createPresenter() {
        // Returns the lazily built presenter, so the base class and this fragment share one
        // instance.
        return getPresenter();
    }
    /**
     * Binds one recycled row: sizes, paddings, texts, tags and the status icon are set on each
     * call, and a click opens the match's web page.
     */
    protected void bindMatchItem(BaseViewHolder helper, final MatchModel model, int position) {
        TextView regionTxt = (TextView) helper.findView(R.id.region);
        TextView gameTxt = (TextView) helper.findView(R.id.game);
        TextView orderTxt = (TextView) helper.findView(R.id.game_type);
        TextView timeTxt = (TextView) helper.findView(R.id.status);
        RelativeLayout relativeLayout = (RelativeLayout) helper.findView(R.id.icon_layout);//图片容器

        TextView chatPrice = (TextView) helper.findView(R.id.item_chat_price);

        ImageView statusImag = (ImageView) helper.findView(R.id.imag_state);
        TextView entryFeeTxt = (TextView) helper.findView(R.id.entryfee);
        LinearLayout priceLayout = (LinearLayout) helper.findView(R.id.item_price_layout);

        // Sizes scale from a 750-wide design to AppConfig.displayWidth, which onEmpty also uses as
        // the screen width. Integer math truncates: with 1080, 1080*240/750 gives 345, not 345.6.
        relativeLayout.getLayoutParams().width = AppConfig.displayWidth*240/750;
        relativeLayout.getLayoutParams().height = AppConfig.displayWidth*240/750;
        LogUtil.debug("yzs","count--->"+position);

        // The row is 280 design units tall; on a 1080-wide screen 1080*280/750 = 403.
        helper.findView(R.id.layout).getLayoutParams().height=AppConfig.displayWidth*280/750;

        //比赛圖標
        helper.findView(R.id.icon).getLayoutParams().width=AppConfig.displayWidth*240/750;
        helper.findView(R.id.icon).getLayoutParams().height=AppConfig.displayWidth*240/750;
        helper.findView(R.id.layout).setPadding(AppConfig.displayWidth*20/750,0,AppConfig.displayWidth*20/750,0);

        //标题
        helper.findView(R.id.title_layout).setPadding(AppConfig.displayWidth*20/750,AppConfig.displayWidth*40/750,0,0);
        helper.findView(R.id.prize).setPadding(0,AppConfig.displayWidth*15/750,0,0);
        helper.findView(R.id.entryfee).setPadding(0,AppConfig.displayWidth*10/750,0,0);
        helper.findView(R.id.time).setPadding(0,AppConfig.displayWidth*15/750,0,0);
        helper.findView(R.id.tag_layout).setPadding(AppConfig.displayWidth*20/750,0,0,AppConfig.displayWidth*40/750);


        //比赛图片
        AppUtils.setImageFromUri((SimpleDraweeView) helper.findView(R.id.icon), model.image);
        //标题
        helper.setText(R.id.title, model.activ_name);
        //奖品
        helper.setText(R.id.prize, "比赛奖品："+model.award_name);
        //报名费
        if(AppUiUtils.isEmptyOrNull(model.expense_count)){
            // An empty or null expense count hides the fee line; otherwise the line shows the
            // amount with the coin suffix.
            entryFeeTxt.setVisibility(View.GONE);
        }else{
            entryFeeTxt.setVisibility(View.VISIBLE);
            entryFeeTxt.setText("报名费："+model.expense_count+" 刀币");
        }



        //区域
        if (AppUiUtils.isEmptyOrNull(model.region)) {
            regionTxt.setVisibility(View.GONE);
        } else {
            regionTxt.setText(model.region);
            // Padding follows the name length: 2 characters gives 22, 3 gives 16 and longer gives
            // 10, since the >=3 test is only reached above 3. A 1-character region gets no padding
            // call and keeps whatever the recycled view had. Names starting with QQ take the QQ
            // colors, and all others take the WX ones.
            if(model.region.length()==2){
                regionTxt.setPadding(22,0,22,0);
            } else if(model.region.length()==3){
                regionTxt.setPadding(16,0,16,0);
            } else if(model.region.length()>=3){
                regionTxt.setPadding(10,0,10,0);
            }
            if(model.region.startsWith("QQ")){
                regionTxt.setTextColor(getResources().getColor(R.color.tag_qq_color));
                regionTxt.setBackgroundResource(R.drawable.bg_tag_qq);
            }else{
                regionTxt.setTextColor(getResources().getColor(R.color.tag_wx_color));
                regionTxt.setBackgroundResource(R.drawable.bg_tag_wx);
            }
            regionTxt.setVisibility(View.VISIBLE);
        }

        //游戏
        if (AppUiUtils.isEmptyOrNull(model.game_name)) {
            gameTxt.setVisibility(View.GONE);
        } else {
            gameTxt.setText(model.game_name);
            // Same length-based padding as the region tag, with a single game color.
            if(model.game_name.length()==2){
                gameTxt.setPadding(22,0,22,0);
            }else if(model.game_name.length()==3){
                gameTxt.setPadding(16,0,16,0);
            }else if(model.game_name.length()>=3){
                gameTxt.setPadding(10,0,10,0);
            }
            gameTxt.setTextColor(getResources().getColor(R.color.tag_game_color));
            gameTxt.setBackgroundResource(R.drawable.bg_tag_game);
            gameTxt.setVisibility(View.VISIBLE);
        }
        //比赛状态
        if(AppUiUtils.isEmptyOrNull(model.activ_status)){
            statusImag.setVisibility(View.GONE);
        }else{
            // INIT and CLOSE share the closed icon; an unlisted status sets no image and leaves
            // the one the recycled view last showed.
            if(model.activ_status.equals("APPLY")){
                statusImag.setImageResource(R.mipmap.ic_state_apply);
            }else if(model.activ_status.equals("INIT")){
                statusImag.setImageResource(R.mipmap.ic_state_close);
            }else if(model.activ_status.equals("CLOSE")){
                statusImag.setImageResource(R.mipmap.ic_state_close);
            }else if(model.activ_status.equals("PROCEED")){
                statusImag.setImageResource(R.mipmap.ic_state_proceed);
            }
        }
        //比赛类型，始终隐藏
        if(AppUiUtils.isEmptyOrNull(model.activ_type)){
            orderTxt.setVisibility(View.GONE);
        }else{
            orderTxt.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind so it always uses this row's model.
        helper.findView(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.start(getActivity(),model.activ_name,model.activ_url,"new_match");
            }
        });
        hideLoadingView();
    }


    /**
     * Messages 1, 2 and 3 set listType to ACTIV, ROOM or VIDEO, restart at page 1 and reload with
     * the REFRESH_r tag while a loading dialog shows. Message 91001, posted by MatchMoreHeader,
     * plays the header video.
     */
    public Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            toTopButton.setVisibility(View.GONE);
            switch (msg.what){
                case 1:
                    listType="ACTIV";
                    // Resetting page makes buildRequest ask for the first page of the new list
                    // type.
                    page=1;
                    getPresenter().request(buildRequest(),"REFRESH_r");
                    showLoading("");
                    break;
                case 2:
                    listType="ROOM";
                    page=1;
                    getPresenter().request(buildRequest(),"REFRESH_r");
                    showLoading("");
                    break;
                case 3:
                    listType="VIDEO";
                    page=1;
                    getPresenter().request(buildRequest(),"REFRESH_r");
                    showLoading("");
                    break;
                case 91001:
                    // Needs moreResponse from an index_page_enhance result; before that result
                    // arrives it is null.
                    MatchModel video = moreResponse.video;
                    playVideo(video);
                    break;
            }
        }
    };

    /**
     * 播放头部的比赛视频
     * @param model
     */
    private void playVideo(MatchModel model) {
        NormalHPlayerActivity.start(getContext(), model);
    }


    /**
     * 进入直播间，密码为空时不带密码
     * @param model
     * @param pwd
     */
    private void enterRoom(GameRoomMode model, String pwd) {
        // room_enter results reach showResult, and its errors reach showErrorResponse, which may
        // call back here with a password.
        showLoading("");
        this.roomMode = model;
        // An empty or null password sends only room_user_id; otherwise the password is added to
        // the body.
        if(TextUtils.isEmpty(pwd)) {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{model.user_id}),"room_enter");
        } else {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id","password"}, new String[]{model.user_id,pwd}),"room_enter");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // These keys must be set before the first buildRequest, which writes the page number and
        // size under them.
        listType="SYSTEM_ACTIV";
        pageKey="page_no";
        sizeKey="page_size";
        showLoadingView();
        // First page request, tagged FRIST_f: the body holds type SYSTEM_ACTIV, page_no and
        // page_size 12.
        getPresenter().request(buildRequest(),"FRIST_f");
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    LogUtil.debug("yzs", "----->lastVisibleItem:" +lastVisibleItem);
                    // Checked only when scrolling stops: a last fully visible position of 20 or
                    // more shows the to-top button, and 19 or less hides it.
                    if ( lastVisibleItem>19) {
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
                recyclerView.scrollToPosition(0);
                toTopButton.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected void onEmpty() {
        // Each call builds a new header and adds it above the list, passing messageHandler so a
        // tap on the header image arrives as message 91001; the title layout is hidden as well.
        super.onEmpty();
        getTitleLayout().setVisibility(View.GONE);
        screenWidth =  AppConfig.displayWidth;
        headerAdapter=new MatchMoreHeader(activity,screenWidth,messageHandler, "SYSTEM_ACTIV");
        titleLayout.setVisibility(View.GONE);
        recyclerView.addHeaderView(headerAdapter.getView());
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
        // params persists between calls, so these puts overwrite earlier values; for page 2 of
        // ACTIV the body holds type ACTIV, page_no "2" and page_size "12", plus any other entries
        // already in params.
        params.put("type",listType);
        params.put(pageKey, page + "");
        params.put(sizeKey, "12");

        return AppUtils.buildJsonBodyFromMap(params);
    }


    @Override
    public void showEmptyMessage(String msg) {

    }


    @Override
    public void setData(List data) {
        super.setData(data);
        // Hides the loading view shown by afterViewCreated once data has been set.
        hideLoadingView();
    }

    @Override
    protected void onItemChildClick(View viewClicked, int position) {
        super.onItemChildClick(viewClicked, position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_match_room;
    }

    protected MatchMorePresenter getPresenter() {
        // Created on first use with the SYSTEM_ACTIV type; the cast requires presenter to hold a
        // MatchMorePresenter.
        if (presenter == null) {
            presenter = new MatchMorePresenter(this,"SYSTEM_ACTIV");
        }
        return (MatchMorePresenter) presenter;
    }

    @Override
    public void showResult(Object result, String identifer) {

        // room_enter starts the second step: it keeps the LiveModelW and asks for base_gift_list
        // with that room's user id. Identifiers not listed here are ignored.
        if (identifer.equals("room_enter")) {
            liveRoom = (LiveModelW) result;
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveRoom.user_id}),"base_gift_list");
        } else if(identifer.equals("index_page_enhance")){
            // The header response is kept so a later header tap can play its video.
            moreResponse = (MoreResponse) result;
            headerAdapter.bindVideo((MoreResponse) result);
        } else if (identifer.equals("base_gift_list")) {
            // The room icon comes from roomMode, set by enterRoom. The watch screen is picked in
            // order: live type MATCH opens the match player; otherwise scren_type Y opens the
            // vertical player; otherwise bt_status TO_PEOPLE opens the versus player; anything
            // else opens the horizontal player.
            hideLoading();
            liveRoom.user_icon=roomMode.user_icon;
            if (liveRoom.live_type.equals("MATCH")) {
               WatchMatchHActivity.start(getActivity(), liveRoom);
            }  else {
                if(liveRoom.scren_type.equals("Y")) {
                    WatchNormalVActivity.start(getActivity(), liveRoom);
                }else {
                    if(liveRoom.bt_status.equals("TO_PEOPLE")) {
                        WatchHVsLiveActivity.start(getActivity(), liveRoom);
                    } else {
                        WatchNormalHActivity.start(getActivity(), liveRoom);
                    }
                }
            }
        } else if (identifer.equals("live_summon_list_enhence")) {
            // The result must be an ArrayList, and it is passed whole to the battle video screen.
            hideLoading();
            ArrayList url_list = (ArrayList) result;
            BattleVideoActivity.start(getContext(), url_list);
        }



    }

    /**
     * 请求出错时的处理
     * @param error
     */
    @Override
    public void showErrorResponse(ErrResponseEntity error) {
        // Every error closes the loading dialog; codes other than those below do nothing more.
        hideLoading();
        // -53 means the room is closed, so the list refreshes and the closed-room screen opens
        // with roomMode's nick and icon, which requires an earlier enterRoom.
        if(error.getCode().equals("-53")) { //房间已关闭
            LogUtil.debug("yzs","fragment--->房间已关闭！");
            onRefresh();

            LiveOverActivity.start(getActivity(), roomMode.user_nick, roomMode.user_icon );
        } else if(error.getCode().equals("-901")) { //直播间需要购买门票
            // -901 keeps the raw result as ticketId; the popup reports back through ticketHandler,
            // whose message 8004 opens ticket payment for that id.
            LogUtil.debug("yzs","err.result_json--->"+error.result_json_not_resolve.toString());
            ticketId = error.result_json_not_resolve;
            LogUtil.debug("yzs","ticket_id--->" + ticketId);
            new PlayMessagePopup(activity,"buy_ticket","温馨提示","取消","去购买","该直播间需要门票。",ticketHandler)
                    .showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER,0,0);
        } else if(error.getCode().equals("-902") || error.getCode().equals("-4")) { //需要密码或密码错误
            // -4 adds a wrong-password toast, then both -4 and -902 open a new password dialog
            // whose submit calls enterRoom again.
            if(error.getCode().equals("-4")) {
                showToast("密码错误");
            }
            passwordDialog = DialogUtils.createPasswordDialog(activity, "房间密码", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.btn_pwd_cancel) {
                        if(passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                    } else if(v.getId() == R.id.btn_pwd_submit) {
                        if(passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                        // The submit button's tag must hold the dialog's EditText. The dialog is
                        // dismissed before the check, so an empty entry only shows a toast and
                        // does not reopen the dialog.
                        EditText edt = (EditText) v.getTag();
                        if(TextUtils.isEmpty(edt.getText().toString())) {
                            showToast("请输入密码");
                        } else {
                            password = edt.getText().toString();
                            enterRoom(roomMode,password);
                        }
                    }
                }
            });
            // The back key does not close the dialog; its cancel button does.
            passwordDialog.setCancelable(false);
        }
    }

    /**
     * Ticket id from the last -901 error, read when the buy button is chosen.
     */
    private String ticketId = "";
    public Handler ticketHandler = new  Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the host activity has begun finishing are dropped.
            if(getActivity().isFinishing()){
                return;
            }
            switch (msg.what){
                case 8004: //购买门票
                    TicketPayActivity.start(getContext(),ticketId);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void showMessage(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a still-open password dialog so it does not outlive the fragment.
        if(passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
    }

    boolean hasRefreshed = false;
    boolean isPaused = false;


    /**
     * 把从二级页面返回的值填入
     */
    public void setFollow(int pos, String isFollow) {
        ((GameRoomMode) adapter.getData().get(pos)).isFollow=isFollow;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 returning 102 carries follow changes, as a map from list position to
        // follow value, each applied with setFollow; for example, {3: "1"} sets item 3's isFollow
        // to "1". A null or empty map changes nothing.
        if (requestCode == 101 && resultCode == 102) {
            LogUtil.debug("yzs","---->进入关注回调");
            HashMap<Integer,String> map = (HashMap<Integer, String>) data.getSerializableExtra("map");
            if(map!=null&&map.size()!=0){
                LogUtil.debug("yzs","---->进入关注回调--->有数据");
                Iterator<Integer> it = map.keySet().iterator();
                while(it.hasNext()){
                    int pos=it.next();
                    setFollow(pos,map.get(pos));
                }
            }
        }
    }
}
