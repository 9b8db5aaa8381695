/*
 * Turns a request tag into an API call and routes the outcome back to a WebMallView.
 * createObservable picks the service method for each of four tags, and onServerError, onEmpty,
 * onError2 and onSuccess call back into the view, again by tag. A base_gift_list success also
 * replaces the stored gift table before the view is told.
 */
package com.draledex.game.page.webview;

import okhttp3.RequestBody;

import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.user.GiftDao;

import java.util.ArrayList;

public class WebMallPresenter extends BaseRequest {
    public static String statActionReport = "stat_action_report";

    private WebMallView view;

    public WebMallPresenter(WebMallView mView){
        this.view=mView;
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        // Any tag other than these four yields null.
        if(tag.equals(statActionReport))
            return getApiService().reportStatAction(getParams(statActionReport),params);
        if(tag.equals("vip_guard_order_enhance"))
            return getApiService().submitPrivilegeOrder(getParams("vip_guard_order_enhance"),params);
        if(tag.equals("base_gift_list"))
            return getApiService().getGiftList(getParams("base_gift_list"),params);
        if (tag.equals("user_game_download")) {
            return getApiService().reportGameDownload(getParams("user_game_download"), params);
        }
        return null;
    }

    @Override
    protected void onServerError(ApiException error, String tag) {
        // Only the order's error code reaches the view, and a gift-list error only hides loading.
        // Errors for other tags are ignored here.
        if(tag.equals("vip_guard_order_enhance")){
            view.onGuardError(error.getCode());
        }else if (tag.equals("base_gift_list")) {
            view.hideLoading();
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
    protected void onSuccess(Object entity, String tag) {
        super.onSuccess(entity, tag);
        // This is handled before the BaseEntity cast, and it passes an empty string instead of the
        // entity.
        if(tag.equals("user_game_download")){
            view.onDataLoaded("","user_game_download");
            return;
        }
        BaseEntity baseEntity = (BaseEntity) entity;
        if(tag.equals("vip_guard_order_enhance")){
            view.onGuardOrderSuccess(entity);
        }else if(tag.equals("base_gift_list")){
            ArrayList<BaseGift> mlist = (ArrayList<BaseGift>) baseEntity.result_json;
            //出入礼物数据库
            GiftDao giftdoa = GiftDao.getInstance(AppGlobals.appContext);
            // Every stored gift is deleted before each one from the response is saved, so the
            // table holds just the latest list, and an empty list leaves it empty.
            giftdoa.deleteAll();
            for (BaseGift model : mlist) {
                giftdoa.save(model);
            }
            view.onGuardSuccess(mlist);
        }
    }

}
