/*
 * Presenter for a live-room screen that turns request tags into API calls and routes each outcome
 * back to a LiveRoomView. It follows the same tag scheme as LiveNormalPresenter, but has no
 * bt_free battle requests and adds an activ_fight_list_live_update tag. createObservable picks the
 * ApiService call and getParams key, and the overridden BaseRequest hooks branch on the same tags.
 * setGiftParams stores the gift id and count read when send_gift_enhance succeeds, and the
 * base_gift_list branch rewrites the local gift store.
 */
package com.draledex.game.page.live.normal;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.base.AppGlobals;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.user.GiftDao;
import com.draledex.game.config.AppConfig;
import com.draledex.game.utils.LogUtil;

import java.util.ArrayList;

public class LiveRoomPresenter extends BaseRequest {
    /**
     * vcoin余额
     */
    public static String vcoinBalanceKey = "vcoin_balance";
    public static String uploadSignKey = "get_upload_sign";
    public static String roomCreateKey = "room_create";

    private LiveRoomView view;
    /**
     * Gift id and count from setGiftParams. They are read only in the send_gift_enhance success
     * branch, so they must be set before that request completes.
     */
    private String giftId;
    private String usedCount;


    public LiveRoomPresenter(LiveRoomView view) {
        this.view = view;
    }


    @Override
    protected void onServerError(ApiException e, String tag) {
        // Gift sends and the judge fight list pass the ApiException on. guess_bet and guess_hold
        // messages go to their own view methods. Any other tag, including room_close, shows the
        // server message through showNotice.
        if (tag.equals("send_gift_enhance")) {
            view.dispatchRequest(e, tag);
        }else if (tag.equals("send_gift_match")){
            view.dispatchRequest(e, tag);
        }else if (tag.equals("inform")) {
            // Same thanks text as on success and in onError2, whatever the outcome.
            view.showNotice("感谢您的举报，我们会尽快处理");
        }else if(tag.equals("guess_info")){
            view.showGuessPending("未开盘");
        }else if(tag.equals("guess_bet")){
            view.showBetMessage(e.getMessage());
        }else if(tag.equals("guess_hold")){
            view.showMessage(e.getMessage());
        }else if(tag.equals("activ_judge_fight_list")){
            view.dispatchRequest(e,tag);
        }else{
            view.showNotice(e.getMessage());
        }
    }

    @Override
    protected void onSuccess(Object data, String tag) {
        super.onSuccess(data, tag);
        // Tags with no branch here, such as room_close, get only the base handling.
        if (tag.equals(vcoinBalanceKey)) {
            BaseEntity allGame = (BaseEntity) data;
            // Unlike LiveNormalPresenter, this passes the whole account result_json to the view,
            // not just its balance.
            view.showResult(allGame.result_json);
        } else if (tag.equals("send_gift_enhance")) {
            // A gift missing from the local store still reports success but changes nothing.
            BaseGift gift  = GiftDao.getInstance(AppGlobals.appContext).queryById(giftId);
            if (gift == null){
                view.showNotice("发送成功");
            }else {
                // Only member and guard-package gifts keep a local remaining count, which is
                // lowered by the number sent.
                if (gift.gift_type.equals("member_gift")
                        ||gift.gift_type.equals("guard_package_gift")){
                    // For example, surplus "5" with usedCount "2" becomes "3". Either string
                    // failing to parse makes Integer.valueOf throw NumberFormatException.
                    gift.vip_member_gift_used_surplus = (Integer.valueOf(gift.vip_member_gift_used_surplus)-Integer.valueOf(usedCount))+"";
                    GiftDao.getInstance(AppGlobals.appContext).save(gift);
                }

                BaseEntity allGame = (BaseEntity) data;
                view.showNotice("发送成功");
            }

        }else if (tag.equals("send_gift_match")){
            view.showNotice("发送成功");
        } else if (tag.equals("user_game_download")) {
            view.showResultFor("", tag);
        } else if (tag.equals("follow_enhance")) {
            view.showResultFor("", tag);
        } else if (tag.equals("user_homepage_simple")) {
            // This passes the whole response, not its result_json.
            view.showResultFor(data, tag);
        } else if (tag.equals("inform")) {
            view.showNotice("感谢您的举报，我们会尽快处理");
        }else if (tag.equals("un_follow_enhance")) {
            view.showResultFor("", tag);
        }else if(tag.equals("send_message_enhance")){
            // Records the send time in the shared static AppConfig.lastChatSentTime.
            AppConfig.lastChatSentTime = System.currentTimeMillis();
            view.showNotice("发送互动消息成功");
        }else if(tag.equals("guess_info")){
            // guess_info goes to showGuessInfo, guess_bet to showGuessBet and guess_hold to
            // showGuessHold, each with the raw result_json.
            BaseEntity entiy = (BaseEntity) data;
            view.showGuessInfo(entiy.result_json);
        }else if(tag.equals("guess_bet")){
            BaseEntity entiy = (BaseEntity) data;
            view.showGuessBet(entiy.result_json);
        }else if(tag.equals("guess_hold")){
            BaseEntity entiy = (BaseEntity) data;
            view.showGuessHold(entiy.result_json);
        }else if(tag.equals("base_gift_list_match")){
            BaseEntity<ArrayList<BaseGift>> entity = (BaseEntity<ArrayList<BaseGift>>) data;
            view.showBaseGiftList(  entity.result_json);
        }else if(tag.equals("activ_judge_fight_list")){
            BaseEntity entity = (BaseEntity) data;
            view.showFightJudgeList(entity.result_json);
        }else if (tag.equals("activ_current_fight")){
            BaseEntity entity = (BaseEntity) data;
            view.showResultFor(entity.result_json, tag);
            LogUtil.debug("livelog", "data=" + entity);
        }else if (tag.equals("room_enter") ){
            BaseEntity entity = (BaseEntity) data;
            view.showResultFor(entity.result_json, tag);
        }else if(tag.equals("base_gift_list")){
            BaseEntity<ArrayList<BaseGift>> entity = (BaseEntity<ArrayList<BaseGift>>) data;
            // Clears the local gift store, then saves each gift from the server, so later
            // send_gift_enhance lookups see only this list. The view is not notified.
            GiftDao db = GiftDao.getInstance(AppGlobals.appContext);
            db.deleteAll();
            for(BaseGift entity1 : entity.result_json){
                db.save(entity1);
            }
        }else if (tag.equals("activ_fight_list_live")){
            BaseEntity entity = (BaseEntity) data;
            view.showResultFor(entity.result_json, tag);
        }else if (tag.equals("activ_fight_list_live_update")){
            // Same data as activ_fight_list_live, reported under its own tag so the view gets
            // the two separately.
            BaseEntity entity = (BaseEntity) data;
            view.showResultFor(entity.result_json, tag);
        }
    }

    @Override
    protected void onError2(Throwable e, String tag) {
        super.onError2(e, tag);
        // A report still shows the thanks text. Every other tag calls onLoadFailed, and guess_info
        // shows the pending text first.
        if (tag.equals("inform")) {
            view.showNotice("感谢您的举报，我们会尽快处理");
        }else{
            if(tag.equals("guess_info")){
                view.showGuessPending("未开盘");
            }
            view.onLoadFailed();
        }

    }

    /**
     * Call before sending a send_gift_enhance request, so its success branch can find the gift and
     * the count used.
     */
    public void setGiftParams(String id,String usedCount){
        this.giftId = id;
        this.usedCount = usedCount;
    }
    @Override
    protected void onEmpty() {
        // An empty response is shown as a network error for any tag.
        view.showNetworkError();
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        // Maps each tag to an ApiService call and the getParams key sent with the request body.
        if (tag.equals(vcoinBalanceKey)) {
            return getApiService().getAccount(getParams(vcoinBalanceKey), params);
        } else if (tag.equals("send_gift_enhance")) {
            return getApiService().fetchTipText(getParams("send_gift_enhance"), params);
        }else if (tag.equals("send_gift_match")){
            return getApiService().fetchTipText(getParams("send_gift_match"), params);
        } else if (tag.equals("user_game_download")) {
            return getApiService().reportGameDownload(getParams("user_game_download"), params);
        } else if (tag.equals("follow_enhance")) {
            return getApiService().follow(getParams("follow_enhance"), params);
        } else if (tag.equals("user_homepage_simple")) {
            return getApiService().getHomePageSimple(getParams("user_homepage_simple"), params);
        } else if (tag.equals("inform")) {
            return getApiService().fetchAuditText(getParams("inform"), params);
        }else if (tag.equals("un_follow_enhance")) {
            // Reuses the follow call and the follow_enhance key; only the tag separates it on
            // success.
            return getApiService().follow(getParams("follow_enhance"), params);
        }else if(tag.equals("send_message_enhance")){
            return getApiService().fetchReplyText(getParams("send_message_enhance"), params);
        }else if(tag.equals("room_close")){
            return getApiService().fetchRoomText(getParams("room_close"), params);
        } else if(tag.equals("guess_info")){
            return getApiService().getResultJson(getParams("guess_info"), params);
        } else if(tag.equals("guess_bet")){
            return getApiService().getGuessBet(getParams("guess_bet"), params);
        } else if(tag.equals("guess_hold")){
            return getApiService().getGuessHold(getParams("guess_hold"), params);
        }else if(tag.equals("base_gift_list")||tag.equals("base_gift_list_match")){
            // Both gift-list tags send the base_gift_list key; the success branch decides between
            // store and view.
            return getApiService().getGiftList(getParams("base_gift_list"), params);
        }else if(tag.equals("activ_judge_fight_list")){
            return getApiService().getFightList(getParams("activ_judge_fight_list"),params);
        }else if (tag.equals("activ_current_fight")){
            return getApiService().getCurrentFight(getParams("activ_current_fight"),params);
        }else if (tag.equals("room_enter") ){
            return getApiService().getLiveModelW(getParams("room_enter"), params);
        }else if (tag.equals("activ_fight_list_live")){
            return getApiService().getAflLiveList(getParams("activ_fight_list_live"), params);
        }else if (tag.equals("activ_fight_list_live_update")){
            // Same endpoint and params as activ_fight_list_live. Only the tag differs, and that
            // tag picks the success branch.
            return getApiService().getAflLiveList(getParams("activ_fight_list_live"), params);
        }
        // Any tag not matched above yields null.
        return null;
    }
}
