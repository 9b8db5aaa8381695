/*
 * Presenter for a live-room screen that turns request tags into API calls and routes each outcome
 * back to a LiveNormalView. createObservable picks the ApiService call and getParams key for a
 * tag. The overridden BaseRequest hooks (onSuccess, onServerError, onError2 and onEmpty) branch on
 * the same tag strings to decide what the view shows. Gift sending keeps state: setGiftParams
 * stores the gift id and count that the send_gift_enhance success branch later reads to update the
 * locally stored gift. The base_gift_list branch rewrites that local store.
 */
package com.draledex.game.page.live.normal;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.AccountModel;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.beans.OthersInfo;
import com.draledex.game.base.AppGlobals;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.user.GiftDao;
import com.draledex.game.config.AppConfig;
import com.draledex.game.utils.LogUtil;

import java.util.ArrayList;

public class LiveNormalPresenter extends BaseRequest {
    /**
     * vcoin余额
     */
    public static String vcoinBalanceKey = "vcoin_balance";

    /**
     * Receives every result and message; set once in the constructor.
     */
    private LiveNormalView view;
    /**
     * Gift id and count from setGiftParams. They are read only when a send_gift_enhance request
     * succeeds, so they must be set before that request completes.
     */
    private String giftId;
    private String usedCount;

    public LiveNormalPresenter(LiveNormalView view) {
        this.view = view;
    }


    @Override
    protected void onServerError(ApiException e, String tag) {
        // Gift sends and the judge fight list hand the raw ApiException to the view so it can
        // react to the error itself. The other listed tags get a fixed or server-supplied message.
        if (tag.equals("send_gift_enhance")) {
            view.dispatchRequest(e, tag);
        }else if (tag.equals("send_gift_match")){
            view.dispatchRequest(e, tag);
        }else if(tag.equals("bt_free_initiate_enhance")) {
            view.showInitiateResult(false, e.getMessage());
        }else if (tag.equals("inform")) {
            // A report shows the same thanks text whether the server accepts it, rejects it or the
            // request fails outright; see onSuccess and onError2.
            view.showMessage("感谢您的举报，我们会尽快处理");
        }else if(tag.equals("guess_info")){
            view.showGuessPending("未开盘");
        }else if(tag.equals("guess_bet")){
            view.showBetResult(e.getMessage());
        }else if(tag.equals("guess_hold")){
            view.showHoldResult(e.getMessage());
        }
        else if(tag.equals("activ_judge_fight_list")){
            view.dispatchRequest(e,tag);
        }else{
            view.showMessage(e.getMessage());
        }
    }

    @Override
    protected void onSuccess(Object data, String tag) {
        super.onSuccess(data, tag);
        // Tags with no branch here, such as room_close, get only the base handling.
        if (tag.equals(vcoinBalanceKey)) {
            // Unchecked cast. For this tag the data must be a BaseEntity holding an
            // AccountModel.
            BaseEntity<AccountModel> allGame = (BaseEntity<AccountModel>) data;
            // Only the vcoin_balance field of the account reaches the view.
            view.showNotice(allGame.result_json.vcoin_balance);
        } else if (tag.equals("send_gift_enhance")) {
            // Looks up the sent gift in the local store by the id from setGiftParams. If the gift
            // is missing locally, success is still reported but nothing is changed.
            BaseGift gift  = GiftDao.getInstance(AppGlobals.appContext).queryById(giftId);
            if (gift == null){
                view.showMessage("发送成功");
            }else {
                // Only member and guard-package gifts keep a local remaining count, which is
                // lowered by the number sent.
                if (gift.gift_type.equals("member_gift")
                        ||gift.gift_type.equals("guard_package_gift")){
                    // For example, surplus "5" with usedCount "2" is stored as "3". Both strings
                    // must parse as integers, otherwise Integer.valueOf throws
                    // NumberFormatException.
                    gift.vip_member_gift_used_surplus = (Integer.valueOf(gift.vip_member_gift_used_surplus)-Integer.valueOf(usedCount))+"";
                    GiftDao.getInstance(AppGlobals.appContext).save(gift);
                }
                BaseEntity allGame = (BaseEntity) data;

                view.showMessage("发送成功");
            }

        }else if (tag.equals("send_gift_match")){
            view.showMessage("发送成功");
        } else if (tag.equals("bt_free_list_enhance")) {
            BaseEntity<ArrayList> entity = (BaseEntity<ArrayList>) data;
            // Only the first battle in the list is passed on; an empty list shows a fixed message
            // instead.
            if(entity.result_json.size() > 0){
                view.showResultFor(entity.result_json.get(0), tag);
            }else{
                view.showMessage("暂无约战");
            }
        } else if (tag.equals("bt_free_join_enhance")) {
            view.showMessage("加入成功");
        } else if (tag.equals("bt_free_initiate_enhance")) {
            view.showInitiateResult(true, "");
        } else if (tag.equals("bt_free_punish_measure_enhance")) {
            BaseEntity<OthersInfo> entity = (BaseEntity<OthersInfo>) data;
            view.showOthersInfo(entity.result_json);
        } else if (tag.equals("bt_free_punish_enhance")) {
            view.showMessage("");
        } else if (tag.equals("user_game_download")) {
            // These tags carry no payload to the view; the empty string just marks completion
            // under the tag.
            view.showResultFor("", tag);
        } else if (tag.equals("follow_enhance")) {
            view.showResultFor("", tag);
        } else if (tag.equals("user_homepage_simple")) {
            // Unlike most branches, this passes the whole response object, not its result_json.
            view.showResultFor(data, tag);
        } else if (tag.equals("inform")) {
            view.showMessage("感谢您的举报，我们会尽快处理");
        }else if (tag.equals("un_follow_enhance")) {
            view.showResultFor("", tag);
        }else if(tag.equals("send_message_enhance")){
            // Records the send time in the shared static AppConfig.lastChatSentTime before
            // confirming.
            AppConfig.lastChatSentTime = System.currentTimeMillis();
            view.showMessage("发送互动消息成功");
        }else if(tag.equals("guess_info")){
            // The three guess tags each pass result_json to a different view method: guess_info to
            // showResult, guess_bet to showGuessInfo and guess_hold to showGuessBet.
            BaseEntity entiy = (BaseEntity) data;
            view.showResult(entiy.result_json);
        }else if(tag.equals("guess_bet")){
            BaseEntity entiy = (BaseEntity) data;
            view.showGuessInfo(entiy.result_json);
        }else if(tag.equals("guess_hold")){
            BaseEntity entiy = (BaseEntity) data;
            view.showGuessBet(entiy.result_json);
        }else if(tag.equals("base_gift_list_match")){
            // base_gift_list_match gives the list to the view without touching the local store.
            BaseEntity<ArrayList<BaseGift>> entity = (BaseEntity<ArrayList<BaseGift>>) data;
            view.showBaseGiftList(  entity.result_json);
        }else if(tag.equals("activ_judge_fight_list")){
            BaseEntity entity = (BaseEntity) data;
            view.showFightJudgeList(entity.result_json);
        }else if (tag.equals("activ_current_fight")){
            BaseEntity entity = (BaseEntity) data;
            view.showResultFor(entity.result_json, tag);
            LogUtil.debug("livelog", "data=" + entity);
        }else if (tag.equals("room_enter")){
            BaseEntity entity = (BaseEntity) data;
            view.showResultFor(entity.result_json, tag);
        }else if(tag.equals("base_gift_list")){
            BaseEntity<ArrayList<BaseGift>> entity = (BaseEntity<ArrayList<BaseGift>>) data;
            // Replaces the whole local gift store with the server list: deleteAll runs first, then
            // one save per gift. This drops stale gifts, and later send_gift_enhance lookups read
            // the new data. The view is not notified.
            GiftDao db = GiftDao.getInstance(AppGlobals.appContext);
            db.deleteAll();
            for(BaseGift entity1 : entity.result_json){
                db.save(entity1);
            }
        }else if(tag.equals("activ_fight_list_live")){
            BaseEntity entity = (BaseEntity) data;
            view.showResultFor(entity.result_json, tag);
        }
    }

    @Override
    protected void onError2(Throwable e, String tag) {
        super.onError2(e, tag);
        // For failures outside a server error response, a report still shows the thanks text.
        // Every other tag calls onLoadFailed, and guess_info also shows the pending text first.
        if (tag.equals("inform")) {
            view.showMessage("感谢您的举报，我们会尽快处理");
        }else{
            if(tag.equals("guess_info")){
                view.showGuessPending("未开盘");
            }
            view.onLoadFailed();
        }

    }

    /**
     * Call before sending a send_gift_enhance request, so its success branch can find the gift and
     * know how many were used.
     */
    public void setGiftParams(String id,String usedCount){
    this.giftId = id;
    this.usedCount = usedCount;
    }
    @Override
    protected void onEmpty() {
        // An empty response is shown as a network error, whatever the tag.
        view.showNetworkError();
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        // Each tag selects an ApiService call and the getParams key sent with the request body;
        // the built Observable is returned as is.
        if (tag.equals(vcoinBalanceKey)) {
            return getApiService().getAccount(getParams(vcoinBalanceKey), params);
        } else if (tag.equals("send_gift_enhance")) {
            // Both gift tags use the same call with their own keys; the tag then decides the
            // success handling.
            return getApiService().fetchTipText(getParams("send_gift_enhance"), params);
        }else if (tag.equals("send_gift_match")){
            return getApiService().fetchTipText(getParams("send_gift_match"), params);
        } else if (tag.equals("bt_free_list_enhance")) {
            return getApiService().getBattleList(getParams("bt_free_list_enhance"), params);
        } else if (tag.equals("bt_free_join_enhance")) {
            return getApiService().fetchFightText(getParams("bt_free_join_enhance"), params);
        } else if (tag.equals("bt_free_initiate_enhance")) {
            return getApiService().fetchFightText(getParams("bt_free_initiate_enhance"), params);
        } else if (tag.equals("bt_free_punish_measure_enhance")) {
            return getApiService().getOthersInfo(getParams("bt_free_punish_measure_enhance"), params);
        } else if (tag.equals("bt_free_punish_enhance")) {
            return getApiService().fetchFightText(getParams("bt_free_punish_enhance"), params);
        } else if (tag.equals("user_game_download")) {
            return getApiService().reportGameDownload(getParams("user_game_download"), params);
        } else if (tag.equals("follow_enhance")) {
            return getApiService().follow(getParams("follow_enhance"), params);
        } else if (tag.equals("user_homepage_simple")) {
            return getApiService().getHomePageSimple(getParams("user_homepage_simple"), params);
        } else if (tag.equals("inform")) {
            return getApiService().fetchAuditText(getParams("inform"), params);
        }else if (tag.equals("un_follow_enhance")) {
            // Reuses the follow call and the follow_enhance key; only the tag separates it from
            // follow_enhance on success.
            return getApiService().follow(getParams("follow_enhance"), params);
        }else if(tag.equals("send_message_enhance")){
            return getApiService().fetchReplyText(getParams("send_message_enhance"), params);
        }else if(tag.equals("room_close")){
            // room_close builds a request but has no success branch.
            return getApiService().fetchRoomText(getParams("room_close"), params);
        } else if(tag.equals("guess_info")){
            return getApiService().getResultJson(getParams("guess_info"), params);
        } else if(tag.equals("guess_bet")){
            return getApiService().getGuessBet(getParams("guess_bet"), params);
        } else if(tag.equals("guess_hold")){
            return getApiService().getGuessHold(getParams("guess_hold"), params);
        }else if(tag.equals("base_gift_list")||tag.equals("base_gift_list_match")){
            // Both gift-list tags send the base_gift_list key. On success the tag decides whether
            // the list goes to the local store or to the view.
            return getApiService().getGiftList(getParams("base_gift_list"), params);
        }else if(tag.equals("activ_judge_fight_list")){
            return getApiService().getFightList(getParams("activ_judge_fight_list"),params);
        }else if (tag.equals("activ_current_fight")){
            return getApiService().getCurrentFight(getParams("activ_current_fight"),params);
        }else if (tag.equals("room_enter")){
            return getApiService().getLiveModelW(getParams("room_enter"), params);
        }else if (tag.equals("activ_fight_list_live")){
            return getApiService().getAflLiveList(getParams("activ_fight_list_live"), params);
        }
        // Any tag not matched above yields null.
        return null;
    }
}
