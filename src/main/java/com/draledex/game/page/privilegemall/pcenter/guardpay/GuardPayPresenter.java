/*
 * Presenter for the guard payment screen that runs three tagged requests through BaseRequest:
 * guard details, guard order submission and the gift list. createObservable maps each tag to its
 * API call, and onSuccess and onServerError route the outcome to GuardPayView by the same tag
 * strings, so all three places must stay in step. A successful gift-list response also replaces
 * the gifts stored through GiftDao before the list is shown.
 */
package com.draledex.game.page.privilegemall.pcenter.guardpay;

import okhttp3.RequestBody;

import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.user.GiftDao;
import com.draledex.game.mannger.net.ApiException;

import java.util.ArrayList;

import rx.Observable;

public class GuardPayPresenter extends BaseRequest {

    private GuardPayView view;

    public GuardPayPresenter(GuardPayView view) {
        this.view = view;
    }

    /**
     * Every server error first runs the paging and empty-state check, then the view callback for
     * its tag; the gift-list tag only hides the loading state.
     */
    @Override
    protected void onServerError(ApiException ex, String tag) {
        checkEmptyList(0);
        if (tag.equals("vip_guard_order")){
            view.showOrderError(ex.getCode());
        }
        else if (tag.equals("vip_guard_info_details_enhance")){
        view.showDetailError(ex.getMessage());
        }
        else if (tag.equals("base_gift_list")){
            view.hideLoading();
        }

    }

    // Ends paging on load-more and shows the empty message for first load / refresh.
    private void checkEmptyList(int position) {
        if ("LOAD_MORE_l".equals(requestTag)) {
            view.setNoMore();
        }
        // The only caller passes 0, so for a first load or a refresh the view always shows the
        // empty message.
        if (position == 0) {
            if (requestTag.equals("FRIST_f")) {
                view.showEmptyMessage("没有数据");
            }
            if (requestTag.equals("REFRESH_r")) {
                view.showEmptyMessage("没有数据");
            }
        }
    }

    @Override
    protected void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);
        // Every response for these tags is cast to BaseEntity; any other type throws a
        // ClassCastException here.
        BaseEntity baseEntity = (BaseEntity) result;
        if (tag.equals("vip_guard_info_details_enhance")) {
                view.showDetails(baseEntity.result_json);


        } else if(tag.equals("vip_guard_order")) {
            // The order callback receives the whole entity, while details receive only
            // result_json.
            view.showOrder(result);
        }
        else if (tag.equals("base_gift_list")){
            BaseEntity entity = (BaseEntity) result;
            ArrayList<BaseGift> list = (ArrayList<BaseGift>) entity.result_json;
            // Replace the locally stored gifts with the fresh list
            GiftDao dao = GiftDao.getInstance(AppGlobals.appContext);
            // Deleting before saving means gifts missing from the new list don't remain stored; an
            // empty list leaves the store empty.
            dao.deleteAll();
            for (BaseGift gift : list) {
                dao.save(gift);
            }
            view.showGiftList(list);
        }
    }

    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable e, String tag) {
        super.onError2(e, tag);
        view.onLoadFailed();
    }

    @Override
    protected Observable createObservable(RequestBody params, String tag) {
        // An unrecognised tag falls through and returns null.
        if (tag.equals("vip_guard_info_details_enhance")){
        return getApiService().getGuardPay(getParams("vip_guard_info_details_enhance"),params);
        }
        else if(tag.equals("vip_guard_order")){
            return getApiService().submitGuardPay(getParams("vip_guard_order"),params);
        }
        else if(tag.equals("base_gift_list")){
            return getApiService().getGiftList(getParams("base_gift_list"),params);
        }

return null;
    }


}
