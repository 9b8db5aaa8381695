/*
 * Shows a paged list of match rows under a recommend header, and turns taps in that header into
 * list refreshes or entry into a live room, a chat room or a player. The header posts messages to
 * stateHandler, which either switches the list type and reloads it, or starts an entry request
 * through the shared LiveListPresenter. Each request is tagged with a flag string, and the reply
 * comes back to showResult or showErrorResponse under that flag. Room entry is a two-step chain,
 * room_enter then base_gift_list, and the second step picks the watch screen. Error replies can
 * open a password dialog or a ticket popup, and the password path re-enters the same chain, so
 * currentRoom, liveModel and recommendData must be set before the callback that reads them.
 */
package com.draledex.game.page.main.match;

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
import com.draledex.game.page.live.video.TencentPlayerActivity;
import com.draledex.game.page.main.battle.LiveListPresenter;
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
import java.util.Set;

public class RecommendListFragment extends BaseListFragment {

    /**
     * Holds the last password the user submitted; joinRoom receives it as the pwd argument.
     */
    private String passwordInput = "";
    private Dialog passwordDialog;
    private LiveModelW liveModel;
    /**
     * Filled from a -901 error reply and read later by ticketHandler when the user chooses to buy.
     */
    private String ticketId = "";
    /**
     * Set by joinRoom before its request goes out, because the later base_gift_list reply and the
     * -53, -902 and -4 error branches all read this room.
     */
    private GameRoomMode currentRoom;
    private MatchModel selectedMatch;
    private RecommendResponse recommendData;
    private String roomType;
    private MatchHeaderView adapter2;
    private int screenWidth;

    /**
     * Receives messages from the recommend header. It hides the to-top button on every message,
     * including codes it does not handle.
     */
    public Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            toTopButton.setVisibility(View.GONE);
            switch (msg.what) {
                // Takes the first room of the recommend LIVE section, so recommendData must
                // already have been loaded by an index_page or REFRESH_r reply. A "video" room
                // opens the player directly; any other type goes through joinRoom with no
                // password.
                case 91001:
                    GameRoomMode gameRoomMode = recommendData.LIVE.list.get(0);
                    if (gameRoomMode.type.equals("video")) {
                        playLive(gameRoomMode);
                    } else {
                        joinRoom(gameRoomMode, "");
                    }
                    break;
                // selectedMatch must be stored before enterChatRoom runs, because that method
                // reads its user_id.
                case 91002:
                    selectedMatch = (MatchModel) msg.obj;
                    enterChatRoom();
                    break;
                // Cases 1, 2 and 3 differ only in the roomType they set. Each resets page to 1 so
                // buildRequest asks for the first page of the new type, and the reply comes back
                // as REFRESH_r.
                case 1:
                    roomType = "ACTIV";
                    page = 1;
                    getPresenter().request(buildRequest(), "REFRESH_r");
                    showLoading("");
                    break;
                case 2:
                    roomType = "ROOM";
                    page = 1;
                    getPresenter().request(buildRequest(), "REFRESH_r");
                    showLoading("");
                    break;
                case 3:
                    roomType = "VIDEO";
                    page = 1;
                    getPresenter().request(buildRequest(), "REFRESH_r");
                    showLoading("");
                    break;
                default:
                    break;
            }
        }
    };
    boolean pendingRefresh = false;
    boolean pendingJoin = false;

    private void playLive(GameRoomMode m) {


        TencentPlayerActivity.startWithGameRoom(getContext(), m, "live");
    }

    /**
     * Starts the first step of room entry. Its reply flag is room_enter, and that reply triggers
     * the gift-list request in showResult.
     */
    private void joinRoom(GameRoomMode model, String pwd) {
        showLoading("");
        currentRoom = model;
        // An empty or null pwd sends only room_user_id. A non-empty one adds a password field,
        // which is how the password dialog retries the same room.
        if (TextUtils.isEmpty(pwd)) {
            getPresenter().request(
                    AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"},
                            new String[]{model.user_id}
                    ),
                    "room_enter"
            );
        } else {
            getPresenter().request(
                    AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id", "password"},
                            new String[]{model.user_id, pwd}
                    ),
                    "room_enter"
            );
        }
    }

    /**
     * position indexes the adapter's data list directly; onActivityResult supplies it from the map
     * keys returned by the follow screen.
     */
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
        // Shows the loading view until setData or bindMatchItem hides it.
        showLoadingView();

        // The first header load uses the index_page flag with an empty body. Later reloads from
        // stateHandler use REFRESH_r and the type-filtered body, and both feed the header through
        // bindRecommend.
        getPresenter().request(AppUtils.buildEmptyJsonBody(), "index_page");

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The to-top button is updated only when scrolling stops. It shows when the last
                // fully visible position is 20 or more, e.g. position 20 shows it and 19 hides it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    LogUtil.debug("dbg", "----->lastVisibleItem:" + lastVisibleItem);
                    if (lastVisibleItem > 19) {
                        toTopButton.setVisibility(View.VISIBLE);
                    } else {
                        toTopButton.setVisibility(View.GONE);
                    }

                }
            }
        });
        // Jumps to position 0 without animation and hides the button straight away, since no idle
        // scroll event will follow to hide it.
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                toTopButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        // adapter2 is created only here, and showResult, stateHandler messages and onDestroy all
        // use it, so those paths depend on onEmpty having run.
        getTitleLayout().setVisibility(View.GONE);


        // AppConfig.displayWidth is the width given to the header. bindMatchItem uses a quarter of
        // it for row and icon size, so 1080 gives 270.
        screenWidth = AppConfig.displayWidth;
        // The header gets stateHandler so that its taps come back into this fragment as the
        // messages handled above.
        adapter2 = new MatchHeaderView(activity, screenWidth, stateHandler);
        titleLayout.setVisibility(View.GONE);
        // The header view is added above the list rows.
        recyclerView.addHeaderView(adapter2.getView());

    }

    @Override
    protected void convert(BaseViewHolder holder, Object item, int position) {
        bindMatchItem(holder, (MatchModel) item, position);
    }

    @Override
    protected BaseRequest createPresenter() {
        // Returns the same lazily built LiveListPresenter that getPresenter uses, so the base
        // class and this class share a single presenter.
        return getPresenter();
    }

    /**
     * Requires selectedMatch to be set. Its reply comes back under chat_room_enter and opens the
     * waiting room.
     */
    private void enterChatRoom() {
        showLoading("");
        getPresenter().request(
                AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"},
                        new String[]{selectedMatch.user_id}
                ),
                "chat_room_enter"
        );
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    protected View getStateView() {
        return recyclerView;
    }

    /**
     * Writes the current roomType into the inherited params map each time a request body is built,
     * so a type switch takes effect on the next request.
     */
    @Override
    protected RequestBody buildRequest() {
        params.put("type", roomType);
        return AppUtils.buildJsonBodyFromMap(params);

    }

    @Override
    public void setData(List list) {
        // Hides the initial loading view once list data arrives.
        super.setData(list);
        hideLoadingView();
    }

    @Override
    protected void onItemChildClick(View view, int position) {
        super.onItemChildClick(view, position);


    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_match_room;
    }

    /**
     * Built on first use and then reused, so every request and its flagged reply go through one
     * presenter bound to this fragment.
     */
    protected LiveListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new LiveListPresenter(this);
        }
        return (LiveListPresenter) presenter;
    }

    @Override
    public void showResult(Object result, String flag) {

        // The result's type depends on the flag: LiveModelW for room_enter, ChatRoomModel for
        // chat_room_enter, RecommendResponse for index_page and REFRESH_r, and an ArrayList for
        // live_summon_list_enhence.
        if (flag.equals("room_enter")) {
            liveModel = (LiveModelW) result;
            // The gift list is requested for the user_id in the entry reply. The loading indicator
            // stays up until that second reply arrives.
            getPresenter().request(
                    AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"},
                            new String[]{liveModel.user_id}
                    ),
                    "base_gift_list"
            );
        } else if (flag.equals("chat_room_enter")) {
            hideLoading();
            WaitingRoomActivity.start(activity, (ChatRoomModel) result);
        } else if (flag.equals("index_page")) {
            // Keeps the response so that stateHandler message 91001 can later take the first LIVE
            // room from it.
            recommendData = (RecommendResponse) result;
            adapter2.bindRecommend((RecommendResponse) result);
        } else if (flag.equals("REFRESH_r")) {
            recommendData = (RecommendResponse) result;

            adapter2.bindRecommend((RecommendResponse) result);
        } else if (flag.equals("base_gift_list")) {
            hideLoading();
            // The entry reply's icon is replaced by the one from the list room stored in joinRoom.
            liveModel.user_icon = currentRoom.user_icon;
            // Chooses the watch screen in order: live_type MATCH wins first, then scren_type Y,
            // then bt_status TO_PEOPLE, otherwise WatchNormalHActivity. For example, a non-MATCH
            // room with scren_type N and bt_status TO_PEOPLE opens WatchHVsLiveActivity.
            if (liveModel.live_type.equals("MATCH")) {
                WatchMatchHActivity.start(getActivity(), liveModel);
            } else {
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
        } else if (flag.equals("live_summon_list_enhence")) {
            hideLoading();
            ArrayList beans = (ArrayList) result;
            BattleVideoActivity.start(getContext(), beans);
        }
    }

    @Override
    public void showErrorResponse(ErrResponseEntity err) {
        hideLoading();
        // On -53 the list reloads and the end-of-live screen opens with the nick and icon of the
        // room in currentRoom.
        if (err.getCode().equals("-53")) {
            LogUtil.debug("dbg", "fragment--->房间已关闭！");
            onRefresh();
            LiveOverActivity.start(getActivity(), currentRoom.user_nick, currentRoom.user_icon);
        } else if (err.getCode().equals("-901")) {  //这是门票的errCode
            LogUtil.debug("dbg", "err.result_json--->" + err.result_json_not_resolve.toString());
            // The ticket id is taken raw from the error reply and kept for ticketHandler, which
            // reads it only after the user confirms in the popup.
            ticketId = err.result_json_not_resolve;
            LogUtil.debug("dbg", "ticket_id--->" + ticketId);
            new PlayMessagePopup(activity, "buy_ticket", "温馨提示", "取消", "去购买", "该直播间需要门票。", ticketHandler).showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else if (err.getCode().equals("-902") || err.getCode().equals("-4")) {
            if (err.getCode().equals("-4")) {
                showToast("密码错误");
            }
            // -902 and -4 both open the password dialog; -4 first shows a wrong-password toast, so
            // each failed retry leads back to this branch.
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
                        // The submit button carries the password EditText as its tag, which is how
                        // the entered text is reached from inside this listener.
                        EditText pwd = (EditText) v.getTag();
                        // The dialog is already dismissed at this point, so an empty entry only
                        // shows a toast and the user must tap into the room again.
                        if (TextUtils.isEmpty(pwd.getText().toString())) {
                            showToast("请输入密码");
                        } else {
                            passwordInput = pwd.getText().toString();
                            // Retries entry for the same currentRoom with the password. A -4 reply
                            // reopens this dialog.
                            joinRoom(currentRoom, passwordInput);
                        }
                    }
                }
            });
            // Not cancelable, so the back key cannot close the dialog; only its cancel and submit
            // buttons do.
            passwordDialog.setCancelable(false);

        }
    }

    /**
     * Receives the ticket popup's replies. Only message 8004 acts, opening the ticket payment
     * screen for the stored ticketId.
     */
    public Handler ticketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the hosting activity is finishing are ignored, so no
            // payment screen opens during teardown.
            if (!(getActivity().isFinishing())) {
                switch (msg.what) {
                    case 8004:
                        TicketPayActivity.start(getContext(), ticketId);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void showMessage(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
        // Stops the header's auto scroll when the fragment is destroyed.
        adapter2.stopAutoScroll();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only request code 101 with result code 102. The extra "map" maps list positions
        // to follow values, and each entry is written back through updateFollow.
        if ((requestCode == 101) && (resultCode == 102)) {
            LogUtil.debug("dbg", "---->进入关注回调");
            HashMap map = (HashMap) data.getSerializableExtra("map");
            if (map != null && map.size() != 0) {
                LogUtil.debug("dbg", "---->进入关注回调--->有数据");
                // The keys are cast to Integer and used as adapter positions; an empty or missing
                // map changes nothing.
                for (Integer key : (Set<Integer>) map.keySet()) {
                    String value = (String) map.get(key);
                    updateFollow(key.intValue(), value);
                }
            }
        }
    }

    @Override
    public void showEmptyMessage(String msg) {
    }

    /**
     * Binds one match row. Row height and icon width and height are AppConfig.displayWidth / 4.
     */
    protected void bindMatchItem(BaseViewHolder holder, final MatchModel m, final int position) {
        TextView region = (TextView) holder.findView(R.id.region);
        TextView game = (TextView) holder.findView(R.id.game);
        TextView gameType = (TextView) holder.findView(R.id.game_type);
        TextView status = (TextView) holder.findView(R.id.status);
        LogUtil.debug("dbg", "count--->" + position);
        // The same quarter-width value sets both the row height and the square icon size, so rows
        // grow with the display width.
        holder.findView(R.id.layout).getLayoutParams().height = AppConfig.displayWidth / 4;
        holder.findView(R.id.icon).getLayoutParams().width = AppConfig.displayWidth / 4;
        holder.findView(R.id.icon).getLayoutParams().height = AppConfig.displayWidth / 4;
        AppUtils.setImageFromUri((SimpleDraweeView) holder.findView(R.id.icon), m.image);
        holder.setText(R.id.title, m.activ_name);
        holder.setText(R.id.prize, "本轮奖品：" + m.award_name);
        holder.setText(R.id.time, "比赛时间：" + m.start_time);
        holder.setText(R.id.progress, m.current_apply_count + "/" + m.total_apply_count);

        // An empty or null region hides the tag. Otherwise padding follows the text length: 2
        // characters get 30, 3 get 24, longer get 18, and a single character keeps the view's
        // existing padding.
        if (AppUiUtils.isEmptyOrNull(m.region)) {
            region.setVisibility(View.GONE);
        } else {
            region.setText(m.region);
            if (m.region.length() == 2) {
                region.setPadding(30, 0, 30, 0);
            } else if (m.region.length() == 3) {
                region.setPadding(24, 0, 24, 0);
            } else if (m.region.length() >= 3) {
                region.setPadding(18, 0, 18, 0);
            }
            // Any region starting with "QQ" gets the QQ tag colors; every other non-empty region
            // gets the WX colors.
            if (m.region.startsWith("QQ")) {
                region.setTextColor(getResources().getColor(R.color.tag_qq_color));
                region.setBackgroundResource(R.drawable.bg_tag_qq);
            } else {
                region.setTextColor(getResources().getColor(R.color.tag_wx_color));
                region.setBackgroundResource(R.drawable.bg_tag_wx);
            }

            region.setVisibility(View.VISIBLE);
        }
        if (AppUiUtils.isEmptyOrNull(m.game_name)) {
            game.setVisibility(View.GONE);
        } else {
            game.setText(m.game_name);
            if (m.game_name.length() == 2) {
                game.setPadding(30, 0, 30, 0);
            } else if (m.game_name.length() == 3) {
                game.setPadding(24, 0, 24, 0);
            } else if (m.game_name.length() >= 3) {
                game.setPadding(18, 0, 18, 0);
            }
            game.setTextColor(getResources().getColor(R.color.tag_game_color));
            game.setBackgroundResource(R.drawable.bg_tag_game);
            game.setVisibility(View.VISIBLE);
        }
        if (AppUiUtils.isEmptyOrNull(m.activ_status)) {
            status.setVisibility(View.GONE);
        } else {
            // Only the four known codes replace the text; any other non-empty code keeps the
            // view's current text.
            if (m.activ_status.equals("APPLY")) {
                status.setText("报名中");
            } else if (m.activ_status.equals("INIT")) {
                status.setText("未开始");
            } else if (m.activ_status.equals("CLOSE")) {
                status.setText("已结束");
            } else if (m.activ_status.equals("PROCEED")) {
                status.setText("进行中");
            }
            // The padding uses the length of the raw status code, not the displayed label, e.g.
            // APPLY has 5 characters and gets 18.
            if (m.activ_status.length() == 2) {
                status.setPadding(30, 0, 30, 0);
            } else if (m.activ_status.length() == 3) {
                status.setPadding(24, 0, 24, 0);
            } else if (m.activ_status.length() >= 3) {
                status.setPadding(18, 0, 18, 0);
            }
            // The colors use the same four codes as the labels above; an unknown code keeps the
            // view's current colors.
            if (m.activ_status.startsWith("APPLY")) {
                status.setTextColor(getResources().getColor(R.color.tag_apply_color));
                status.setBackgroundResource(R.drawable.bg_tag_apply);
            } else if (m.activ_status.startsWith("INIT")) {
                status.setTextColor(getResources().getColor(R.color.tag_init_color));
                status.setBackgroundResource(R.drawable.bg_tag_init);
            } else if (m.activ_status.startsWith("CLOSE")) {
                status.setTextColor(getResources().getColor(R.color.tag_close_color));
                status.setBackgroundResource(R.drawable.bg_tag_close);
            } else if (m.activ_status.startsWith("PROCEED")) {
                status.setTextColor(getResources().getColor(R.color.tag_proceed_color));
                status.setBackgroundResource(R.drawable.bg_tag_proceed);
            }
            status.setVisibility(View.VISIBLE);
        }
        if (AppUiUtils.isEmptyOrNull(m.activ_type)) {
            gameType.setVisibility(View.GONE);
        } else {
            gameType.setVisibility(View.GONE);
        }
        // Tapping a row opens the match page in WebActivity with the model's title and activ_url.
        holder.findView(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(getActivity(), m.title, m.activ_url, "");
            }
        });
        // Each row bind hides the loading view as well, so the first bound row also clears it.
        hideLoadingView();
    }
}
