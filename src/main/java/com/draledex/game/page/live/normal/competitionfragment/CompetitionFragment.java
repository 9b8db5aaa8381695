/*
 * Shows a fight's competitions as a list under a header, and opens a tapped row either as a web
 * page or as a chat room. afterViewCreated reads the fight from the fragment arguments and asks
 * CompetitionPresenter for the first page. The presenter merges chat rooms and activities into one
 * list, tags each item with a type, and replies through showList and showResult. onEmpty builds
 * CompetitionHeaderView with this fragment's handler, and the header's tap message makes the
 * fragment request the two team participant lists. Each request carries a tag, and showResult
 * routes each reply by that tag to the header or to the waiting room.
 */
package com.draledex.game.page.live.normal.competitionfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.RequestBody;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.beans.ActivDataBean;
import com.draledex.game.beans.ActivDataModel;
import com.draledex.game.beans.AudListModel;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.main.match.ChatRoomModel;
import com.draledex.game.page.match.WaitingRoomActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;

import java.util.List;

public class CompetitionFragment extends BaseListFragment {
    private CompetitionHeaderView headerView;
    /**
     * Read from the "livemodel" argument in afterViewCreated; its fight_id is sent with both the
     * first-page request and the participant-list request, so both need that argument to be
     * present.
     */
    private LiveModelW liveModel;
    /**
     * Holds the row last tapped; it is assigned and read only in onItemChildClick.
     */
    private ActivDataBean currentActiv;

    /**
     * Receives messages from CompetitionHeaderView, which gets this handler in onEmpty; the header
     * sends message 90001 when its detail row is tapped while its expanded flag is true.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 90001:
                    showLoading("");
                    // The reply returns through showResult under the same tag and fills the
                    // header's two team lists.
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"fight_id"},
                            new String[]{liveModel.fight_id}), "activ_user_detail_list");
                    break;
            }
        }
    };


    @Override
    protected void convert(final BaseViewHolder holder, final Object obj, final int position) {

        // The cast assumes each row is an ActivDataBean; the presenter's merged list holds the
        // items from both chat_room_list and activ_list.
        bindCompetitionItem(holder, (ActivDataBean) obj, position);
    }

    @Override
    protected BaseRequest createPresenter() {
        // Returns the lazily created CompetitionPresenter, so the base class and this fragment
        // share one instance.
        return getPresenter();
    }

    /**
     * Fills one row; type "1" rows (from chat_room_list) and other rows (type "2", from
     * activ_list) read different title and count fields, and each optional field is hidden when it
     * is null or empty.
     */
    protected void bindCompetitionItem(final BaseViewHolder holder, final ActivDataBean activDataModelBean, final int position) {
        SimpleDraweeView icon = (SimpleDraweeView) holder.findView(R.id.icon);
        RelativeLayout layout = (RelativeLayout) holder.findView(R.id.layout);
        TextView title = (TextView) holder.findView(R.id.title);
        TextView prize = (TextView) holder.findView(R.id.prize);
        TextView region = (TextView) holder.findView(R.id.region);
        TextView gameName = (TextView) holder.findView(R.id.game);
        TextView status = (TextView) holder.findView(R.id.status);
        TextView gameType = (TextView) holder.findView(R.id.game_type);
        TextView time = (TextView) holder.findView(R.id.time);
        TextView progress = (TextView) holder.findView(R.id.progress);
        TextView entryfee = (TextView) holder.findView(R.id.entryfee);
        holder.findView(R.id.line);

        LinearLayout titlelayout = (LinearLayout) holder.findView(R.id.title_layout);
        LinearLayout taglayout = (LinearLayout) holder.findView(R.id.tag_layout);
        RelativeLayout iconlayout = (RelativeLayout) holder.findView(R.id.icon_layout);
        TextView chatpricr = (TextView) holder.findView(R.id.item_chat_price);
        ImageView imag = (ImageView) holder.findView(R.id.imag_state);
        LinearLayout pricelayout = (LinearLayout) holder.findView(R.id.item_price_layout);

        // Sizes are 750-unit design values scaled by AppConfig.displayWidth with integer division.
        // For 1080, 240 gives 1080*240/750 = 345 and 280 gives 403.
        iconlayout.getLayoutParams().width = AppConfig.displayWidth * 240 / 750;
        iconlayout.getLayoutParams().height = AppConfig.displayWidth * 240 / 750;
        layout.getLayoutParams().height = AppConfig.displayWidth * 280 / 750;
        icon.getLayoutParams().width = AppConfig.displayWidth * 240 / 750;
        icon.getLayoutParams().height = AppConfig.displayWidth * 240 / 750;

        layout.setPadding(AppConfig.displayWidth * 20 / 750, 0, AppConfig.displayWidth * 20 / 750, 0);
        titlelayout.setPadding(AppConfig.displayWidth * 20 / 750, AppConfig.displayWidth * 40 / 750, 0, 0);

        prize.setPadding(0, AppConfig.displayWidth * 15 / 750, 0, 0);
        holder.findView(R.id.entryfee).setPadding(0, AppConfig.displayWidth * 10 / 750, 0, 0);
        taglayout.setPadding(AppConfig.displayWidth * 20 / 750, 0, 0, AppConfig.displayWidth * 40 / 750);

        AppUtils.setImageFromUri(icon, activDataModelBean.getImage());


        // type is set by CompetitionPresenter on every item it merges; for a type "1" row,
        // apply_count 3 and total_apply_count 8 show "3/8".
        if (activDataModelBean.type.equals("1")) {
            title.setText(activDataModelBean.getTitle());
            progress.setText(activDataModelBean.getApply_count() + "/" + activDataModelBean.getTotal_apply_count());
        } else {
            title.setText(activDataModelBean.getActiv_name());
            progress.setText(activDataModelBean.getCurrent_apply_count() + "/" + activDataModelBean.getTotal_apply_count());
        }

        prize.setText("比赛奖品：" + activDataModelBean.getAward_name());
        // A null or empty expense_count hides the fee line rather than showing an empty amount.
        if (AppUiUtils.isEmptyOrNull(activDataModelBean.expense_count)) {
            entryfee.setVisibility(View.GONE);
        } else {
            entryfee.setVisibility(View.VISIBLE);
            entryfee.setText("报名费：" + activDataModelBean.expense_count + " 刀币");
        }
        if (AppUiUtils.isEmptyOrNull(activDataModelBean.getRegion())) {
            region.setVisibility(View.GONE);
        } else {
            region.setText(activDataModelBean.getRegion());
            // Tag padding is in raw pixels and chosen by text length: 2 characters get 22, 3 get
            // 16, and 4 or more get 10 because the length-3 case is caught first. A 1-character
            // value matches no branch and keeps its current padding.
            if (activDataModelBean.getRegion().length() == 2) {
                region.setPadding(22, 0, 22, 0);
            } else if (activDataModelBean.getRegion().length() == 3) {
                region.setPadding(16, 0, 16, 0);
            } else if (activDataModelBean.getRegion().length() >= 3) {
                region.setPadding(10, 0, 10, 0);
            }

            // Regions beginning with "QQ" use the QQ tag colours; any other non-empty region gets
            // the WX colours.
            if (activDataModelBean.getRegion().startsWith("QQ")) {
                region.setTextColor(AppGlobals.appContext.getResources().getColor(R.color.tag_qq_color));
                region.setBackgroundResource(R.drawable.bg_tag_qq);
            } else {
                region.setTextColor(AppGlobals.appContext.getResources().getColor(R.color.tag_wx_color));
                region.setBackgroundResource(R.drawable.bg_tag_wx);
            }

            region.setVisibility(View.VISIBLE);

        }

        if (AppUiUtils.isEmptyOrNull(activDataModelBean.getGame_name())) {
            gameName.setVisibility(View.GONE);
        } else {
            gameName.setText(activDataModelBean.getGame_name());
            // Uses the same length-based padding as the region tag: 22, 16, or 10 pixels for 2, 3,
            // or 4+ characters.
            if (activDataModelBean.getGame_name().length() == 2) {
                gameName.setPadding(22, 0, 22, 0);
            } else if (activDataModelBean.getGame_name().length() == 3) {
                gameName.setPadding(16, 0, 16, 0);
            } else if (activDataModelBean.getGame_name().length() >= 3) {
                gameName.setPadding(10, 0, 10, 0);
            }

            gameName.setTextColor(AppGlobals.appContext.getResources().getColor(R.color.tag_game_color));
            gameName.setBackgroundResource(R.drawable.bg_tag_game);

            gameName.setVisibility(View.VISIBLE);
        }
        // INIT and CLOSE share the close icon; a status other than the four listed sets no image.
        if (AppUiUtils.isEmptyOrNull(activDataModelBean.getActiv_status())) {
            imag.setVisibility(View.GONE);
        } else if (activDataModelBean.getActiv_status().equals("APPLY")) {
            imag.setImageResource(R.mipmap.ic_state_apply);
        } else if (activDataModelBean.getActiv_status().equals("INIT")) {
            imag.setImageResource(R.mipmap.ic_state_close);
        } else if (activDataModelBean.getActiv_status().equals("CLOSE")) {
            imag.setImageResource(R.mipmap.ic_state_close);
        } else if (activDataModelBean.getActiv_status().equals("PROCEED")) {
            //比赛开始
            imag.setImageResource(R.mipmap.ic_state_proceed);

        }
        //活动类型
        if (AppUiUtils.isEmptyOrNull(activDataModelBean.getActiv_type())) {
            gameType.setVisibility(View.GONE);
        } else {
            gameType.setVisibility(View.GONE);

        }
    }

    /**
     * Sends the row's user id as chat_room_user_id; showResult handles the "chat_room_enter" reply
     * by opening WaitingRoomActivity.
     */
    private void enterChatRoom(final ActivDataBean bean) {
        showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"},
                new String[]{bean.getUser_id()}), "chat_room_enter");
    }

    @Override
    public void appendData(final List list) {
    }

    @Override
    public void setData(final List list) {
    }

    /**
     * Creates the presenter on first use, with this fragment as its DataView, and stores it in the
     * inherited presenter field; later calls cast and return that same object.
     */
    protected CompetitionPresenter getPresenter() {
        if (presenter == null) {
            presenter = new CompetitionPresenter(this);
        }
        return (CompetitionPresenter) presenter;

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.fragment_competition;
    }

    @Override
    protected void onItemChildClick(final View view, final int position) {
        super.onItemChildClick(view, position);
        currentActiv = (ActivDataBean) adapter.getItem(position);
        LogUtil.debug("devlog", "activDataBean.type=====" + currentActiv.type);


        // Type "2" rows open their activ_url in a web page, and type "1" rows ask the server to
        // enter the chat room; a row with any other type does nothing.
        if (currentActiv.type.equals("2")) {
            WebActivity.start(getActivity(), currentActiv.getActiv_name(),
                    currentActiv.getActiv_url(), "new_match");
        } else {
            if (currentActiv.type.equals("1")) {// 聊天房间
                enterChatRoom(currentActiv);

            }
        }
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    protected void afterViewCreated() {
        // Sets the parameter names used for the page number and page size.
        pageKey = "page_no";
        sizeKey = "page_size";
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveModel = (LiveModelW) bundle.getSerializable("livemodel");
        }
        // The first page is requested under "FRIST_f". The presenter answers it by showing the
        // merged list, marking that there is no more data, and then binding the header.
        getPresenter().request(buildRequest(), "FRIST_f");
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        getTitleLayout().setVisibility(View.GONE);
        // The header exists only once this has run, so the header bindings in showResult depend on
        // onEmpty having run before those replies arrive.
        headerView = new CompetitionHeaderView(activity, handler);
        recyclerView.addHeaderView(headerView.getView());
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(false);
    }


    @Override
    protected RequestBody buildRequest() {
        // params is the inherited map; fight_id is put in on every call, replacing any earlier
        // value, and liveModel must already be set.
        params.put("fight_id", liveModel.fight_id);
        return AppUtils.buildJsonBodyFromMap(params);

    }

    @Override
    public void setNoMore() {
        // The presenter calls this right after showing the first page, so the list is marked as
        // having no more data, and page is stepped back by one.
        recyclerView.setNoMore(true);
        page--;
    }

    @Override
    public void showResult(final Object t, final String requestTag) {
        // Routes each reply by its tag: the first page binds the header summary from
        // current_activ, the participant reply fills the header lists, and the chat room reply
        // opens the waiting room.
        if (requestTag.equals("FRIST_f")) {
            final ActivDataModel activDataModel = (ActivDataModel) t;
            // No hideLoading here, because afterViewCreated shows no loading view for the first
            // request.
            headerView.bindActiv(activDataModel.current_activ);
        } else if (requestTag.equals("activ_user_detail_list")) {
            hideLoading();
            final AudListModel audListModel = (AudListModel) t;
            headerView.bindAudList(audListModel);
        } else if (requestTag.equals("chat_room_enter")) {
            hideLoading();
            ChatRoomModel chatRoomModel = (ChatRoomModel) t;
            WaitingRoomActivity.start(activity, chatRoomModel);
        }
    }

    @Override
    public void showErrorResponse(final ErrResponseEntity errEntity) {

    }

    @Override
    public void showMessage(final String msg) {
        // Server errors from the presenter arrive here, so this also clears the loading view shown
        // for the participant and chat-room requests.
        hideLoading();
        showToast(msg);

    }


}
