/*
 * Lists prizes and handles the join button on each row. afterViewCreated sets the paging keys and
 * requests the first page under "FRIST_f". Each row is bound from a PrivilegeModel, and the button
 * shows only when participation is "0". Clicking it requests "activ_user_participation"; that
 * reply opens a web page or, for a dynamic activity, requests "chat_room_enter" and then opens the
 * waiting room. onEmpty builds the title bar and a ShopHeader that onDestroy stops.
 */
package com.draledex.game.page.main.shop.prizefragment;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.AuParModel;
import com.draledex.game.beans.PrivilegeModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.main.match.ChatRoomModel;
import com.draledex.game.page.main.shop.ShopHeader;
import com.draledex.game.page.match.WaitingRoomActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;

import java.util.List;

public class PrizeListFragment extends BaseListFragment {

    private int shopType;
    private ShopHeader adapter8;
    /**
     * Holds the latest participation reply; showResult reads its type and either its URL or its
     * chat room user id.
     */
    private AuParModel participation;

    @Override
    protected void convert(BaseViewHolder holder, Object item, int position) {
        PrivilegeModel bean = (PrivilegeModel) item;
        bindPrizeItem(holder, bean, position);
    }

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    protected void bindPrizeItem(BaseViewHolder holder, final PrivilegeModel model, int position) {

        SimpleDraweeView icon = (SimpleDraweeView) holder.findView(R.id.prize_image);
        AppUtils.setImageFromUri(icon, model.getImage());
        holder.setText(R.id.prize_price, model.getTitle());
        holder.setText(R.id.prize_introduction, model.getIntro());
        LogUtil.debug("yzs","getTitle---->"+model.getTitle()+"---getParticipation---->"+model.getParticipation());
        // Participation "0" shows the join button; any other value hides it.
        if (model.getParticipation().equals("0")){
            holder.findView(R.id.privilege_buy).setVisibility(View.VISIBLE);
        }else {
            holder.findView(R.id.privilege_buy).setVisibility(View.GONE);
        }

        holder.findView(R.id.privilege_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the award id; the reply is handled in showResult under the same tag.
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"award_id"}, new String[]{model.getId()}), "activ_user_participation");
            }
        });
    }

    protected PrizeListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new PrizeListPresenter(this);
        }

        return (PrizeListPresenter) presenter;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_main_prize;
    }


    /**
     * Passed to ShopHeader; its handleMessage is empty, so messages posted to it are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        pageKey = "page_no";
        sizeKey = "page_size";
        showLoadingView();
        getPresenter().request(AppUtils.buildEmptyJsonBody(), "FRIST_f");
        // Load-more is turned off, so the list holds only what the first request returns.
        recyclerView.setLoadingMoreEnabled(false);

    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        getTitleLayout().setVisibility(View.GONE);
        // The header is sized from the display width and created with the code "6".
        shopType = AppConfig.displayWidth;
        adapter8 = new ShopHeader(activity, shopType, handler, "6");
        titleLayout.setVisibility(View.VISIBLE);
        recyclerView.addHeaderView(adapter8.getView());
        titleText.setText("奖 品");
        titleText.setVisibility(View.VISIBLE);
        logoIcon.setVisibility(View.GONE);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleText.setTextSize(16);
    }

    @Override
    protected View getStateView() {
        return recyclerView;
    }

    @Override
    public void setData(List list) {
        // Lets the base class fill the list before clearing the loading view.
        super.setData(list);
        hideLoadingView();
    }

    @Override
    protected void onItemChildClick(View view, int position) {
        super.onItemChildClick(view, position);
    }

    @Override
    public void showResult(Object data, String tag) {
        if (tag.equals("activ_user_participation")) {
            participation = (AuParModel) data;
            // A "STATIC" activity with a URL opens in WebActivity. A "DYNAMIC" one with a chat
            // room user id needs a second request before the waiting room opens. Any other reply
            // does nothing.
            if (!AppUiUtils.isEmptyOrNull(participation.getActiv_url()) && participation.getType().equals("STATIC")) {
                WebActivity.start(getActivity(), "加载中...", participation.getActiv_url(), "signup");
            } else if (!AppUiUtils.isEmptyOrNull(participation.getChat_room_user_id()) && participation.getType().equals("DYNAMIC")) {
                showLoading("");
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{participation.getChat_room_user_id()}), "chat_room_enter");
            }
        } else if (tag.equals("chat_room_enter")) {
            // Clears the spinner started in the "DYNAMIC" branch before opening the room.
            hideLoading();
            WaitingRoomActivity.start(activity, (ChatRoomModel) data);
        }
    }

    @Override
    public void showErrorResponse(ErrResponseEntity errorResponse) {
        hideLoading();
    }


    @Override
    public void showMessage(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the header created in onEmpty.
        adapter8.stop();
    }
}
