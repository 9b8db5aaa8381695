/*
 * A presenter that sends no requests: createObservable returns null and the error and empty
 * callbacks do nothing. MyVideoActivity keeps it only for the inherited getUserInfo.
 */
package com.draledex.game.page.mycenter.myvideo;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.mannger.net.ApiException;

public class MyVideoNullPresenter extends BaseRequest {
    @Override
    protected rx.Observable createObservable(RequestBody params, String requestTAG) {
        return null;
    }

    @Override
    protected void onServerError(ApiException e, String requestTAG) {
        
    }

    @Override
    protected void onEmpty() {

    }
}
