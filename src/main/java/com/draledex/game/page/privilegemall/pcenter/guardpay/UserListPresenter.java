/*
 * Presenter for one tagged request, user_list_enhance, built on BaseRequest. createObservable
 * starts the call, onSuccess passes result_json to AttentionView.showData, and a server error ends
 * paging or shows the empty message before reporting the error text.
 */
package com.draledex.game.page.privilegemall.pcenter.guardpay;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.mannger.net.ApiException;

import rx.Observable;

public class UserListPresenter extends BaseRequest {

    private AttentionView view;

    public UserListPresenter(AttentionView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException ex, String tag) {
        checkEmptyList(0);
        // Error text is shown only for the user-list tag; other tags still get the paging and
        // empty-state handling above.
        if(tag.equals("user_list_enhance")){
            view.showError(ex.getMessage());
        }

    }

    // Ends paging on load-more and shows the empty message for first load / refresh.
    private void checkEmptyList(int position) {
        if ("LOAD_MORE_l".equals(requestTag)) {
            view.setNoMore();
        }
        if (position == 0) {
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
        BaseEntity baseEntity = (BaseEntity) result;
        if (tag.equals("user_list_enhance")) {
                // Only result_json is passed on, so the view must cast it to the type it expects.
                view.showData(baseEntity.result_json);


        }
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
    protected Observable createObservable(RequestBody params, String tag) {
        // Any other tag returns null.
        if (tag.equals("user_list_enhance")){
        return getApiService().getAttention(getParams("user_list_enhance"),params);
        }
return null;
    }


}
