/*
 * Requests the vcoin balance, the award order detail or pages of vcard records, and passes results
 * to a KnifeBlockView. createObservable picks the API call by tag, and onSuccess and onServerError
 * branch on the same tags. The balance and detail tags go to onResult or showError, and any other
 * tag is read as a page of VrListBean records. The paging tags "FRIST_f", "LOAD_MORE_l" and
 * "REFRESH_r" decide whether that page is shown, appended or replaced. handleEmptyResult reads the
 * inherited requestTag field rather than the tag passed in.
 */
package com.draledex.game.page.account.knifeblock;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.VrListBean;
import com.draledex.game.beans.VrListModel;
import com.draledex.game.mannger.net.ApiException;

import java.util.ArrayList;

import rx.Observable;

/**
 * Routes by tag: the balance and award-detail tags carry single results for onResult, and every
 * other tag is handled as a page of vcard records.
 */
public class KnifeBlockPresenter extends BaseRequest {
    /**
     * Tags are compared with equals against the tag given to a request, so callers must pass these
     * exact strings.
     */
    public static String VCOIN_BALANCE_TAG = "vcoin_balance";
    public static String VCARD_RECORD_LIST_TAG = "vcard_record_list";
    public static String AWARD_ORDER_DETAIL_TAG = "award_order_detail";
    private KnifeBlockView view;

    public KnifeBlockPresenter(KnifeBlockView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        if (tag.equals(VCOIN_BALANCE_TAG)) {
            view.showError(e.getMessage());
        } else if (tag.equals(AWARD_ORDER_DETAIL_TAG)) {
            view.showError(e.getMessage());
        } else {

            // A server error on any list request is handled as an empty page: a first load or
            // refresh shows the empty message, and a load-more stops paging.
            handleEmptyResult(0);
        }

    }

    /**
     * Example: requestTag "LOAD_MORE_l" with size 5 only calls setNoMore. "FRIST_f" or "REFRESH_r"
     * with size 0 shows "没有数据".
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

        if (tag.equals(VCOIN_BALANCE_TAG)) {
            BaseEntity entity = (BaseEntity) result;
            view.onResult(entity.result_json, tag);
        } else if (tag.equals(AWARD_ORDER_DETAIL_TAG)) {
            BaseEntity entity = (BaseEntity) result;
            view.onResult(entity.result_json, tag);
        } else {
            // The empty list is replaced at once by the response's list. result_json must be a
            // VrListBean for every tag except the two single-result tags.
            ArrayList<VrListModel> list = new ArrayList<VrListModel>();
            BaseEntity entity = (BaseEntity) result;
            list = ((VrListBean) entity.result_json).list;
            if (tag.equals("FRIST_f")) {
                if (list.size() == 0)
                    view.showEmptyMessage("你还没有刀卡记录");
                else {
                    view.showList(list);
                    // A page shorter than 12 counts as the last one. For example, 7 records are
                    // shown and load-more is turned off.
                    if (list.size() < 12)
                        view.setNoMore();
                }
            } else if (tag.equals("LOAD_MORE_l")) {
                view.appendData(list);
                if (list.size() < 12)
                    view.setNoMore();
            } else if (tag.equals("REFRESH_r")) {
                if (list.size() == 0)
                    view.showEmptyMessage("你还没有刀卡记录");
                else {
                    view.setData(list);
                    if (list.size() < 12)
                        view.setNoMore();
                }
            } else if (list.size() < 12)
                handleEmptyResult(list.size());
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
        view.onLoadFailed();
    }

    @Override
    protected Observable createObservable(RequestBody params, String tag) {
        // Balance and award detail each have their own endpoint. Every other tag, including all
        // paging tags, fetches the vcard record list with VCARD_RECORD_LIST_TAG parameters.
        if (tag.equals(VCOIN_BALANCE_TAG))
            return getApiService().getAccount(getParams(VCOIN_BALANCE_TAG), params);
        else if (tag.equals(AWARD_ORDER_DETAIL_TAG))
            return getApiService().getAdetail(getParams(AWARD_ORDER_DETAIL_TAG), params);
        else
            return getApiService().getVrList(getParams(VCARD_RECORD_LIST_TAG), params);
    }
}
