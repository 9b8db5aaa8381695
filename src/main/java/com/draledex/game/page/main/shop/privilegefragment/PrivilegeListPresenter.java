/*
 * Fetches the member privilege list for PrivilegeListFragment. createObservable ignores the tag,
 * so first, load-more and refresh requests all call getPrivilegeList with memberGuardKey.
 * onSuccess dispatches the list by tag, and for pages under 12 items passes the size to
 * handleEmptyState.
 */
package com.draledex.game.page.main.shop.privilegefragment;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.view.DataView;
import com.draledex.game.beans.PrivilegeModel;
import com.draledex.game.mannger.net.ApiException;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class PrivilegeListPresenter extends BaseRequest {

    public static String memberGuardKey = "vip_member_guard";

    private DataView view;

    public PrivilegeListPresenter(DataView view) {
        this.view = view;
    }

    @Override
    protected Observable createObservable(RequestBody params, String tag) {
        return getApiService().getPrivilegeList(getParams(memberGuardKey), params);
    }


    private void handleEmptyState(int size) {

        // Reads the inherited requestTag. A short load-more page marks no more data, and a zero
        // size on a first or refresh request shows the empty message.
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

        // The exception is not inspected; every server error clears loading and is handled as an
        // empty result.
        view.hideLoading();
        handleEmptyState(0);
    }

    @Override
    protected void onEmpty() {
    }

    @Override
    protected void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);
        BaseEntity<ArrayList<PrivilegeModel>> jsonObj = (BaseEntity<ArrayList<PrivilegeModel>>) response;
        List<PrivilegeModel> list = jsonObj.result_json;
        if (tag.equals("FRIST_f")) {
            view.showList(list);
        } else if (tag.equals("LOAD_MORE_l")) {
            view.appendData(list);
        } else if (tag.equals("REFRESH_r")) {
            view.setData(list);
        }
        if (list.size() < 12)
            handleEmptyState(list.size());
    }
}
