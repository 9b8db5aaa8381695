/*
 * Turns request names into API calls and sends each result back to a PlayHObMatchView.
 * createObservable maps a method name to an ApiService call. The success, server-error, empty and
 * error hooks then dispatch on a tag string that uses the same names, calling the matching view
 * callback. The view given to the constructor is the only state and is used by every hook.
 */
package com.draledex.game.page.live.play;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.utils.LogUtil;

public class PlayHObMatchPresenter extends BaseRequest{
    /**
     * Receives all results; it is assigned only in the constructor.
     */
    private PlayHObMatchView view;

    public PlayHObMatchPresenter(PlayHObMatchView view){
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        // Only the judge-fight score request passes the server error code on; every other tag
        // shows just the message. tag must be non-null, since equals is called on it.
        if (tag.equals("activ_judge_fight_lis")) {
            view.showJudgeFightResult(e.getMessage(), e.getCode());
        } else {
            view.showError(e.getMessage());
        }
    }



    @Override
    protected void onSuccess(Object object, String tag) {
        // The parent's handling runs first; a tag with no branch below gets nothing beyond it.
        super.onSuccess(object, tag);
        // Heartbeat replies are only logged and never reach the view.
        if (tag.equals("room_heart")) {
            LogUtil.debug("yzs", "heart--------->");
        } else if (tag.equals("room_close")) {
            view.onRoomClosed();
        } else if (tag.equals("bt_free_create_enhance")) {
            view.onFreeCreate();
        } else if (tag.equals("bt_free_lottery_enhance")) {
            // Replies that carry a payload are cast to BaseEntity and only result_json is
            // forwarded; a reply of another type would fail this cast with ClassCastException.
            BaseEntity entity = (BaseEntity) object;
            view.showLotteryResult(entity.result_json);
        } else if (tag.equals("bt_free_over_enhance")) {
            view.onFreeOver();
        } else if (tag.equals("forbid")) {
            view.onForbidden();
        } else if (tag.equals("guess_create")) {
            view.onGuessCreated(object);
        } else if (tag.equals("guess_info")) {
            BaseEntity entity = (BaseEntity) object;
            view.showGuessInfo(entity.result_json);
        }
        else if (tag.equals("activ_judge_fight_list")) {
            BaseEntity entity = (BaseEntity) object;
            view.showJudgeFightList(entity.result_json);
        } else if (tag.equals("activ_judge_fight_lis")) {
            BaseEntity entity = (BaseEntity) object;
            // Unlike the list tag above, the whole entity goes to the view, not just result_json.
            view.showJudgeFight(entity);
        } else if (tag.equals("guess_lock")) {
            // Lock and clear, like guess_create, pass the raw reply object uncast.
            view.lockGuess(object);
        } else if (tag.equals("guess_clear")) {
            view.clearGuess(object);
        }
        else if (tag.equals("activ_fight_list_live")) {
            BaseEntity entity = (BaseEntity) object;
            // The activity-data tags share one callback, which receives the tag itself so it can
            // tell them apart; the two switchover tags send an empty string instead of a payload.
            view.updateActivityData(tag, entity.result_json);
        } else if (tag.equals("activ_user_detail_list")) {
            BaseEntity entity = (BaseEntity) object;
            view.updateActivityData(tag, entity.result_json);
        } else if (tag.equals("activ_narrate_switchover_fight")) {
            view.updateActivityData(tag, "");
        } else if (tag.equals("narrate_switchover_status")) {
            view.updateActivityData("narrate_switchover_status", "");
        }
    }

    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable throwable, String tag) {
        super.onError2(throwable, tag);
        // Runs for every failed call whatever the tag, after the parent has handled the throwable.
        view.onLoadFailed();
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String method){
        // Stays null when method matches none of the names below, so an unknown name yields a null
        // observable.
        rx.Observable observable = null;
        if (method.equals("room_heart")) {
            // Most branches pass getParams, keyed by the same method name, alongside the request
            // body.
            observable = getApiService().fetchAckText(getParams("room_heart"), params);
        } else if (method.equals("room_close")) {
            observable = getApiService().fetchRoomText(getParams("room_close"), params);
        } else if (method.equals("bt_free_create_enhance")) {
            // Free create and free over share fetchFightText and differ only in the getParams key;
            // guess_create/guess_info and the two switchover names pair up the same way.
            observable = getApiService().fetchFightText(getParams("bt_free_create_enhance"), params);
        } else if (method.equals("bt_free_lottery_enhance")) {
            observable = getApiService().getLottery(getParams("bt_free_lottery_enhance"), params);
        } else if (method.equals("bt_free_over_enhance")) {
            observable = getApiService().fetchFightText(getParams("bt_free_over_enhance"), params);
        } else if (method.equals("forbid")) {
            observable = getApiService().forbid(getParams("forbid"), params);
        } else if (method.equals("guess_create")) {
            observable = getApiService().getResultJson(getParams("guess_create"), params);
        } else if (method.equals("guess_info")) {
            observable = getApiService().getResultJson(getParams("guess_info"), params);
        }
        else if (method.equals("activ_judge_fight_list")) {
            observable = getApiService().getFightList(getParams("activ_judge_fight_list"), params);
        } else if (method.equals("activ_judge_fight_lis")) {
            // The one call built from the request body alone, with no getParams argument.
            observable = getApiService().getActivWinScore(params);
        } else if (method.equals("guess_lock")) {
            observable = getApiService().fetchGuessText(getParams("guess_lock"), params);
        } else if (method.equals("guess_clear")) {
            observable = getApiService().fetchGuessNotice(getParams("guess_clear"), params);
        }
        else if (method.equals("activ_fight_list_live")) {
            observable = getApiService().getAflLiveList(getParams("activ_fight_list_live"), params);
        } else if (method.equals("activ_user_detail_list")) {
            observable = getApiService().getAudList(getParams("activ_user_detail_list"), params);
        } else if (method.equals("activ_narrate_switchover_fight")) {
            observable = getApiService().fetchStatusText(getParams("activ_narrate_switchover_fight"), params);
        } else if (method.equals("narrate_switchover_status")) {
            observable = getApiService().fetchStatusText(getParams("narrate_switchover_status"), params);
        }
        return observable;

    }
}
