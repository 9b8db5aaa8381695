/*
 * Fetches pages of contribution entries through the shared request base and routes each response
 * to a DataView by request tag: first load, refresh, load more or any other. Server errors, and
 * short pages under any other tag, fall back to handleEmpty. handleEmpty reads the stored
 * requestTag rather than the callback's tag.
 */
package com.draledex.game.page.homepage;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.view.DataView;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.utils.LogUtil;

public class HomePageListPresenter extends BaseRequest {
    private DataView view;

    public HomePageListPresenter(DataView view) {
        this.view = view;
    }



    /**
     * Under LOAD_MORE_l it always stops further paging. A size of 0 on a first load or a refresh
     * shows the empty message.
     */
    private void handleEmpty(int size) {
        if ("LOAD_MORE_l".equals(requestTag)) {
            view.setNoMore();
        }
        if (size == 0) {
            if (requestTag.equals("FRIST_f")) {
                view.showEmptyMessage("没有数据");
            }
            if (requestTag.equals("REFRESH_r")) {
                view.showEmptyMessage("没有数据");
            }
        }
    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        handleEmpty(0);
    }

    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable e, String tag) {
        super.onError2(e, tag);
        view.onLoadFailed();
    }

    @Override
    protected void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);
        BaseEntity<ContributionBean> en = (BaseEntity<ContributionBean>) result;
        LogUtil.debug("yzs","am_game_size--->"+en.result_json.list.size());

        if (tag.equals("FRIST_f")) {
            if (en.result_json.list.size() == 0) {
                view.showEmptyMessage("暂无数据");
            } else {
                view.showList(en.result_json.list);
            }
        } else if (tag.equals("LOAD_MORE_l")) {
            view.appendData(en.result_json.list);
            // A page of fewer than 12 items is taken as the last one. For example, appending 7
            // items calls setNoMore, while exactly 12 leaves paging open, so one more request that
            // may come back empty can follow.
            if (en.result_json.list.size() < 12) {
                view.setNoMore();
            }
        }else if (tag.equals("REFRESH_r")) {
            if (en.result_json.list.size() == 0) {
                view.showEmptyMessage("暂无视频");
            } else {
                view.setData(en.result_json.list);
            }
        } else {
            if (en.result_json.list.size() < 12) {
                handleEmpty(en.result_json.list.size());
            }
        }
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        // The tag is ignored, so every request goes to the contribution endpoint under the
        // user_homepage_enhance key.
        return getApiService().getContribution(getParams("user_homepage_enhance"), params);

    }
}
