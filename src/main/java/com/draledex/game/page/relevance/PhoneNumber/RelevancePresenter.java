/*
 * Runs the two phone-binding requests for a RelevanceView, choosing the API call by tag and
 * mapping results back to the view. "actcode" asks for a verification code and reports onCodeSent.
 * "relevance_phone" binds the number and passes the server's result_json to onPhoneBound.
 */
package com.draledex.game.page.relevance.PhoneNumber;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.mannger.net.ApiException;

import rx.Observable;

public class RelevancePresenter extends BaseRequest {
    public RelevanceView view;

    public RelevancePresenter(RelevanceView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        // Every server error goes to showError whatever the tag, which also closes the loading
        // dialog.
        view.showError(e.getMessage());
    }

    @Override
    protected void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);
        if (tag.equals("relevance_phone")) {
            // result_json must be a String here, or the cast throws ClassCastException.
            BaseEntity entity = (BaseEntity) result;
            view.onPhoneBound((String) entity.result_json);
        } else if (tag.equals("actcode")) {
            view.onCodeSent();
        }
    }

    /**
     * Gives no view callback, so an empty response leaves the activity's loading dialog as it is.
     */
    @Override
    protected void onEmpty() {

    }

    @Override
    protected Observable createObservable(RequestBody params, String tag) {
        if (tag.equals("relevance_phone")) {
            return getApiService().fetchPhoneText(getParams("relevance_phone"), params);
        } else if (tag.equals("actcode")){
            return getApiService().fetchVerifyText(getParams("actcode"), params);
        }
        // Unknown tag keys get a null observable.
        return null;
    }
}
