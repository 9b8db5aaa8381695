/*
 * Turns request tags into API calls and routes each outcome back to a LiveView. createObservable
 * picks the endpoint for a tag, and onSuccess and onServerError switch on the same tag to choose
 * the view callback. The tags are the literals LiveActivity uses for room entry, the room list and
 * the gift list.
 */
package com.draledex.game.expired.battle;

import okhttp3.RequestBody;

import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.user.GiftDao;

import java.util.ArrayList;

public class LiveActivityPresenter extends BaseRequest {

    private LiveView view;

    public LiveActivityPresenter(LiveView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException e, String requestTag) {
        // Runs for every server error before the tag dispatch.
        showEmptyState(0);
        if (requestTag.equals("room_enter")) {
            // Room-entry errors go to showError with the parsed error entity, so the view can
            // react to its code.
            view.showError(e.getErrResponse());
        } else if (requestTag.equals("room_live_enter")) {

        } else if (requestTag.equals("summon_homepage")) {
            view.onHomepageMessage(e.getMessage());
        } else if (requestTag.equals("base_gift_list")) {
            // A gift-list failure only clears the loading indicator opened for room entry.
            view.hideLoading();
        }

    }

    private void showEmptyState(int mode) {
        // Reads the inherited requestTag field, not the tag passed to onServerError.
        if ("LOAD_MORE_l".equals(requestTag)) {
            view.setNoMore();
        }
        // Mode 0 with a first-load or refresh tag shows the empty message; any other mode or tag
        // does nothing more.
        if (mode == 0) {
            if (requestTag.equals("FRIST_f")) {
                view.showEmptyMessage("没有数据");
            }

            if (requestTag.equals("REFRESH_r")) {
                view.showEmptyMessage("没有数据");
            }
        }
    }

    @Override
    protected void onSuccess(Object result, String requestTag) {
        // Base handling runs before the tag-specific routing.
        super.onSuccess(result, requestTag);
        BaseEntity baseEntity = (BaseEntity) result;

        if (requestTag.equals("room_enter")) {
            BaseEntity baseEntity1 = (BaseEntity) result;
            // Passes result_json through untouched; LiveActivity casts it to LiveModelW.
            view.onResult(baseEntity1.result_json, requestTag);
        } else if (requestTag.equals("base_gift_list")) {
            // Replaces the stored gift set: the table is emptied, then each received gift is saved
            // in list order, so an empty list leaves no gifts stored.
            ArrayList<BaseGift> baseGifts = (ArrayList<BaseGift>) ((BaseEntity) result).result_json;
            GiftDao giftDao = GiftDao.getInstance(AppGlobals.appContext);
            giftDao.deleteAll();
            for (BaseGift baseGift : baseGifts) {
                giftDao.save(baseGift);
            }
            // The view gets an empty string because the gifts are already in GiftDao.
            view.onResult("", requestTag);
        } else if (requestTag.equals("room_live_enter")) {

        } else if (requestTag.equals("summon_homepage")) {
            // result_json goes to onRoomsLoaded, which casts it to RoomListHolder.
            view.onRoomsLoaded(baseEntity.result_json);
        }
    }

    @Override
    protected void onEmpty() {
        // An empty response is reported as a network error.
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable throwable, String requestTag) {
        super.onError2(throwable, requestTag);
        view.onLoadFailed();

    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String requestTag) {
        if (requestTag.equals("room_enter")) {
            return getApiService().getLiveModelW(getParams("room_enter"), params);
        } else if (requestTag.equals("summon_homepage")) {
            return getApiService().getBattleBean(getParams("summon_homepage"), params);
        } else if (requestTag.equals("room_live_enter")) {
            return getApiService().fetchRoomText(getParams("room_live_enter"), params);
        } else if (requestTag.equals("base_gift_list")) {
            return getApiService().getGiftList(getParams("base_gift_list"), params);
        }
        // Unknown tags yield null, so a new tag needs a branch here as well as in the success and
        // error handlers.
        return null;
    }
}
