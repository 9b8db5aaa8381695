/*
 * Requests and routes the video list and deletions. createObservable picks the endpoint by tag,
 * and onSuccess sends the result to the view by the same tag. FRIST_f calls showList, REFRESH_r
 * calls setData, and LOAD_MORE_l calls appendData. An empty first or refreshed page shows a "no
 * uploads" message. Server errors report a failed delete and then run the empty-state check.
 * Network-empty and error cases go to showNetworkError and onLoadFailed.
 */
package com.draledex.game.page.mycenter.myvideo;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.utils.LogUtil;

import java.util.ArrayList;

public class MyVideoPresenter extends BaseRequest {
    @Override
    protected rx.Observable createObservable(RequestBody params, String requestTAG) {
        // Any tag other than "user_video_delete" fetches the list, so FRIST_f, REFRESH_r and
        // LOAD_MORE_l share one endpoint.
        if (requestTAG.equals("user_video_delete"))
            return getApiService().userVideoDelete(getParams("user_video_delete"), params);
        else
            return getApiService().getMyVideo(getParams("user_video"), params);
    }

    public MyVideoPresenter(MyVideoView view) {
        // The view is required; every callback below calls it without a null check.
        this.view = view;
    }

    private MyVideoView view;
    @Override
    protected void onServerError(ApiException e, String requestTAG) {
        if (requestTAG.equals("user_video_delete"))
            view.onDeleteFailed(e.getMessage());
        // Runs for every tag, including deletes. It reads the base class's requestTag field, not
        // the requestTAG argument.
        handleEmptyState(0);
    }

    // Stops paging after a load-more and shows the empty text when the first or refreshed page is empty
    private void handleEmptyState(int size) {
        if ("LOAD_MORE_l".equals(requestTag)) {
            view.setNoMore();
        }
        if (size == 0) {
            if (requestTag.equals("FRIST_f"))
                view.showEmptyMessage("没有数据");
            if (requestTag.equals("REFRESH_r"))
                view.showEmptyMessage("没有数据");
        }
    }

    @Override
    protected void onSuccess(Object res, String requestCode) {
        // The base class's onSuccess runs before the tag dispatch below.
        super.onSuccess(res, requestCode);
        if (requestCode.equals("user_video_delete"))
            view.onDeleteSuccess(res);
        else {
            // Unchecked cast: the list endpoint's response has to be a BaseEntity wrapping a
            // MyVideoBean.
            BaseEntity<MyVideoBean> entity = (BaseEntity<MyVideoBean>)res;
            LogUtil.debug("yzs","live_main_size--->"+entity.result_json.list.size());
            ArrayList<MatchModel> list = new ArrayList<>();
            list = entity.result_json.list;
            if (requestCode.equals("FRIST_f")) {
                if (list.size() == 0) {
                    view.showEmptyMessage("你还没有上传视频哦！");
                } else
                    view.showList(list);
            } else if (requestCode.equals("LOAD_MORE_l")) {
                view.appendData(list);
                // Fewer than the page size of 12 means the last page. For example, 7 items calls
                // setNoMore, while 12 leaves paging open.
                if (list.size() < 12)
                    view.setNoMore();
            } else if (requestCode.equals("REFRESH_r")) {
                if (list.size() == 0) {
                    view.showEmptyMessage("你还没有上传视频哦！");
                } else
                    view.setData(list);
            } else {
                // Any other tag goes to handleEmptyState only when a page comes back short.
                if (list.size() < 12)
                    handleEmptyState(list.size());
            }
        }
    }


    @Override
    protected void onEmpty() {
        // Shows a network error rather than an empty list.
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable e, String requestTAG) {
        super.onError2(e, requestTAG);
        // Runs after the base error handling so the view can clear its own state.
        view.onLoadFailed();
    }
}
