/*
 * Serves both shop fragments: a tag equal to balanceKey fetches account data, and any other tag
 * fetches the privilege item list. onSuccess hands the account object to showResult, or dispatches
 * the list by tag to showList, appendData or setData. Short pages and server errors go through
 * handleEmptyState, which reads the inherited requestTag.
 */
package com.draledex.game.page.main.shop.frame;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.view.DataView;
import com.draledex.game.beans.AccountModel;
import com.draledex.game.beans.PrivilegeModel;
import com.draledex.game.mannger.net.ApiException;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class FrameListPresenter extends BaseRequest {

    //账户信息统计
    public static String balanceKey = "vcoin_balance";
    //头像框列表
    public static String iconFrameKey = "vip_icon_frame";

    private DataView view;

    public FrameListPresenter(DataView view) {
        this.view = view;
    }

    @Override
    protected Observable createObservable(RequestBody params, String tag) {
        return tag.equals(balanceKey) ? getApiService().getAccount(getParams(balanceKey), params)
                : getApiService().getPrivilegeItemList(getParams(iconFrameKey), params);
    }


    private void handleEmptyState(int size) {

        // A load-more page of 7 items is appended and then marks no more data. A first or refresh
        // request with 0 items shows the empty message. A first page of 5 items changes nothing
        // here.
        if ("LOAD_MORE_l".equals(requestTag))
            view.setNoMore();
        if (0 == size) {
            if (requestTag.equals("FRIST_f")) {
                view.showEmptyMessage("没有数据");
            }
            if (requestTag.equals("REFRESH_r")) {
                view.showEmptyMessage("没有数据");
            }
        }
    }

    @Override
    protected void onServerError(ApiException ex, String tag) {
        if (tag.equals(balanceKey)) {
            // Code "103" on a balance request returns before hideLoading and handleEmptyState,
            // leaving the view untouched.
            if (ex.getCode().equals("103"))//没有账户信息
            {
                return;
            } else {
                view.showMessage(ex.getMessage());
            }
        }
        // Errors on non-balance requests show no message, but still clear loading and go through
        // the zero-size empty handling.
        view.hideLoading();
        handleEmptyState(0);
    }

    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }

    @Override
    protected void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);
        if (tag.equals(balanceKey)) {
            BaseEntity<AccountModel> jsonObj = (BaseEntity<AccountModel>) response;
            view.showResult(jsonObj.result_json, tag);
        } else {
            BaseEntity<ArrayList<PrivilegeModel>> jsonObj = (BaseEntity<ArrayList<PrivilegeModel>>) response;
            List<PrivilegeModel> list = jsonObj.result_json;
            if (tag.equals("FRIST_f")) {
                view.showList(list);
            } else if (tag.equals("LOAD_MORE_l")) {
                view.appendData(list);
            } else if (tag.equals("REFRESH_r")) {
                view.setData(list);
            }
            // Any list shorter than 12 counts as a short page, including an empty one.
            if (list.size() < 12)
                handleEmptyState(list.size());
        }
    }

    @Override
    protected void onError2(Throwable e, String tag) {
        super.onError2(e, tag);
        view.hideLoading();
        view.onLoadFailed();
    }
}
