/*
 * Runs network requests for VideoListActivity and passes their outcomes to its VideoListView.
 * createObservable maps only "user_video_upload" to an API call and returns null for any other
 * action. A successful upload reply is forwarded as result_json; server errors and empty results
 * become view messages, and other errors become onLoadFailed.
 */
package com.draledex.game.page.mycenter.myvideo.videolist;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.mannger.net.ApiException;

public class VideoListPresenter extends BaseRequest {
    private VideoListView view;

    public VideoListPresenter(VideoListView view) {
        this.view = view;
    }
    @Override
    protected void onServerError(ApiException e, String actionName) {
        showEmptyMessage(0);
    }

    private void showEmptyMessage(int error) {
        // requestTag is inherited from BaseRequest. A load-more tag marks the end of the list, and
        // with error 0 the first-load and refresh tags show the same empty message.
        if ("LOAD_MORE_l".equals(requestTag)) {
            view.setNoMore();
        }
        if (error == 0) {
            if (requestTag.equals("FRIST_f"))
                view.showEmptyMessage("没有数据");
            if (requestTag.equals("REFRESH_r"))
                view.showEmptyMessage("没有数据");
        }
    }
    @Override
    protected void onSuccess(Object result, String actionName) {
        // The base handler runs first; the cast then assumes every result is a BaseEntity.
        super.onSuccess(result, actionName);
        BaseEntity baseEntity = (BaseEntity) result;
        if (actionName.equals("user_video_upload")) {
            view.onSuccess(baseEntity.result_json);
        }
    }
    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }


    @Override
    protected void onError2(Throwable e, String actionName) {
        super.onError2(e, actionName);
        view.onLoadFailed();
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String actionName) {
        switch (actionName) {
            case "user_video_upload":
                return getApiService().uploadUserVideo(
                        getParams("user_video_upload"), params);

            default:
                break;
        }
        return null;
    }
}
