/*
 * Turns waiting-room actions into network calls and routes their outcomes back to a
 * WaitingRoomView. createObservable maps each action name to an API service call. The success,
 * server-error, generic-error and empty callbacks branch on the same names to decide whether the
 * view gets a result, a toast, a load failure or nothing. Most successes unwrap
 * BaseEntity.result_json and pass it to showResult along with the action, so the view also
 * dispatches on the action string. Two successes also write shared state: upload keys go into
 * FileUploader statics and the gift list goes into GiftDao.
 */
package com.draledex.game.page.match;

import okhttp3.RequestBody;

import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BasePresenter;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.beans.UploadSign;
import com.draledex.game.user.GiftDao;
import com.draledex.game.mannger.FileUploader;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.utils.LogUtil;

import java.util.ArrayList;

import rx.Observable;

public class WaitingRoomSubscriber extends BasePresenter {

    /**
     * Set once by the constructor and used by every callback; no callback checks it for null.
     */
    private WaitingRoomView view;

    public WaitingRoomSubscriber(WaitingRoomView view) {
        this.view = view;
    }

    /**
     * Handles failures that arrive as ApiException, which carries a code and a parsed error
     * response; an action not listed falls to the final branch and toasts the server message.
     */
    @Override
    protected void onServerError(ApiException e, String action) {
        LogUtil.debug("yzs", "http-->onCatchError--action-->" + action);
        // Leaving or closing the room reports a result with an empty payload even on failure, the
        // same as onError2 does, so the view's exit path runs either way.
        if (action.equals("chat_room_out")) {
            view.showResult("", action);
        } else if (action.equals("chat_room_close")) {
            view.showResult("", action);
        } else if (action.equals("inform")) {
            // A report shows the same acknowledgement toast whether it succeeds or fails.
            view.showToast("感谢您的举报，我们会尽快处理");
        } else if (action.equals("chat_room_hold")) {
            // Code -5106 with a two-element list goes to the view as a separate action,
            // chat_room_hold_err, carrying that list; a list of any other size leads to toasting
            // the server message instead.
            if (e.getCode().equals("-5106")) {
                ArrayList<String> list = e.getErrResponse().list;
                if (list.size() == 2) {
                    view.showResult(list, "chat_room_hold_err");
                    return;
                } else {
                    view.showToast(e.getErrResponse().message);
                }
            }

            view.showToast(e.getErrResponse().message);
        } else if (action.equals("get_upload_sign")) {
            view.showUploadSignError(e.getMessage());
        } else if (action.equals("chat_room_enter")) {
            // errors on entering the chat room are not reported
        } else if (action.equals("live_list")) {
            // A failed live list shows a fixed no-live toast rather than the server message.
            view.showToast("暂无直播");
        } else if (action.equals("room_enter")) {
            view.showErrorResponse(e.getErrResponse());
        } else if (action.equals("base_gift_list")) {
            // A gift-list failure only hides the loading indicator; the gifts already stored in
            // GiftDao are left untouched, since they are cleared only on success.
            view.hideLoading();
        } else if (action.equals("narrate_list")) {
            // Only the code "default" passes the whole error response to the view; any other code
            // shows just its message.
            if (e.getCode().equals("default")) {
                view.showErrorResponse(e.getErrResponse());
            } else {
                view.showToast(e.getErrResponse().message);
            }
        } else {
            view.showToast(e.getErrResponse().message);
        }
    }

    /**
     * Calls the base handler first, then dispatches on the action; an action not matched here
     * leads to no view call.
     */
    @Override
    protected void onSuccess(Object data, String action) {
        super.onSuccess(data, action);
        if (action.equals("user_game_relevance_homepage")) {
            // Branches in this style cast data to BaseEntity and pass only result_json, so the
            // view receives the unwrapped payload and must interpret it by action.
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json,action);
        } else if (action.equals("chat_room_hold")) {
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json,action);
        } else if (action.equals("chat_room_kick")) {
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json,action);
        }else if (action.equals("activ_begin_next")){
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json,action);
        }else if (action.equals("activ_copy_link")){
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json,action);
        }else if (action.equals("chat_room_quit")){
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json,action);
        }else if (action.equals("chat_room_out")){
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json,action);
        }else if (action.equals("chat_room_close")){
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json,action);
        }else if (action.equals("follow_enhance")) {
            view.showResult("", action);
        } else if (action.equals("inform")) {
            view.showToast("感谢您的举报，我们会尽快处理");
        } else if (action.equals("un_follow_enhance")) {
            view.showResult("", action);
        } else if (action.equals("user_homepage_simple")) {
            // Unlike most branches, this one passes data itself rather than its result_json.
            view.showResult(data,action);
        } else if (action.equals("get_upload_sign")) {
            BaseEntity entity =(BaseEntity) data;
            // The four keys are written to FileUploader's static fields before onUploadSignReady
            // is called, so they are already in place when the view is notified.
            FileUploader.authKeyUserCard = ((UploadSign)entity.result_json).usercard;
            FileUploader.authKeyDefault = ((UploadSign)entity.result_json).usericon;
            FileUploader.authKeyRoomPicture = ((UploadSign)entity.result_json).roompicture;
            FileUploader.authKeyVideo = ((UploadSign)entity.result_json).video;
            view.onUploadSignReady();
        } else if (action.equals("submit_fight_result")) {
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json,action);
        } else if (action.equals("activ_rule")) {
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json,action);
        } else if (action.equals("chat_room_enter")) {
            // entering the chat room needs no further handling
        } else if (action.equals("activ_ob_fight_list")) {
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json,action);
        } else if (action.equals("activ_user_detail_list")) {
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json,action);
        } else if (action.equals("activ_ob_swithover_fight")) {
            view.showResult("", action);
        } else if (action.equals("live_list")) {
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json, action);
        } else if (action.equals("room_enter")) {
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json, action);
        } else if (action.equals("base_gift_list")) {
            // The unchecked cast assumes that result_json holds a list of BaseGift for this
            // action.
            ArrayList<BaseGift> datas = (ArrayList<BaseGift>) ((BaseEntity) data).result_json;
            GiftDao giftDao = GiftDao.getInstance(AppGlobals.appContext);
            // The stored gifts are replaced wholesale: deleteAll runs before the saves, so gifts
            // from an earlier load do not linger beside the new ones, and an empty list leaves the
            // store empty.
            giftDao.deleteAll();
            for (BaseGift gift : datas) {
                giftDao.save(gift);
            }
            // The view receives an empty payload, not the gift list.
            view.showResult("", action);
        } else if (action.equals("activ_empty_link")) {
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json,action);
        } else if (action.equals("ob_abolish_activ")) {
            // Passes data unwrapped, as the user_homepage_simple branch does.
            view.showResult(data,action);
        } else if (action.equals("narrate_list")) {
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json, action);
        } else if (action.equals("chat_room_kick_narrate")) {
            view.showToast("踢出解说成功");
        } else if (action.equals("vcoin_balance")) {
            BaseEntity baseEntity = (BaseEntity) data;
            view.showResult(baseEntity.result_json, action);
        } else if (action.equals("narrate_order")) {
            view.showToast("购买解说成功");
        } else if (action.equals("chat_room_random")) {
            view.showResult("", action);
        }
    }

    /**
     * Reports an empty response to the view as a network error.
     */
    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }

    /**
     * Handles failures other than ApiException after the base handler runs. chat_room_enter
     * failures are ignored, and every other action not listed gets onLoadFailed, with live_list
     * also showing the no-live toast first.
     */
    @Override
    protected void onError2(Throwable e, String action) {
        super.onError2(e, action);
        LogUtil.debug("yzs", "http-->onCatch");

        if (action.equals("chat_room_out")) {
            view.showResult("", action);
        } else if (action.equals("chat_room_close")) {
            view.showResult("", action);
        } else if (action.equals("inform")) {
            view.showToast("感谢您的举报，我们会尽快处理");
        } else if (!action.equals("chat_room_enter")) {
            if (action.equals("live_list")) {
                view.showToast("暂无直播");
            }
            view.onLoadFailed();
        }
    }

    /**
     * Builds the request for an action from the getParams result for that action name plus the
     * body; an unknown action yields null.
     */
    @Override
    protected Observable createObservable(RequestBody params, String action) {
        Observable observable = null;
        if (action.equals("user_game_relevance_homepage")) {
            observable = getApiService().getInformationList(getParams("user_game_relevance_homepage"), params);
        }else if (action.equals("chat_room_hold")){
            // Several pairs of actions share an endpoint and differ only in the name given to
            // getParams: chat_room_hold and chat_room_random, chat_room_kick and
            // chat_room_kick_narrate, chat_room_quit and ob_abolish_activ, chat_room_out and
            // chat_room_close.
            observable = getApiService().fetchQueueText(getParams("chat_room_hold"), params);
        }else if (action.equals("chat_room_quit")){
            observable = getApiService().fetchCancelText(getParams("chat_room_quit"), params);
        }else if (action.equals("chat_room_kick")){
            observable = getApiService().fetchRoomText(getParams("chat_room_kick"), params);
        }else if (action.equals("activ_copy_link")){
            observable = getApiService().fetchShareText(getParams("activ_copy_link"), params);
        }else if (action.equals("chat_room_out")){
            observable = getApiService().fetchSessionText(getParams("chat_room_out"), params);
        }else if (action.equals("chat_room_close")){
            observable = getApiService().fetchSessionText(getParams("chat_room_close"), params);
        }else if (action.equals("inform")) {
            observable = getApiService().fetchAuditText(getParams("inform"), params);
        } else if (action.equals("un_follow_enhance")) {
            observable = getApiService().follow(getParams("follow_enhance"), params);
        } else if (action.equals("follow_enhance")) {
            observable = getApiService().follow(getParams("follow_enhance"), params);
        } else if (action.equals("user_homepage_simple")) {
            observable = getApiService().getHomePageSimple(getParams("user_homepage_simple"), params);
        } else if (action.equals("activ_rule")) {
            observable = getApiService().getRule(getParams("activ_rule"), params);
        }else if (action.equals("activ_begin_next")){
            observable = getApiService().getResult(getParams("activ_begin_next"), params);
        } else if (action.equals("get_upload_sign")) {
            observable = getApiService().getUploadSign(getParams("get_upload_sign"), params);
        } else if (action.equals("submit_fight_result")) {
            observable = getApiService().fetchSubmitText(getParams("submit_fight_result"), params);
        } else if (action.equals("chat_room_enter")) {
            observable = getApiService().getChatRoom(getParams("chat_room_enter"), params);
        } else if (action.equals("activ_ob_fight_list")) {
            observable = getApiService().getAofList(getParams("activ_ob_fight_list"), params);
        } else if (action.equals("activ_user_detail_list")) {
            observable = getApiService().getAudList(getParams("activ_user_detail_list"), params);
        } else if (action.equals("activ_ob_swithover_fight")) {
            observable = getApiService().fetchFightText(getParams("activ_ob_swithover_fight"), params);
        } else if (action.equals("live_list")) {
            observable = getApiService().getChatToLiveList(getParams("live_list"), params);
        } else if (action.equals("room_enter")) {
            observable = getApiService().getLiveModelW(getParams("room_enter"), params);
        } else if (action.equals("base_gift_list")) {
            observable = getApiService().getGiftList(getParams("base_gift_list"), params);
        } else if (action.equals("activ_empty_link")) {
            observable = getApiService().fetchInviteText(getParams("activ_empty_link"), params);
        } else if (action.equals("ob_abolish_activ")) {
            observable = getApiService().fetchCancelText(getParams("ob_abolish_activ"), params);
        } else if (action.equals("chat_room_kick_narrate")) {
            observable = getApiService().fetchRoomText(getParams("chat_room_kick_narrate"), params);
        } else if (action.equals("narrate_list")) {
            observable = getApiService().getNList(getParams("narrate_list"), params);
        } else if (action.equals("vcoin_balance")) {
            observable = getApiService().getAccount(getParams("vcoin_balance"), params);
        } else if (action.equals("narrate_order")) {
            observable = getApiService().fetchOrderText(getParams("narrate_order"), params);
        } else if (action.equals("chat_room_random")) {
            observable = getApiService().fetchQueueText(getParams("chat_room_random"), params);
        }

        return observable;
    }
}
