/*
 * Sends the recommend page's network requests and routes each result back to a RecommendView by
 * its request tag. createObservable picks the API call from the tag, and onSuccess, onServerError
 * and onError2 branch on the same tag strings. A gift list result replaces every stored gift. A
 * recommend result goes to showRecommend, onLoadMoreData or onRefreshData; a short load-more page
 * marks the end, and an all-empty response shows an empty message.
 */
package com.draledex.game.page.main.match.newrecommend;

import okhttp3.RequestBody;

import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.beans.RecommendResponsenew;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.user.GiftDao;
import com.draledex.game.base.AppGlobals;

import java.util.ArrayList;

public class RecommendPresenter extends BaseRequest {

    private RecommendView view;

    public RecommendPresenter(RecommendView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException exception, String tag) {
        // Only room, gift and chat-room errors reach onError. For REFRESH_r the loading indicator
        // is just hidden, and FRIST_f or LOAD_MORE_l errors cause no view call here.
        if (tag.equals("room_enter") || tag.equals("base_gift_list")) {
            view.onError(exception.getErrResponse());
        } else if (tag.equals("chat_room_enter")) {
            view.onError(exception.getErrResponse());
        }else if(tag.equals("REFRESH_r")){
            view.hideLoading();
        }
    }

    /**
     * Reads the inherited requestTag rather than a tag parameter; only first load and refresh show
     * the message, so an empty load-more shows nothing.
     */
    private void showEmptyTipIfNeeded(){
        if (requestTag.equals("FRIST_f"))
            view.showEmptyMessage("没有数据");

        if(requestTag.equals("REFRESH_r")){
            view.showEmptyMessage("没有数据");
        }
    }

    @Override
    protected void onSuccess(Object t, String tag) {
        super.onSuccess(t, tag);

        if (tag.equals("room_enter")) {
            BaseEntity data=(BaseEntity)t;
            view.onResult(data.result_json, tag);
        } else if (tag.equals("chat_room_enter")) {
            BaseEntity data=(BaseEntity)t;
            view.onResult(data.result_json, tag);
        } else if (tag.equals("base_gift_list")) {
            BaseEntity data=(BaseEntity) t;
            ArrayList<BaseGift> list = (ArrayList<BaseGift>) data.result_json;

            GiftDao dao = GiftDao.getInstance(AppGlobals.appContext);
            // The old gifts are deleted before saving, so the store ends up holding exactly the
            // list just received.
            dao.deleteAll();
            for (BaseGift gift : list) {
                dao.save(gift);
            }

            view.onResult("", tag);
        }else {
            // Any tag not matched above is taken as a recommend response whose result_json is a
            // RecommendResponsenew.
            BaseEntity data=(BaseEntity) t;
            ArrayList<MatchModel> list = ((RecommendResponsenew)data.result_json).ORTHER_ACTIV.list;

            if(tag.equals("FRIST_f")){
                view.showRecommend(data.result_json);
            }else if(tag.equals("LOAD_MORE_l")){
                view.onLoadMoreData(data.result_json);
            }else if(tag.equals("REFRESH_r")){
                view.onRefreshData(data.result_json);
            }

            // fewer than a full page (12 items) on load more means there is nothing left
            if(list.size() < 12 && "LOAD_MORE_l".equals(tag)){
                view.setNoMore();
            }

            // The empty message appears only when all four sections, LIVE, CHAT_ROOM, SYSTEM_ACTIV
            // and ORTHER_ACTIV, have no items.
            if( ((RecommendResponsenew)data.result_json).LIVE.list.size() == 0 &&
                ((RecommendResponsenew)data.result_json).CHAT_ROOM.list.size() == 0 &&
                ((RecommendResponsenew)data.result_json).SYSTEM_ACTIV.list.size() == 0 &&
                ((RecommendResponsenew)data.result_json).ORTHER_ACTIV.list.size() == 0){
                showEmptyTipIfNeeded();
            }
        }
    }

    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable e, String tag) {
        // For every tag, a request failure hides loading and reports the failure, after the base
        // class has handled it.
        super.onError2(e, tag);
        view.hideLoading();
        view.onLoadFailed();
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        if (tag.equals("room_enter")) {
            return getApiService().getLiveModelW(getParams("room_enter"), params);
        } else if (tag.equals("base_gift_list")) {
            return getApiService().getGiftList(getParams("base_gift_list"), params);
        } else if (tag.equals("chat_room_enter")) {
            return getApiService().getChatRoom(getParams("chat_room_enter"), params);
        }
        // FRIST_f, LOAD_MORE_l, REFRESH_r and any other unlisted tag all use the recommend
        // endpoint with the index_page_enhance key.
        return getApiService().getRecommendNew(getParams("index_page_enhance"), params);
    }

}
