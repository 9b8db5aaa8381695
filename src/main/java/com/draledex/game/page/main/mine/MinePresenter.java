/*
 * Presenter for the profile tab, handling three request tags: user details, the live ticket list
 * and the commentary status switch. createObservable maps each tag to its API call, and tags other
 * than these three get null. onSuccess casts result_json for the tag and forwards it to MineView.
 * Ticket-list failures, whether from the server or the transport, go to onTicketListFailed so the
 * room flow can continue with no tickets. Other server errors show their message, and other
 * transport failures report onLoadFailed.
 */
package com.draledex.game.page.main.mine;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.UserInfoModel;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.utils.LogUtil;

import java.util.ArrayList;

public class MinePresenter extends BaseRequest {

    private MineView view;

    public MinePresenter(MineView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        // A ticket list failure goes to onTicketListFailed instead of a message, so the view can still
        // continue with no tickets.
        if ( tag.equals("vip_ticket_live_info_list")){
            view.onTicketListFailed();
        }else {
        view.showMessage(e.getMessage());
        }
    }

    @Override
    protected void onSuccess(Object o, String tag) {
        super.onSuccess(o, tag);
        if ( tag.equals("user_details_enhance")){
            BaseEntity baseEntity = (BaseEntity) o;
            LogUtil.debug( "yzs", "am_game_size--->" + (( UserInfoModel ) baseEntity.result_json).user_nick );
            // result_json is expected to be a UserInfoModel; showUserInfo casts it again.
            view.showUserInfo(baseEntity.result_json);
        }else if ( tag.equals( "vip_ticket_live_info_list" ) ) {
            // The raw ArrayList cast assumes TicketModel elements, since showTickets expects
            // ArrayList<TicketModel>.
            view.showTickets((ArrayList) ((BaseEntity) o).result_json);
        } else if ( tag.equals( "narrate_switchover_status" ) ) {
            // No server data is passed on; the view treats this call as confirmation and flips its
            // cached status itself.
            view.showResult("", "narrate_switchover_status" );
        }
    }

    @Override
    protected void onError2(Throwable error, String tag) {
        super.onError2(error, tag);
        if ( tag.equals("vip_ticket_live_info_list")){
            view.onTicketListFailed();
        }else {
            view.onLoadFailed();
        }
    }

    @Override
    protected void onEmpty() {
        // An empty response is shown to the user as a network error.
        view.showNetworkError();
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {

        if ( tag.equals("user_details_enhance")){
            return getApiService().getUserInfo(getParams( "user_details_enhance"), params);
        }else if ( tag.equals( "vip_ticket_live_info_list" ) ) {
            return getApiService().getTicketList(getParams( "vip_ticket_live_info_list" ), params);
        } else if ( tag.equals( "narrate_switchover_status" ) ) {
            return getApiService().fetchStatusText(getParams( "narrate_switchover_status" ), params);
        }
        return null;
    }
}
