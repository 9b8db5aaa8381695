/*
 * Fetches pages of recharge records and passes them to a DataView. Every request goes to
 * getVcoinList, whatever its tag. onSuccess uses the tag to show, append or replace the page.
 * After that, any page shorter than 12 goes through handleEmptyResult, which reads the inherited
 * requestTag to stop paging or show an empty message. Server errors are handled as an empty page.
 */
package com.draledex.game.page.account.rechargerecord;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.view.DataView;
import com.draledex.game.beans.VcoinRListBean;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.utils.LogUtil;

import rx.Observable;

public class RechargeRecordPresenter extends BaseRequest {

    private DataView view;

    public RechargeRecordPresenter(DataView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        // Example: a failed load-more calls setNoMore, and a failed first load or refresh shows
        // "没有数据".
        handleEmptyResult(0);
    }

    /**
     * The choice comes from requestTag, not from a tag argument. The empty message appears only
     * when size is 0, while "LOAD_MORE_l" stops paging for any short page.
     */
    private void handleEmptyResult(int size) {

        //加载更多没数据显示没有更多
        if ("LOAD_MORE_l".equals(requestTag)) {
            view.setNoMore();
        }
        //无数据页面显示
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
    protected void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);
        BaseEntity entity = (BaseEntity) result;
        // The debug log reads the list size before dispatch, so result_json must already be a
        // VcoinRListBean here.
        LogUtil.debug("kpl", "am_game_size--->" + ((VcoinRListBean) entity.result_json).list.size());
        if (tag.equals("FRIST_f")) {
            if (((VcoinRListBean) entity.result_json).list.size() == 0) {
                // An empty first page also reaches handleEmptyResult at the end, so
                // showEmptyMessage is called again with "没有数据".
                view.showEmptyMessage("您还没有记录哦!");
            } else {
                view.showList(((VcoinRListBean) entity.result_json).list);
            }
        } else if (tag.equals("LOAD_MORE_l")) {
            view.appendData(((VcoinRListBean) entity.result_json).list);
        } else if (tag.equals("REFRESH_r")) {
            if (((VcoinRListBean) entity.result_json).list.size() == 0) {
                view.showEmptyMessage("您还没有记录哦!");
            } else {
                view.setData(((VcoinRListBean) entity.result_json).list);
            }
        }
        // Example: a load-more that returns 5 items appends them, then handleEmptyResult(5) only
        // calls setNoMore.
        if (((VcoinRListBean) entity.result_json).list.size() < 12) {
            handleEmptyResult(((VcoinRListBean) entity.result_json).list.size());
        }
    }


    @Override
    protected void onEmpty() {
        // A request that finishes with no result is shown as a network error.
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable e, String tag) {
        super.onError2(e, tag);
        // The view is told the load failed after the base class has handled the error.
        view.onLoadFailed();
    }

    @Override
    protected Observable createObservable(RequestBody params, String tag) {
        // The tag is ignored: first load, load-more and refresh all call the same endpoint with
        // the "vcoin_record_list" parameters.
        return getApiService().getVcoinList(getParams("vcoin_record_list"), params);
    }
}
