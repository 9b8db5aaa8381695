/*
 * Runs the homepage's network requests and hands each result or error to a HomePageView, chosen by
 * tag: room_enter, user_homepage_enhance, follow, inform or base_gift_list. createObservable picks
 * the API call for the tag. onSuccess passes the payload to the matching view method, and
 * onServerError passes the error to the matching error method. The gift list response also
 * rewrites the locally stored gifts.
 */
package com.draledex.game.page.homepage;

import okhttp3.RequestBody;

import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.user.GiftDao;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class HomePagePresenter extends BaseRequest {
    private HomePageView view;

    public HomePagePresenter(HomePageView view) {
        this.view = view;
    }


    @Override
    protected void onServerError(final ApiException ex, final String tag) {
        // handleEmpty runs first on every server error, so paging tags still update the list state
        // before any tag-specific error is shown.
        handleEmpty(0);
        if (tag.equals("room_enter")) {
            // Room entry errors pass the whole error response, while the other tags pass only the
            // message text.
            view.showRoomEnterError(ex.getErrResponse());
        } else if (tag.equals("follow")) {
            view.showFollowError(ex.getMessage());
        } else if (tag.equals("user_homepage_enhance")) {
            view.showHomePageError(ex.getMessage());
        } else if (tag.equals("inform")) {
            view.showInformError(ex.getMessage());
        } else if (tag.equals("base_gift_list")){
            view.hideLoading();
        }
    }

    private void handleEmpty(int size) {
        if ("LOAD_MORE_l".equals(requestTag)) {
            view.setNoMore();
        }
        if (size == 0) {
            if (requestTag.equals("FRIST_f")) {
                view.showEmptyMessage("没有数据");
            }
            if (requestTag.equals("REFRESH_r")) {
                view.showEmptyMessage("没有数据");
            }
        }
    }

    @Override
    protected void onSuccess(final Object result, final String tag) {
        super.onSuccess(result, tag);
        BaseEntity baseEntity = (BaseEntity) result;
        if (tag.equals("room_enter")) {
            BaseEntity en = (BaseEntity) result;
            view.showRequestResult(en.result_json, tag);
        } else if (tag.equals("base_gift_list")) {
            ArrayList<BaseGift> gifList = (ArrayList<BaseGift>) ((BaseEntity) result).result_json;
            GiftDao dao = GiftDao.getInstance(AppGlobals.appContext);
            // deleteAll runs before the loop of saves, so the new list is written after whatever
            // clearing it does. An empty list saves nothing.
            dao.deleteAll();
            for (BaseGift gif : gifList){
                dao.save(gif);
            }
            // No payload goes with this tag; the empty string only tells the view the gift sync
            // has run.
            view.showRequestResult("",tag);

        } else if (tag.equals("user_homepage_enhance")) {
            view.showHomePage(baseEntity.result_json);
        } else if (tag.equals("follow")) {
            view.showFollowResult(result);
        } else if (tag.equals("inform")) {
            view.showInformResult(result);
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
    protected rx.Observable createObservable(RequestBody params, String tag) {
        if (tag.equals("room_enter")) {
            return getApiService().getLiveModelW(getParams("room_enter"), params);
        } else if (tag.equals("user_homepage_enhance")) {
            return getApiService().getHomePageInfo(getParams("user_homepage_enhance"), params);
        } else if (tag.equals("follow")) {
            return getApiService().follow(getParams("follow"), params);
        }else if (tag.equals("inform")) {
            return getApiService().fetchAuditText(getParams("inform"), params);
        } else if (tag.equals("base_gift_list")) {
            return getApiService().getGiftList(getParams("base_gift_list"), params);
        }
        // Any other tag yields null instead of a request.
        return null;
    }
}
