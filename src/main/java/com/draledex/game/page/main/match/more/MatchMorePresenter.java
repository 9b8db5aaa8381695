/*
 * Turns tagged server responses into calls on a DataView for a "more" list screen whose category
 * is fixed by matchType, and maps each tag to the API call that fetches it. createObservable picks
 * the endpoint from the tag, and onSuccess casts the BaseEntity payload by that same tag. It then
 * forwards the payload, stores gifts, or pages a category list into the view. First load,
 * load-more and refresh tags choose between showList, appendData and setData, and a short page
 * goes through checkListEnd to stop paging or show an empty message. Server errors and transport
 * errors also end loading on the view.
 */
package com.draledex.game.page.main.match.more;

import okhttp3.RequestBody;

import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.view.DataView;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.beans.ItemListGridModel;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.page.main.battle.LiveMainResponse;
import com.draledex.game.page.main.match.RecommendResponse;
import com.draledex.game.user.GiftDao;
import com.draledex.game.utils.LogUtil;

import java.util.ArrayList;

public class MatchMorePresenter extends BaseRequest {
    private DataView view;
    /**
     * Selects which MoreResponse section onSuccess reads for paged tags: SYSTEM_ACTIV, CHAT_ROOM,
     * LIVE or ORTHER_ACTIV. Any other value means paged responses only reach showResult.
     */
    private String matchType;

    public MatchMorePresenter(DataView view, String matchType) {
        this.view = view;
        this.matchType = matchType;
    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        // Only room_enter passes the server's error body on, while gift list and refresh errors
        // just close the loading indicator. checkListEnd(0) runs whatever the tag and reads the
        // inherited requestTag, so a failed first load or refresh shows the empty message and a
        // failed load-more stops paging.
        if(tag.equals("room_enter")){
            view.showErrorResponse(e.getErrResponse());
        }else if(tag.equals("base_gift_list") ||tag.equals("REFRESH_r")){
            view.hideLoading();
        }
        checkListEnd(0);
    }

    /**
     * Ends paging when the last request was a load-more, and with size 0 shows an empty message
     * for a first load or refresh. It reads the inherited requestTag field, not a parameter.
     */
    private void checkListEnd(int size) {
        if ("LOAD_MORE_l".equals(requestTag)) {
            view.setNoMore();
        }
        if(size == 0){
            if (requestTag.equals("FRIST_f"))
                view.showEmptyMessage("没有数据");
            if (requestTag.equals("REFRESH_r"))
                view.showEmptyMessage("没有数据");
        }
    }

    @Override
    protected void onSuccess(Object data, String tag) {
        super.onSuccess(data, tag);
        ArrayList<MatchModel> matchArr;
        // Each branch casts data to BaseEntity and reads result_json as the type returned by the
        // endpoint that createObservable chose for the same tag.
        if(tag.equals("room_enter")){
            BaseEntity<Object> result = (BaseEntity<Object>) data;
            view.showResult(result.result_json, tag);
        } else if(tag.equals("chat_room_enter")){
            BaseEntity<Object> result = (BaseEntity<Object>) data;
            view.showResult(result.result_json, tag);
        } else if(tag.equals("base_gift_list")){
            BaseEntity<Object> result = (BaseEntity<Object>) data;
            ArrayList<BaseGift> giftArr = (ArrayList<BaseGift>) result.result_json;
            // The local gift table is wiped and refilled from the response, so it mirrors the
            // latest list, and an empty list leaves it empty. The view then receives an empty
            // string with the tag.
            GiftDao giftDao =GiftDao.getInstance(AppGlobals.appContext);
            giftDao.deleteAll();
            for (BaseGift gift:giftArr)
                giftDao.save(gift);
            view.showResult("", tag);
        }else if(tag.equals("live_summon_list_enhence")){
            BaseEntity<Object> result = (BaseEntity<Object>) data;
            ArrayList<GameRoomMode> changModdes = ((LiveMainResponse)result.result_json).list;
            view.showResult(changModdes, tag);
        }
        else if(tag.equals("index_page_enhance")){
            BaseEntity<Object> result = (BaseEntity<Object>) data;
            view.showResult(result.result_json, tag);
            // The recommend response also fills the list from its ORTHER_ACTIV section, and
            // setNoMore ends paging right away.
            view.showList(((RecommendResponse)result.result_json).ORTHER_ACTIV.list);
            view.setNoMore();
        } else {
            // Any other tag is a paged request for this screen. showResult is called with
            // index_page_enhance as its tag before the list is split by matchType.
            BaseEntity<Object> result = (BaseEntity<Object>) data;
            view.showResult(result.result_json, "index_page_enhance");
            if(matchType.equals("SYSTEM_ACTIV")) {
                matchArr = ((MoreResponse) result.result_json).SYSTEM_ACTIV.list;
                if (tag.equals("FRIST_f")) {
                    view.showList(matchArr);
                } else if (tag.equals("LOAD_MORE_l")) {
                    view.appendData(matchArr);
                } else if (tag.equals("REFRESH_r")) {
                    view.setData(matchArr);
                    view.hideLoading();
                }
                // 12 items count as a full page. For example, 7 items call checkListEnd(7), which
                // stops a load-more, and 0 items on a first load also show the empty message.
                if (matchArr.size() < 12)
                    checkListEnd(matchArr.size());
            }else if(matchType.equals("CHAT_ROOM")){
                matchArr = ((MoreResponse) result.result_json).CHAT_ROOM.list;
                if (tag.equals("FRIST_f")) {
                    view.showList(matchArr);
                } else if (tag.equals("LOAD_MORE_l")) {
                    view.appendData(matchArr);
                } else if (tag.equals("REFRESH_r")) {
                    view.setData(matchArr);
                    view.hideLoading();
                }
                if (matchArr.size() < 12)
                    checkListEnd(matchArr.size());
            }else if(matchType.equals("LIVE")) {
                // 两个直播合成一行
                ArrayList<ItemListGridModel> liveArr = new ArrayList<ItemListGridModel>();
                // Pairs items two per row. With 5 items, size is 2 and remainder is 1, so i runs
                // 0..2 and the row at i == 2 holds only item 4. With an even count i never reaches
                // size and every row is full.
                int size = ((MoreResponse) result.result_json).LIVE.list.size() / 2;
                int remainder = ((MoreResponse) result.result_json).LIVE.list.size() % 2;
                for (int i = 0; i < size+remainder; i++) {
                    ItemListGridModel grid = new ItemListGridModel();
                    if (i == size) {
                        grid.child1 = ((MoreResponse) result.result_json).LIVE.list.get(i * 2);
                        grid.child2 = null;
                    } else {
                        grid.child1 = ((MoreResponse) result.result_json).LIVE.list.get(i * 2);
                        grid.child2 = ((MoreResponse) result.result_json).LIVE.list.get(i * 2 + 1);
                    }
                    liveArr.add(grid);
                }
                if (tag.equals("FRIST_f")) {
                    if(liveArr.size() ==0){
                        view.showEmptyMessage("暂无直播");
                    }else
                    view.showList(liveArr);
                } else if ("LOAD_MORE_l".equals(tag)) {
                    view.appendData(liveArr);
                } else if ("REFRESH_r".equals(tag)) {
                    if(liveArr.size() ==0){
                        view.showEmptyMessage("暂无直播");
                    }else
                    view.setData(liveArr);
                    view.hideLoading();
                }
                // 6 rows hold the 12 items of a full page. An empty first load or refresh keeps
                // its own message above.
                if (liveArr.size() < 6 && "LOAD_MORE_l".equals(tag))
                    checkListEnd(liveArr.size());
            }else if(matchType.equals("ORTHER_ACTIV")) {
                matchArr = ((MoreResponse) result.result_json).ORTHER_ACTIV.list;
                if (tag.equals("FRIST_f")) {
                    view.showList(matchArr);
                } else if (tag.equals("LOAD_MORE_l")) {
                    view.appendData(matchArr);
                } else if (tag.equals("REFRESH_r")) {
                    view.setData(matchArr);
                    view.hideLoading();
                }
                if (matchArr.size() < 12)
                    checkListEnd(matchArr.size());
            }
        }
    }


    @Override
    protected void onEmpty() {
        // An empty result is reported to the view as a network problem.
        view.showNetworkError();
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        // Each tag selects one endpoint and uses the same tag for getParams. Every other tag,
        // including the paging ones, goes to getMore under index_page_enhance.
        if(tag.equals("room_enter")) {
            return getApiService().getLiveModelW(getParams("room_enter"),params);
        }else if(tag.equals("base_gift_list")){
            return getApiService().getGiftList(getParams("base_gift_list"),params);
        }else if(tag.equals("live_summon_list_enhence")){
            return getApiService().getLiveMainResponse(getParams("live_summon_list_enhence"),params);
        }
        else if(tag.equals("index_page_enhance")) {
            return getApiService().getRecommend(getParams("index_page_enhance"),params);
        }
        else if(tag.equals("chat_room_enter")){
            return getApiService().getChatRoom(getParams("chat_room_enter"),params);
        }
        else{
            LogUtil.debug("yzs","action-->" + tag + "---message-->homepage_init");
            return getApiService().getMore(getParams("index_page_enhance"), params);
        }
    }

    @Override
    protected void onError2(Throwable e, String tag) {
        // After the base handling, any transport failure ends loading and is reported through
        // onLoadFailed.
        super.onError2(e, tag);
        view.hideLoading();
        view.onLoadFailed();
    }
}
