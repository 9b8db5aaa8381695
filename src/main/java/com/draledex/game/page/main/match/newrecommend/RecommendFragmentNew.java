/*
 * Shows the recommend page as one flat recycler list and opens the live room, chat room, video or
 * web page behind a tapped item. Requests go through a lazily created RecommendPresenter with a
 * tag, and results come back through onResult, onError, showRecommend, onRefreshData and
 * onLoadMoreData. Entering a live room takes two requests in a row: room_enter stores liveModel,
 * then base_gift_list picks the watch screen from it. pageNo feeds buildRequest; refresh and
 * load-more move it, and setNoMore and onLoadFailed roll it back. A target set in
 * AppConfig.webInterface is opened once on resume and then cleared.
 */
package com.draledex.game.page.main.match.newrecommend;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import okhttp3.RequestBody;

import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseFragment;
import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.beans.RecommendResponsenew;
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
import com.draledex.game.page.main.match.more.MatchMoreActivity;
import com.draledex.game.page.match.WaitingRoomActivity;
import com.draledex.game.page.privilegemall.pcenter.ticketpay.TicketPayActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.popup.PlayMessagePopup;
import com.draledex.game.widget.refresh.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendFragmentNew extends BaseFragment implements RecommendView, XRecyclerView.LoadingListener {
    @BindView(R.id.recycleView)
    XRecyclerView mRecyclerView;

    /**
     * Created on the first showRecommend. onRefreshData and onLoadMoreData use it without a null
     * check, and they can only be reached after that point because the loading listener is
     * attached when the adapter is created.
     */
    private RecyclerAdapter matchAdapter;
    private RecommendBannerHeader headerAdapter;
    /**
     * Page sent by buildRequest. It is 1 on first load and refresh, raised before each load-more,
     * and lowered again when that page is the last or the request fails.
     */
    protected int pageNo = 1;
    protected Map<String, String> params = new HashMap<>();
    private Dialog passwordDialog;//房间密码输入框
    private String roomPassword = "";//房间密码
    /**
     * Match whose room is being entered. It is read when the gift list arrives, when a closed-room
     * error opens the end screen, and when a password is resubmitted.
     */
    private MatchModel selectedMatch;
    /**
     * Ticket id from a -901 error, read by the handler when it opens the payment screen.
     */
    private String ticketId="";

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    @Override
    public void onResult(Object data, String message) {
        if(message.equals("room_enter")){
            // Kept in the field because the next step, the base_gift_list result, needs it to
            // choose the watch screen. The gift request is keyed by this room's user id.
            liveModel = (LiveModelW) data;
            LogUtil.debug("yzs","yzs--->" + liveModel.user_nick);
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"},new String[]{liveModel.user_id}), "base_gift_list");
        } else if(message.equals("chat_room_enter")){
            hideLoading();
            WaitingRoomActivity.start(activity,(ChatRoomModel) data);
        } else if(message.equals("base_gift_list")){
             hideLoading();
             // The icon comes from the tapped match, so selectedMatch must still be the match of
             // this room.
             liveModel.user_icon = selectedMatch.user_icon;
            // Screens are chosen in this order: MATCH live type first, then portrait screens with
            // scren_type Y, then TO_PEOPLE battle status, otherwise the normal landscape player. A
            // portrait MATCH room therefore still opens the match screen.
            if(liveModel.live_type.equals("MATCH")){
                WatchMatchHActivity.start(getActivity(), liveModel);
            }else if(liveModel.scren_type.equals("Y")){
                WatchNormalVActivity.start(getActivity(),liveModel);
            }else if(liveModel.bt_status.equals("TO_PEOPLE")){
                WatchHVsLiveActivity.start(getActivity(), liveModel);
            }else {
                WatchNormalHActivity.start(getActivity(),liveModel);
            }
        }else if(message.equals("live_summon_list_enhence")){
            hideLoading();
            ArrayList<GameRoomMode> gameRoomModes = (ArrayList<GameRoomMode>) data;
            BattleVideoActivity.start(getContext(),gameRoomModes);
        }
    }

    @Override
    public void onError(ErrResponseEntity result) {
        hideLoading();
        // Codes are compared as strings. -53 means the room closed: the list is refreshed, and the
        // end screen shows the selected match's nick and icon.
        if(result.getCode().equals("-53")){
            LogUtil.debug("yzs","fragment--->" +"房间已关闭！");
            onRefresh();
            LiveOverActivity.start(getActivity(),selectedMatch.user_nick,selectedMatch.user_icon);
        }else if(result.getCode().equals("-901")){
            LogUtil.debug("yzs","err.result_json--->" + result.result_json_not_resolve.toString());
            // The ticket id arrives as the unparsed result_json and is kept for the handler.
            ticketId = result.result_json_not_resolve;
            LogUtil.debug("yzs","ticket_id--->" + ticketId);
            new PlayMessagePopup(activity,"buy_ticket","温馨提示","取消","去购买","该直播间需要门票。",handler).showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER,0,0);
        }else if(result.getCode().equals("-902") || result.getCode().equals("-4")){
            // -902 asks for a password and -4 means a wrong one. Both open the dialog, and -4
            // shows a toast first.
            if(result.getCode().equals("-4")) {
                showToast("密码错误");
            }
            passwordDialog = DialogUtils.createPasswordDialog(activity, "房间密码", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.btn_pwd_cancel) {
                        if (passwordDialog != null)
                            passwordDialog.dismiss();
                    } else if (v.getId() == R.id.btn_pwd_submit) {
                        if (passwordDialog != null)
                            passwordDialog.dismiss();
                        // The dialog stores its EditText as the submit button's tag. The dialog is
                        // dismissed before the check, so an empty entry only shows a toast and the
                        // room must be tapped again.
                        EditText et_pwd = (EditText) v.getTag();
                        if (TextUtils.isEmpty(et_pwd.getText().toString()))
                            showToast("请输入密码");
                        else {
                            roomPassword = et_pwd.getText().toString();
                            // Resubmits room_enter with the password for the same match, so
                            // another -4 brings the dialog back.
                            enterRoom(selectedMatch, roomPassword);
                        }
                    }
                }
            });
            // Not cancelable, so only the two buttons close it.
            passwordDialog.setCancelable(false);
        }else if(result.getCode().equals("-5101")){
            showToast("房间已关闭");
            onRefresh();
        }else {
            showToast(result.getMessage());
        }
    }

    @Override
    public void setNoMore() {
        mRecyclerView.setNoMore(true);//假如没有更多数据了，设置为true
        // Undoes the increment made by onLoadMore.
        pageNo -= 1;
    }

    @Override
    public void appendData(List result) {
    }

    @Override
    public void setData(List result) {

    }

    @Override
    public void onLoadFailed() {
        mRecyclerView.reset();//刷新失败，隐藏刷新头
        // Also runs after a failed refresh, where pageNo stays at 1.
        if (pageNo > 1)
            pageNo -= 1;
        Toast.makeText(activity, "网络环境不好", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recommendfragmentnew;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        headerAdapter = new RecommendBannerHeader(activity,null,"5");
        mRecyclerView.addHeaderView(headerAdapter.getView());
        // First load. The loading listener is only attached later in showRecommend, so
        // pull-to-refresh and load-more start only after this data arrives.
        getPresenter().request(buildRequest(),"FRIST_f");
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
    }

    protected RecommendPresenter getPresenter() {
        // Lazily creates the presenter held by the base class, and createPresenter returns the
        // same instance.
        if (presenter == null) {
            presenter = new RecommendPresenter(this);
        }
        return (RecommendPresenter) presenter;
    }

    @Override
    protected View getStateView() {
        return mRecyclerView;
    }

    /**
     * 显示首页数据
     *
     * @param data
     */
    @Override
    public void showRecommend(Object data) {
        hideLoadingView();
        RecommendResponsenew recommendResponse = (RecommendResponsenew) data;
        // Flattens the three sections into one list. A Type 1 title row comes before each
        // non-empty section, and items are tagged Type 2 for live, 3 for chat rooms and 5 for
        // other matches. For example, 2 live, 0 chat and 1 other give 5 rows: title, live, live,
        // title, other.
        ArrayList<MatchModel> models = new ArrayList<MatchModel>();
        if (recommendResponse.LIVE.list.size() != 0) {
            MatchModel model = new MatchModel();
            model.title = "比赛现场";
            model.Type = 1;
            model.imagId = R.mipmap.ic_match_title;
            models.add(model);
            for (int i = 0; i < recommendResponse.LIVE.list.size(); i++) {
                recommendResponse.LIVE.list.get(i).Type = 2;
                models.add(recommendResponse.LIVE.list.get(i));
            }
        }

        if (recommendResponse.CHAT_ROOM.list.size() != 0) {
            MatchModel model = new MatchModel();
            model.title = "个人赛";
            model.Type = 1;
            model.imagId = R.mipmap.ic_match_personage;
            models.add(model);
            for (int i = 0; i < recommendResponse.CHAT_ROOM.list.size(); i++) {
                recommendResponse.CHAT_ROOM.list.get(i).Type = 3;
                models.add(recommendResponse.CHAT_ROOM.list.get(i));
            }
        }
        if (recommendResponse.ORTHER_ACTIV.list.size() != 0) {
            MatchModel model = new MatchModel();
            model.title = "团队赛";
            model.Type = 1;
            model.imagId = R.mipmap.ic_normal_match_title;
            models.add(model);
            for (int i = 0; i < recommendResponse.ORTHER_ACTIV.list.size(); i++) {
                recommendResponse.ORTHER_ACTIV.list.get(i).Type = 5;
                models.add(recommendResponse.ORTHER_ACTIV.list.get(i));
            }
        }
        // The first call sets up the list and attaches this fragment as loading listener. Later
        // calls only notify the adapter and do not hand it the newly built models.
        if (matchAdapter == null) {
            matchAdapter = new RecyclerAdapter(getActivity(), models);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            mRecyclerView.setRefreshProgressStyle(22);
            mRecyclerView.setLoadingMoreProgressStyle(7);
            mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
            mRecyclerView.setLoadingListener(this);
            mRecyclerView.setAdapter(matchAdapter);
        } else {
            matchAdapter.notifyDataSetChanged();
        }
        // Child clicks are routed to onItemClick with the model at that position.
        matchAdapter.setOnRecyclerViewItemChildClickListener(new RecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerAdapter adapter, View view, int position) {
                MatchModel model = adapter.getItem(position);
                onItemClick(model);
            }
        });
    }

    private void onItemClick(MatchModel model) {
        // Type 1 title rows open the more screen for the category named by their title.
        if (model.Type == 1) {
            //更多
            if(model.title.equals("比赛现场")){
                MatchMoreActivity.start(activity, "LIVE");
            }else if(model.title.equals("个人赛")){
                MatchMoreActivity.start(activity, "CHAT_ROOM");
            }else if(model.title.equals("官方赛事")){
                MatchMoreActivity.start(activity, "SYSTEM_ACTIV");
            }else if(model.title.equals("团队赛")){
                MatchMoreActivity.start(activity, "ORTHER_ACTIV");
            }
        } else if (model.Type == 2) {
            //直播间去看直播
            if(model.type.equals("video")){
                openVideo(model);
                return;
            }else
            enterRoom(model,"");
        } else if (model.Type == 3) {
            //聊天去聊天室
            enterChatRoom(model);
        } else if (model.Type == 4) {
            WebActivity.start(activity, model.activ_name, model.activ_url,"");
        } else if (model.Type == 5) {
            //其他比赛
            if(model.dataType.equals("chat_room")){
                enterChatRoom(model);
            }else if(model.dataType.equals("other_activ")){
                WebActivity.start(getActivity(), model.activ_name, model.activ_url,"new_match");
            }else
                WebActivity.start(getActivity(), model.activ_name, model.activ_url,"new_match");
        }
    }

    private void openVideo(MatchModel model) {
        NormalHPlayerActivity.start(getContext(),model);
    }

    /**
     * 进入直播间
     * @param match
     * @param password
     */
    private void enterRoom(MatchModel match,String password) {
        showLoading("");
        // Stored before the request so the result and error handlers know which match is being
        // entered. An empty password sends only room_user_id.
        selectedMatch = match;
        if (TextUtils.isEmpty(password))
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{match.user_id}), "room_enter");
        else
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id", "password"}, new String[]{match.user_id, password}), "room_enter");

    }

    /**
     * 进入聊天室
     * @param model
     */
    private void enterChatRoom(MatchModel model) {
        showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{model.user_id}), "chat_room_enter");
    }

    /**
     * Used for chat targets from AppConfig.webInterface, where only a user id is known.
     */
    private void enterChatRoomById(String user_id) {
        showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{user_id}), "chat_room_enter");
    }

    @Override
    public void onRefreshData(Object data) {
        // Rebuilds the same flattened list as showRecommend and replaces the adapter's items with
        // it.
        mRecyclerView.refreshComplete();
        RecommendResponsenew recommendResponse = (RecommendResponsenew) data;
        ArrayList<MatchModel> models = new ArrayList<MatchModel>();
        if (recommendResponse.LIVE.list.size() != 0) {
            MatchModel model = new MatchModel();
            model.title = "比赛现场";
            model.Type = 1;
            model.imagId = R.mipmap.ic_match_title;
            models.add(model);
            for (int i = 0; i < recommendResponse.LIVE.list.size(); i++) {
                recommendResponse.LIVE.list.get(i).Type = 2;
                models.add(recommendResponse.LIVE.list.get(i));
            }
        }

        if (recommendResponse.CHAT_ROOM.list.size() != 0) {
            MatchModel model = new MatchModel();
            model.title = "个人赛";
            model.Type = 1;
            model.imagId = R.mipmap.ic_match_personage;
            models.add(model);
            for (int i = 0; i < recommendResponse.CHAT_ROOM.list.size(); i++) {
                recommendResponse.CHAT_ROOM.list.get(i).Type = 3;
                models.add(recommendResponse.CHAT_ROOM.list.get(i));
            }
        }
        if (recommendResponse.ORTHER_ACTIV.list.size() != 0) {
            MatchModel model = new MatchModel();
            model.title = "团队赛";
            model.Type = 1;
            model.imagId = R.mipmap.ic_normal_match_title;
            models.add(model);
            for (int i = 0; i < recommendResponse.ORTHER_ACTIV.list.size(); i++) {
                recommendResponse.ORTHER_ACTIV.list.get(i).Type = 5;
                models.add(recommendResponse.ORTHER_ACTIV.list.get(i));
            }
        }
        matchAdapter.setItems(models);
    }

    @Override
    public void onLoadMoreData(Object data) {
        mRecyclerView.loadMoreComplete();
        // Only ORTHER_ACTIV items are appended on load-more, tagged Type 5 and with no title row.
        // The other sections of a later page are ignored.
        RecommendResponsenew recommendResponse = (RecommendResponsenew) data;
        ArrayList<MatchModel> models = new ArrayList<MatchModel>();
        if(recommendResponse.ORTHER_ACTIV.list.size() !=0){
            for (int i = 0; i < recommendResponse.ORTHER_ACTIV.list.size(); i++) {
                recommendResponse.ORTHER_ACTIV.list.get(i).Type = 5;
                models.add(recommendResponse.ORTHER_ACTIV.list.get(i));
            }
        }
        matchAdapter.addItems(models);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 before the request is built, so the refresh fetches from the top.
        pageNo = 1;
        getPresenter().request(buildRequest(), "REFRESH_r");
        LogUtil.debug("zqk", "PAGE=======" + pageNo);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; setNoMore or onLoadFailed lowers it again.
        pageNo += 1;
        getPresenter().request(buildRequest(), "LOAD_MORE_l");
        LogUtil.debug("zqk", "PAGE========" + pageNo);
    }

    @Override
    protected RequestBody buildRequest() {
        // The shared map is reused, so page_no is overwritten on each call, with 12 items per
        // page.
        params.put("page_no", "" + pageNo);
        params.put("page_size", "12");
        return AppUtils.buildJsonBodyFromMap(params);
    }

    /**
     * Set by the room_enter result and read by the base_gift_list result that follows.
     */
    private LiveModelW liveModel;

    @Override
    public void onResume() {
        super.onResume();
        // A pending target is handled once and cleared at the end, so later resumes do nothing.
        // live and general_room both enter a room knowing only icon, id and nick, while video
        // opens the player directly without a request.
        if(AppConfig.webInterface  != null){
            if(AppConfig.webInterface.type.equals("chat")){
                enterChatRoomById(AppConfig.webInterface.user_id);
            }else if(AppConfig.webInterface.type.equals("live")){
                MatchModel model = new MatchModel();
                model.user_icon = AppConfig.webInterface.user_icon;
                model.user_id = AppConfig.webInterface.user_id;
                model.user_nick = AppConfig.webInterface.user_nick;
                enterRoom(model,"");
            }else if(AppConfig.webInterface.type.equals("video")){
                MatchModel model = new MatchModel();
                model.user_icon = AppConfig.webInterface.user_icon;
                model.user_id = AppConfig.webInterface.user_id;
                model.user_nick = AppConfig.webInterface.user_nick;
                model.view_count = AppConfig.webInterface.view_count;
                model.title = AppConfig.webInterface.title;
                model.image = AppConfig.webInterface.image;
                model.id = AppConfig.webInterface.id;
                model.fight_id = AppConfig.webInterface.fight_id;
                model.url = AppConfig.webInterface.url;
                NormalHPlayerActivity.start(getActivity(),model);
            } else if(AppConfig.webInterface.type.equals("general_room")){
                MatchModel model = new MatchModel();
                model.user_icon = AppConfig.webInterface.user_icon;
                model.user_id = AppConfig.webInterface.user_id;
                model.user_nick = AppConfig.webInterface.user_nick;
                enterRoom(model,"");
            }
            AppConfig.webInterface = null;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips messages once the activity is finishing. Message 8004 opens the ticket payment
            // page for the ticket id saved from the -901 error.
            if (getActivity().isFinishing())
                return;
            switch (msg.what) {
                case 8004:
                    TicketPayActivity.start(getContext(),ticketId);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the password dialog so it does not outlive the fragment.
        if(passwordDialog !=null){
            passwordDialog.dismiss();
            passwordDialog = null;
        }
    }
}
