/*
 * Presenter behind EditUserInfoActivity, reached through EditUserInfoView. createObservable maps
 * the "user_edit" tag to the fetchProfileText API call and returns null for any other tag. Success
 * and server-error messages are forwarded only for that tag, while failures and empty results
 * always reach the view. notifyListState reads the base class's requestTag to decide whether to
 * signal no-more or an empty-data message.
 */
package com.draledex.game.page.mycenter.edituserinfo;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.mannger.net.ApiException;

public class EditUserInfoPresenter extends BaseRequest {

    private EditUserInfoView view;

    public EditUserInfoPresenter(EditUserInfoView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        // Runs for every server error, before the tag check that decides whether the message is
        // shown.
        notifyListState(0);
        if (tag.equals(requestTag2)){
            view.showMessage(e.getMessage());
        }
    }

    private void notifyListState(int state) {
        // The constant-first comparison avoids dereferencing a null requestTag.
        if ("LOAD_MORE_l".equals(requestTag)) {
            view.setNoMore();
        }
        if (state == 0) {
            if (requestTag.equals("FRIST_f")) {
                view.showEmptyMessage("没有数据");
            }
            if (requestTag.equals("REFRESH_r")) {
                view.showEmptyMessage("没有数据");
            }
        }
    }

    @Override
    protected void onEmpty() {
        // An empty result is reported to the view as a network error.
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable throwable, String tag) {
        super.onError2(throwable, tag);
        view.onLoadFailed();
    }

    @Override
    protected void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);
        if (tag.equals(requestTag2)) {
            view.onSaveSuccess(result);
        }
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        // Passes the result of getParams for this tag together with the caller's JSON body.
        if(tag.equals(requestTag2)){
            return getApiService().fetchProfileText(getParams(requestTag2),params);
        }

        return null;
    }



    /**
     * Tag that selects the save request in createObservable, onSuccess and onServerError.
     */
    public static String requestTag2 = "user_edit";


}
