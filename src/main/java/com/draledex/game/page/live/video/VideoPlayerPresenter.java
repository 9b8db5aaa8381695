/*
 * Turns five action names into network calls for a video-player screen and routes the results back
 * to a VideoPlayerView. createObservable chooses the API call, and the success and error handlers
 * branch on the action string they receive. It covers the download report, follow, unfollow,
 * simple homepage and report actions that LivePlayerPresenter also handles, without the list, room
 * and gift actions.
 */
package com.draledex.game.page.live.video;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.mannger.net.ApiException;

public class VideoPlayerPresenter extends BaseRequest {
    private VideoPlayerView view;

    public VideoPlayerPresenter(VideoPlayerView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException exception, String action) {
        // A rejected report still shows the acknowledgement text; every other server failure shows
        // the exception's message.
        if(action.equals("inform")){
            view.showMessage("感谢您的举报，我们会尽快处理");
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

        // Only the simple homepage passes the response object on; the other completed actions send
        // "".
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
        }
    }

    @Override
    protected void onError2(Throwable throwable, String action) {
        super.onError2(throwable, action);
        if(action.equals("inform")){
            view.showMessage("感谢您的举报，我们会尽快处理");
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
            // Unfollow issues the follow call with the "follow_enhance" params; only the caller's
            // body and the callback action name differ.
            return getApiService().follow(getParams("follow_enhance"), p);
        }
        // Actions not listed above get a null observable.
        return null;
    }
}
