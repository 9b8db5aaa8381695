/*
 * Runs a search screen: typed or history-tag keywords go to SearchPresenter under the key
 * "activ_info_search", and the result fills two lists, events in resultList through InfoAdapter
 * and live rooms in columnList through RoomAdapter. Tapping a room starts a two-request chain,
 * "room_enter" then "base_gift_list", both answered through onTaskResult and ending in one of
 * three watch activities. The fields selectedRoom and liveModel carry state between those steps.
 * Room-entry errors arrive in showError, which may ask for a password and retry enterRoom, or
 * offer a ticket purchase through messageHandler. Search history lives in SearchHistoryDao and is
 * redrawn as tags by refreshHistoryTags.
 */
package com.draledex.game.page.main.battle.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.beans.SearchInfoListBean;
import com.draledex.game.beans.SearchModel;
import com.draledex.game.beans.SearchRoomListBean;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.DialogUtils;
import com.draledex.game.page.live.normal.WatchHLiveActivity;
import com.draledex.game.page.live.normal.WatchHObLiveActivity;
import com.draledex.game.page.live.normal.WatchVLiveActivity;
import com.draledex.game.page.privilegemall.pcenter.ticketpay.TicketPayActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.user.SearchHistoryDao;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.FlowLayout;
import com.draledex.game.widget.HorizontalListView;
import com.draledex.game.widget.popup.PlayMessagePopup;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.base.Log;

/**
 * Serves both as the click listener for the header buttons and as the SearchView that the
 * presenter reports to.
 */
public class SearchActivity extends BaseMVPActivity implements View.OnClickListener, SearchView {
    private TextView cancelButton;
    private EditText searchInput;
    private ImageView deleteButton,deleteHistoryButton;
    private ImageView searchButton;
    private FlowLayout hotFlow;
    private FlowLayout historyFlow;
    private LinearLayout emptyLayout,searchLayout,searchResultLayout,columnLayout,videoLayout;
    private LinearLayout historyContainer;
    private HorizontalListView columnList;
    private RoomAdapter roomAdapter;
    private InfoAdapter infoAdapter;
    private ListView resultList;
    /**
     * Read only once, from the launch intent, to prefill the input; later searches read
     * searchInput directly.
     */
    private String keyword = "";
    private SearchModel searchModel;
    private int pageNo = 1;
    private Dialog passwordDialog;
    /**
     * Last password typed in the room dialog, passed to enterRoom for the retry request.
     */
    private String password = "";
    /**
     * Room whose entry is in progress; set by enterRoom and read again when the gift list arrives
     * (for its icon) and when a password retry is made.
     */
    private SearchRoomListBean selectedRoom;
    /**
     * Result of "room_enter", held until "base_gift_list" completes and then passed to the watch
     * activity.
     */
    private LiveModelW liveModel;
    /**
     * Filled from the error payload of code -901 and handed to TicketPayActivity when
     * messageHandler gets message 8004.
     */
    private String ticketId = "";

    /**
     * The base class obtains its presenter here; delegating to getPresenter makes both paths share
     * one lazily created SearchPresenter.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    /**
     * The content extra becomes the prefilled keyword read in initData.
     */
    public static void start(Context context,String content) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("content",content);
        context.startActivity(intent);
    }

    /**
     * Paging callbacks from the inherited view contract; this screen does not page, so they stay
     * empty.
     */
    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List data) {

    }

    @Override
    public void setData(List data) {

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Called by the presenter with the "activ_info_search" payload, which must be a SearchModel
     * with non-null lists. Each section is shown only when its list has items; for example, 0
     * events and 2 rooms shows only the room row. If both lists are empty, the search panel
     * returns with the empty-state layout.
     */
    @Override
    public void showSearchResult(Object data) {
        hideLoading();
        searchModel = (SearchModel)data;
        Log.d("search_tag","searchModel");
        if (searchModel.getInfoList().size() > 0 || searchModel.getRoomList().size() > 0) {
            if (searchModel.getInfoList().size() > 0) {
                // A new adapter is made for each result and binds the returned list itself, so
                // earlier results are replaced rather than merged.
                infoAdapter = new InfoAdapter((ArrayList<SearchInfoListBean>) searchModel.getInfoList());
                resultList.setAdapter(infoAdapter);
                infoAdapter.notifyDataSetChanged();
                videoLayout.setVisibility(View.VISIBLE);
            }
            else {
                videoLayout.setVisibility(View.GONE);
            }
            if (searchModel.getRoomList().size() > 0) {
                roomAdapter = new RoomAdapter((ArrayList<SearchRoomListBean>)searchModel.getRoomList());
                columnList.setAdapter(roomAdapter);
                roomAdapter.notifyDataSetChanged();
                columnLayout.setVisibility(View.VISIBLE);
            }
            else {
                columnLayout.setVisibility(View.GONE);
            }
            // searchResultLayout and searchLayout are alternate panels: one is visible and the
            // other gone.
            searchResultLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            Log.d("search_tag","=======不是nullllllll");
        }
        else {
            searchResultLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            Log.d("search_tag","=======nullllllll");
        }
    }

    /**
     * First step of room entry: stores the room and posts "room_enter" with its user id. The
     * password field is added only when pwd is non-empty, so the first tap from RoomAdapter sends
     * no password and a retry from the password dialog sends one.
     */
    private void enterRoom(SearchRoomListBean room,String pwd) {
        showLoading("");
        selectedRoom = room;
        if (TextUtils.isEmpty(pwd)) {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{""+selectedRoom.getUser_id()}), "room_enter");
        }
        else {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id", "password"}, new String[]{""+selectedRoom.getUser_id(), pwd}), "room_enter");
        }
    }

    /**
     * Continues the room-entry chain. The presenter calls it with key "room_enter", where data is
     * the LiveModelW, and then with "base_gift_list", where data is empty because the presenter
     * has already stored the gifts.
     */
    @Override
    public void onTaskResult(Object data, String key) {
        if (key.equals("room_enter")) {
            liveModel = (LiveModelW)data;
            // The gift list is requested for the room owner named in the room_enter reply; the
            // loading indicator stays up until it returns.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "base_gift_list");
        }
        else if (key.equals("base_gift_list")) {
            hideLoading();
            // The search result carries the owner icon, so it is copied onto the model before the
            // model is passed on; this needs selectedRoom to still be the room that started the
            // chain.
            liveModel.user_icon = selectedRoom.getUser_icon();
            if (liveModel.live_type.equals("MATCH")) {//赛事直播
                WatchHObLiveActivity.start(this, liveModel);
            } else {
                // scren_type "Y" picks WatchVLiveActivity; any other value picks
                // WatchHLiveActivity.
                if (liveModel.scren_type.equals("Y"))
                    WatchVLiveActivity.start(this, liveModel);
                else
                    WatchHLiveActivity.start(this, liveModel);
            }
        }
    }

    /**
     * Only room_enter failures reach here, because the presenter routes every other error to
     * showMessage; the password branch therefore relies on selectedRoom set by enterRoom. Codes
     * not listed only hide the loading indicator.
     */
    @Override
    public void showError(ErrResponseEntity err) {
        hideLoading();
        // -53 is only logged; the user sees no message.
        if (err.getCode().equals("-53")) {
            LogUtil.debug("room_tag","fragment--->房间已关闭！");
        } else if (err.getCode().equals("-901")) {
            LogUtil.debug("room_tag", "err.result_json--->" + err.result_json_not_resolve.toString());
            // The ticket id is kept on the activity because the popup answers later through
            // messageHandler, not through a return value.
            ticketId = err.result_json_not_resolve;
            LogUtil.debug("room_tag","ticket_id--->"+ticketId);
            PlayMessagePopup popup = new PlayMessagePopup(this, "buy_ticket", "温馨提示", "取消", "去购买", "该直播间需要门票。", messageHandler);
            popup.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else if (err.getCode().equals("-902") || err.getCode().equals("-4")) {//输入密码
            if (err.getCode().equals("-4")) {
                showToast("密码错误");
            }
            passwordDialog = DialogUtils.createPasswordDialog(this, "房间密码", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.btn_pwd_cancel) {
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                    } else if (view.getId() == R.id.btn_pwd_submit) {
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                        // The submit button must carry the dialog's EditText as its tag; otherwise
                        // this cast fails.
                        EditText pwdView = (EditText) view.getTag();
                        // The dialog is already dismissed at this point, so an empty entry ends
                        // with a toast and the user must tap the room again.
                        if (TextUtils.isEmpty(pwdView.getText().toString())) {
                            showToast("请输入密码");
                        } else {
                            password = pwdView.getText().toString();
                            // Retries the same room, sending room_enter again with the password
                            // field.
                            enterRoom(selectedRoom, password);
                        }
                    }
                }
            });
            // Not cancelable, so back presses and outside taps do not close it; only the two
            // buttons do.
            passwordDialog.setCancelable(false);
        }
    }

    /**
     * Receives errors from requests other than room_enter, including a failed search; an empty
     * message just hides the loader.
     */
    @Override
    public void showMessage(String msg) {
        hideLoading();
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    /**
     * Binds the views, prefills the input from the launch keyword, draws the history tags and
     * wires the listeners.
     */
    @Override
    protected void initData() {
        cancelButton = (TextView) findViewById(R.id.tv_cancels);
        searchInput = (EditText) findViewById(R.id.et_content);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        deleteHistoryButton = (ImageView) findViewById(R.id.iv_del);
        searchButton = (ImageView) findViewById(R.id.iv_seacrh);
        hotFlow = (FlowLayout) findViewById(R.id.fl_hot);
        historyFlow = (FlowLayout) findViewById(R.id.fl_history);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_null);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchResultLayout = (LinearLayout) findViewById(R.id.ll_search1);
        columnLayout = (LinearLayout) findViewById(R.id.ll_column);
        videoLayout = (LinearLayout) findViewById(R.id.ll_vido);
        historyContainer = (LinearLayout) findViewById(R.id.ll_history);
        keyword = getIntent().getStringExtra("content");
        // The label is set by hand here because the TextWatcher is attached after setText and
        // would not see the prefill.
        if (TextUtils.isEmpty(keyword)) {
            deleteButton.setVisibility(View.GONE);
            cancelButton.setText("取消");
        }
        else {
            deleteButton.setVisibility(View.VISIBLE);
            cancelButton.setText("搜索");
        }
        searchInput.setText(keyword);
        // Puts the cursor after the prefilled text.
        searchInput.setSelection(searchInput.getText().length());
        columnList = (HorizontalListView) findViewById(R.id.hlv_column);
        resultList = (ListView) findViewById(R.id.video_activity_listview);
        refreshHistoryTags();
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteHistoryButton.setOnClickListener(this);
        // Keeps the action button label in step with the input: any text gives "搜索" (search) and
        // no text gives "取消" (cancel). onClick uses that label to choose between searching and
        // finishing.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    deleteButton.setVisibility(View.GONE);
                    cancelButton.setText("取消");
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    cancelButton.setText("搜索");
                }
            }
        });
    }

    @Override
    protected void initViews() {

    }

    /**
     * Rebuilds the history tag row from SearchHistoryDao: clears the old tags, hides the whole
     * container when there are no entries, and otherwise adds one TextView per entry in the order
     * the DAO returns them.
     */
    private void refreshHistoryTags() {
        historyFlow.removeAllViews();
        SearchHistoryDao dao= SearchHistoryDao.getInstance(SearchActivity.this);
        System.out.print("tab------>"+dao.queryAll().size());
        if (dao.queryAll().size() == 0) {
            historyContainer.setVisibility(View.GONE);
        }
        else {
            historyContainer.setVisibility(View.VISIBLE);
            for (int i=0;i<dao.queryAll().size();i++){
                final TextView tagView = new TextView(this);
                FlowLayout.MarginLayoutParams params=new FlowLayout.MarginLayoutParams(FlowLayout.MarginLayoutParams.WRAP_CONTENT, FlowLayout.MarginLayoutParams.WRAP_CONTENT);
                // Margins and padding are raw pixel values, not density-scaled.
                params.setMargins(20, 10, 20, 10);
                tagView.setLayoutParams(params);
                tagView.setBackground(getResources().getDrawable(R.drawable.bg_searchtwo));
                tagView.setPadding(40, 10, 40, 10);
                tagView.setText(dao.queryAll().get(i));
                tagView.setTextColor(getResources().getColor(R.color.my_gray));
                tagView.setTextSize(13);
                tagView.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tag tap searches its own text at once; unlike the button path in
                        // onClick it saves nothing, since the text came from history.
                        searchInput.setText(""+tagView.getText());
                        searchInput.setSelection(searchInput.getText().length());
                        showLoading("");
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"search"}, new String[]{""+tagView.getText()}), "activ_info_search");
                    }
                });
                historyFlow.addView(tagView);
                historyFlow.requestLayout();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    protected SearchPresenter getPresenter() {
        if (null == presenter) {
            presenter = new SearchPresenter(this);
        }
        return (SearchPresenter)presenter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // Clearing the text also fires the TextWatcher, which hides this button and
                // restores the cancel label.
                searchInput.setText("");
                emptyLayout.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                refreshHistoryTags();
                break;
            case R.id.tv_cancels:
                // The label kept by the TextWatcher decides the action: the cancel label closes
                // the screen, and the search label runs the query.
                if (cancelButton.getText().equals("取消")) {
                    finish();
                }
                else {
                    if (!TextUtils.isEmpty(searchInput.getText()+"")) {
                        SearchHistoryDao dao = SearchHistoryDao.getInstance(SearchActivity.this);
                        showLoading("");
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"search"}, new String[]{""+searchInput.getText()}), "activ_info_search");
                        // The query is stored as both arguments of save, and the tags are then
                        // redrawn so the new entry appears at once.
                        dao.save((searchInput.getText()+""),(searchInput.getText()+""));
                        refreshHistoryTags();
                    }
                    else {
                        ToastUtils.show(context,"输入内容不能为空哦！");
                    }
                }
                break;
            case R.id.iv_del:
                // Deletes every stored entry and hides the container; the old tag views stay until
                // the next refreshHistoryTags call.
                SearchHistoryDao dao= SearchHistoryDao.getInstance(context);
                dao.deleteAll();
                historyContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets text on targetTextView with the first match of keyWord colored in color, and sets
     * nothing if any argument is null. For example, text "Tigers vs Lions" and keyWord "Lions"
     * give start 10 and next 15, so characters 10 to 14 are colored. An empty keyWord matches at 0
     * with next also 0, which gives a zero-length span and uncolored text.
     */
    public static void highlightKeyword(TextView targetTextView, String text, String keyWord, @ColorInt int color) {

        if (targetTextView != null && text != null && keyWord != null) {

            // Without a match the plain string is used and no builder is created.
            if (!text.contains(keyWord)) {
                targetTextView.setText(text);
                return;
            }

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            int start = -1;
            int next = 0;
            while (-1 != (start = text.indexOf(keyWord, next))) {
                next = start + keyWord.length();
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at
                // either edge.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color),
                        start, next, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // only the first occurrence is highlighted
                if (-1 != next) {
                    break;
                }
            }
            targetTextView.setText(spannableStringBuilder);
        }
    }

    /**
     * Binds event results to item_search_list rows and reuses rows through an InfoHolder stored as
     * the view tag.
     */
    public class InfoAdapter extends BaseAdapter {
        private ArrayList<SearchInfoListBean> items = new ArrayList<SearchInfoListBean>();

        public InfoAdapter(ArrayList<SearchInfoListBean> list) {
            // Keeps the given list itself, so the rows show the caller's list.
            items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final SearchInfoListBean info = items.get(i);
            InfoHolder holder;
            if (view == null) {
                holder = new InfoHolder();
                view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search_list, null);
                holder.teamView = (TextView)view.findViewById(R.id.search_list_team);
                holder.titleView = (TextView)view.findViewById(R.id.search_list_title);
                holder.nameView = (TextView)view.findViewById(R.id.search_list_name);
                holder.linkLayout = (LinearLayout)view.findViewById(R.id.search_list_h5);
                view.setTag(holder);
            }
            else {
                holder = (InfoHolder)view.getTag();
            }
            // Highlights against the current input text, not the keyword that produced the
            // results, so editing the box changes the highlights on rows drawn later.
            SearchActivity.highlightKeyword(holder.teamView, info.getTeam_name()+"", searchInput.getText()+"", getResources().getColor(R.color.color_bt_yellow3));
            holder.titleView.setText(info.getActiv_name());
            if (!AppUiUtils.isEmptyOrNull(info.organization)) {
                holder.nameView.setText(""+info.organization);
            }
            holder.linkLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the rival's fight list in WebActivity, with rival_id as a query
                    // parameter on the configured web base URL.
                    if (!AppUiUtils.isEmptyOrNull(""+info.getRival_id()))
                        WebActivity.start(SearchActivity.this, "加载中...", AppConfig.webBaseUrl + "/gameweb/activ/fight_list_enhance?rival_id=" + info.getRival_id(),"signup");
                }
            });
            return view;
        }

        class InfoHolder {
            TextView teamView;
            TextView titleView;
            TextView nameView;
            LinearLayout linkLayout;
        }
    }

    /**
     * Binds live room results to item_search_live cells in the horizontal column list; tapping a
     * cell starts room entry with no password.
     */
    class RoomAdapter extends BaseAdapter {
        public ArrayList<SearchRoomListBean> rooms;

        public RoomAdapter(ArrayList<SearchRoomListBean> list) {
            rooms = list;
        }

        @Override
        public int getCount() {
            return rooms.size();
        }

        @Override
        public Object getItem(int i) {
            return rooms.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final SearchRoomListBean room = rooms.get(i);
            RoomHolder holder;
            if (view == null) {
                holder = new RoomHolder();
                view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search_live, null);
                holder.imageView = (SimpleDraweeView)view.findViewById(R.id.search_live_image);
                holder.nameView = (TextView)view.findViewById(R.id.search_live_name);
                holder.titleView = (TextView)view.findViewById(R.id.search_live_title);
                holder.roomLayout = (RelativeLayout)view.findViewById(R.id.search_live_room);
                view.setTag(holder);
            }
            else {
                holder = (RoomHolder)view.getTag();
            }
            AppUtils.setImageFromUri(holder.imageView, room.getImage());
            holder.nameView.setText(room.getActiv_name());
            // The title is the team name plus a fixed suffix, highlighted against the current
            // input text in the same way as the event rows.
            SearchActivity.highlightKeyword(holder.titleView, room.getTeam_name() + "的比赛直播间", searchInput.getText()+"", getResources().getColor(R.color.color_bt_yellow3));
            holder.roomLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set again on every bind and captures that row's room, so a
                    // reused cell enters the room it currently shows.
                    enterRoom(room,"");
                }
            });
            return view;
        }

        class RoomHolder {
            SimpleDraweeView imageView;
            TextView nameView;
            TextView titleView;
            RelativeLayout roomLayout;
        }
    }

    /******************************支付弹窗的点击事件************************************/
    //支付弹框的Handler
    public Handler messageHandler = new Handler() {
        // Given to the ticket popup in showError; only message 8004 is acted on, opening
        // TicketPayActivity with the ticketId stored there.
        @Override
        public void handleMessage(android.os.Message msg) {
            //如果活动正在结束，就什么都不做
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 8004:
                    TicketPayActivity.start(SearchActivity.this, ticketId);
                    break;
            }
        }
    };
}
