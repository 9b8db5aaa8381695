/*
 * Turns the three request keys used by SearchActivity into API calls and routes the answers back
 * through SearchView. createObservable picks the endpoint for each key, and onSuccess unwraps the
 * BaseEntity result for that key. onServerError sends room_enter failures as structured errors and
 * all other failures as plain messages. The gift-list step also replaces the locally stored gifts
 * before it tells the view.
 */
package com.draledex.game.page.main.battle.search;

import okhttp3.RequestBody;

import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.user.GiftDao;

import java.util.ArrayList;

public class SearchPresenter extends BaseRequest {
    private SearchView view;

    public SearchPresenter(SearchView v) {
        view = v;
    }

    @Override
    protected void onEmpty() {

    }

    @Override
    protected void onServerError(ApiException err, String key) {
        // Only room entry passes the error entity on, because SearchActivity branches on its code
        // for the password and ticket prompts.
        if (key.equals("room_enter")) {
            view.showError(err.getErrResponse());
        }
        else {
            view.showMessage(err.getMessage());
        }
    }

    @Override
    protected void onSuccess(Object data, String key) {
        super.onSuccess(data, key);
        if (key.equals("activ_info_search")) {
            BaseEntity baseEntity = (BaseEntity) data;
            view.showSearchResult(baseEntity.result_json);
        }
        else if (key.equals("room_enter")) {
            BaseEntity baseEntity = (BaseEntity) data;
            view.onTaskResult(baseEntity.result_json, key);
        }
        else if (key.equals("base_gift_list")) {
            // Stored gifts are cleared first so the table holds only this list; the view then gets
            // empty data, with the key as the signal to continue.
            ArrayList<BaseGift> giftList = (ArrayList) ((BaseEntity)data).result_json;
            GiftDao dao = GiftDao.getInstance(AppGlobals.appContext);
            dao.deleteAll();
            for (BaseGift gift : giftList) {
                dao.save(gift);
            }
            view.onTaskResult("", key);
        }
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String key) {
        if (key.equals("activ_info_search")) {
            return getApiService().getSearch(getParams("activ_info_search"), params);
        }
        else if (key.equals("room_enter")) {
            return getApiService().getLiveModelW(getParams("room_enter"), params);
        }
        else if (key.equals("base_gift_list")) {
            return getApiService().getGiftList(getParams("base_gift_list"), params);

        }
        // Any other key produces no observable; callers must use one of the three keys above.
        return null;
    }



}
