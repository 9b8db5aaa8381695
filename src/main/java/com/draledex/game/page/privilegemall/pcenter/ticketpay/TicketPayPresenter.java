/*
 * Loads ticket details and submits a ticket order for a TicketPayView, choosing the API call and
 * the view callback from the string tag given with each request. createObservable maps
 * "vip_ticket_live_info_details" to getTicketPay and "vip_ticket_live_order" to submitTicketPay,
 * and onSuccess and onServerError match the same two strings. A tag handled in createObservable
 * but not in the callbacks gives no tag-specific view update.
 */
package com.draledex.game.page.privilegemall.pcenter.ticketpay;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.mannger.net.ApiException;

import rx.Observable;

public class TicketPayPresenter extends BaseRequest {
    private TicketPayView view;


    public TicketPayPresenter(TicketPayView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        // Every server error first runs empty-state handling with 0, meaning empty, before the
        // Tag-specific error callback.
        handleEmptyState(0);
        if (tag.equals("vip_ticket_live_order")) {
            view.showOrderError(e.getCode());
        } else if (tag.equals("vip_ticket_live_info_details")) {
            view.showInfoError(e.getMessage());
        }
    }

    /**
     * Reads the inherited requestTag field, not the per-call tag. The first check is
     * null-tolerant, but the checks under empty == 0 call equals on requestTag itself, so they
     * need it non-null.
     */
    private void handleEmptyState(int empty) {
        if ("LOAD_MORE_l".equals(requestTag)) {
            view.setNoMore();
        }

        //如果为空
        if (empty == 0) {
            //首先请求
            if (requestTag.equals("FRIST_f")) {
                view.showEmptyMessage("没有数据");
            }
            //下拉刷新
            if (requestTag.equals("REFRESH_r")) {
                view.showEmptyMessage("没有数据");
            }
        }
    }

    @Override
    protected void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);
        // The cast happens before the tag is checked, so every successful result must be a
        // BaseEntity. The order branch still passes the whole result, not result_json.
        BaseEntity entity = (BaseEntity) result;

        if (tag.equals("vip_ticket_live_info_details")) {
            view.showInfo(entity.result_json);
        } else if (tag.equals("vip_ticket_live_order")) {
            view.showOrder(result);
        }
    }


    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable t, String tag) {
        super.onError2(t, tag);
        view.onLoadFailed();
    }

    @Override
    protected Observable createObservable(RequestBody params, String tag) {
        if (tag.equals("vip_ticket_live_info_details")) {
            return getApiService().getTicketPay(getParams("vip_ticket_live_info_details"), params);
        } else if (tag.equals("vip_ticket_live_order")) {
            return getApiService().submitTicketPay(getParams("vip_ticket_live_order"), params);
        }
        // Any other tag yields a null observable.
        return null;
    }
}
