/*
 * Each reply arrives in one callback together with the tag of its request. In onSuccess the tag
 * picks the view call: FRIST_f shows the first page, LOAD_MORE_l appends, REFRESH_r replaces. Any
 * other tag changes nothing.
 */
package com.draledex.game.page.homepage;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.view.DataView;
import com.draledex.game.beans.ItemListGridModel;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.mannger.net.ApiException;

import java.util.ArrayList;

/**
 * Presenter of the homepage video tab (VideoFragment): asks user_homepage_enhance for one page of
 * the user's videos and hands them to the view as two-column rows (child2 is null for an odd last
 * video).
 */
public class LiveView extends BaseRequest {
    private DataView view;

    public LiveView(DataView view) {
        this.view = view;
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        return getApiService().getVideos(getParams("user_homepage_enhance"), params);
    }

    @Override
    protected void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);
        BaseEntity<VideosBean> entity = (BaseEntity<VideosBean>) result;
        // A null result_json counts as no videos, so such a page shows the empty message or ends
        // paging.
        ArrayList<MatchModel> videos = entity.result_json == null ? new ArrayList<MatchModel>() : entity.result_json.list;
        ArrayList<ItemListGridModel<MatchModel>> rows = new ArrayList<>();
        // Puts two videos in each row; e.g. 5 videos give rows (0,1), (2,3) and (4, null).
        for (int i = 0; i < videos.size(); i += 2) {
            ItemListGridModel<MatchModel> row = new ItemListGridModel<MatchModel>();
            row.child1 = videos.get(i);
            row.child2 = i + 1 < videos.size() ? videos.get(i + 1) : null;
            rows.add(row);
        }
        if (tag.equals("FRIST_f")) {
            if (rows.size() == 0) {
                view.showEmptyMessage("暂无视频");
            } else {
                view.showList(rows);
            }
        } else if (tag.equals("LOAD_MORE_l")) {
            // An empty load-more page means the end was reached, so paging stops instead of
            // showing the empty message.
            if (rows.size() == 0) {
                view.setNoMore();
            } else {
                view.appendData(rows);
            }
        } else if (tag.equals("REFRESH_r")) {
            if (rows.size() == 0) {
                view.showEmptyMessage("暂无视频");
            } else {
                view.setData(rows);
            }
        }
    }

    /**
     * A server error is handled as an empty page: load-more stops paging, and a first or refresh
     * load shows the empty message.
     */
    @Override
    protected void onServerError(ApiException e, String tag) {
        if ("LOAD_MORE_l".equals(tag)) {
            view.setNoMore();
        } else {
            view.showEmptyMessage("暂无视频");
        }
    }

    @Override
    protected void onEmpty() {
        // An empty reply, for which ApiManager returns null, shows a network error rather than the
        // empty-list message.
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable e, String tag) {
        super.onError2(e, tag);
        // After the base handling, the view is told that the load failed.
        view.onLoadFailed();
    }
}
