/*
 * Turns string action names into network calls for a live-player screen and routes each outcome
 * back to a LivePlayerView. createObservable picks the API call for an action, and the overridden
 * success, server-error and error handlers receive the action string and branch on it. Most
 * completed actions pass either their payload or an empty string to onResult. The two room-list
 * actions unwrap a list of GameRoomMode, and the gift list is also written to the local gift store
 * before the view is told.
 */
package com.draledex.game.page.live.video;

import okhttp3.RequestBody;

import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.page.main.battle.LiveMainResponse;
import com.draledex.game.user.GiftDao;
import com.draledex.game.utils.LogUtil;

import java.util.ArrayList;

public class LivePlayerPresenter extends BaseRequest {
    public static String STAT_ACTION_REPORT = "stat_action_report";
    private LivePlayerView view;

    public LivePlayerPresenter(LivePlayerView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException exception, String action) {
        // A rejected room entry passes the server's error response object to the view instead of a
        // plain message.
        if (action.equals("room_enter")) {
            view.showErrResponse(exception.getErrResponse());
        } else if (action.equals("inform")) {
            // A report request shows the same acknowledgement text as on success, so the user sees
            // it whether the server accepted the report or not.
            view.showMessage("感谢您的举报，我们会尽快处理");
        }else if (action.equals("homepage_init")||action.equals("live_summon_list_enhence")){
            view.onRefreshDone();
        }else {
            view.showMessage(exception.getMessage());
        }
    }

    @Override
    protected void onEmpty() {

    }

    @Override
    protected void onSuccess(Object o, String action) {
        super.onSuccess(o, action);

        // Actions whose response body is not needed send "" to onResult, so the view learns only
        // which action completed.
        if (action.equals("user_game_download")) {
            view.onResult("", action);
        }  else if(action.equals("follow_enhance")){
            view.onResult("", action);
        }  else if(action.equals("user_homepage_simple")){
            view.onResult(o, action);
        }  else if(action.equals("inform")){
            view.showMessage("感谢您的举报，我们会尽快处理");
        } else if(action.equals("un_follow_enhance")){
            view.onResult("", action);
        }  else if (action.equals("homepage_init")){
            // Both list actions expect result_json to hold a LiveMainResponse; its GameRoomMode
            // list is handed to the view as is, and an empty list still reaches onResult.
            BaseEntity entity = (BaseEntity) o;
            LogUtil.debug("tlm","live_main_size--->"+((LiveMainResponse) entity.result_json).list.size());
            ArrayList<GameRoomMode> list2 = ((LiveMainResponse) entity.result_json).list;
            view.onResult(list2,action);
        } else if(action.equals("live_summon_list_enhence")){
            BaseEntity entity = (BaseEntity) o;
            LogUtil.debug("tlm","live_main_size--->"+((LiveMainResponse) entity.result_json).list.size());
            ArrayList<GameRoomMode> list2 = ((LiveMainResponse) entity.result_json).list;
            view.onResult(list2,action);
        }else if(action.equals("gm_summon_user")){
            BaseEntity entity = (BaseEntity) o;
            view.onResult(entity.result_json,action);
        }else if(action.equals("room_enter")){
            BaseEntity entity = (BaseEntity) o;
            view.onResult(entity.result_json,action);
        }else if(action.equals("base_gift_list")) {
            // The stored gifts are replaced wholesale: every row is deleted, then each gift from
            // the response is saved in list order, and the view receives "" once saving ends.
            ArrayList<BaseGift> list = (ArrayList<BaseGift>) ((BaseEntity) o).result_json;

            GiftDao dao = GiftDao.getInstance(AppGlobals.appContext);
            dao.deleteAll();
            for(BaseGift gift : list){
                dao.save(gift);
            }
            view.onResult("", action);

        }
    }

    /**
     * Transport-level failures: report requests still show the acknowledgement, the two list
     * refreshes end the refresh state, and every other action calls onLoadFailed.
     */
    @Override
    protected void onError2(Throwable throwable, String action) {
        super.onError2(throwable, action);
        if(action.equals("inform")){
            view.showMessage("感谢您的举报，我们会尽快处理");
        }else if (action.equals("homepage_init")||action.equals("live_summon_list_enhence")){
            view.onRefreshDone();
        }else {
            view.onLoadFailed();
        }
    }

    @Override
    protected rx.Observable createObservable(RequestBody p, String action) {
        if (action.equals("user_game_download")) {
            return getApiService().reportGameDownload(getParams("user_game_download"), p);
        } else if (action.equals("follow_enhance")) {
            return getApiService().follow(getParams("follow_enhance"), p);
        } else if (action.equals("user_homepage_simple")) {
            return getApiService().getHomePageSimple(getParams("user_homepage_simple"), p);
        } else if(action.equals("inform")){
            return getApiService().fetchAuditText(getParams("inform"), p);
        } else if (action.equals("un_follow_enhance")) {
            // Unfollow issues the same follow call with "follow_enhance" params; it differs from
            // following only in the body p supplied by the caller and in the action name used for
            // callbacks.
            return getApiService().follow(getParams("follow_enhance"), p);
        }else if(action.equals("homepage_init")){
            return getApiService().getLiveMain(getParams("homepage_init"), p);
        }else if(action.equals("live_summon_list_enhence")){
            return getApiService().getLiveMainResponse(getParams("live_summon_list_enhence"), p);
        }else if(action.equals("gm_summon_user")){
            return getApiService().getGameRoom(getParams("gm_summon_user"), p);
        }else if(action.equals("room_enter")){
            return getApiService().getLiveModelW(getParams("room_enter"), p);
        }else if(action.equals("base_gift_list")){
            return getApiService().getGiftList(getParams("base_gift_list"), p);
        }
        // An action not listed above produces a null observable.
        return null;
    }
}
