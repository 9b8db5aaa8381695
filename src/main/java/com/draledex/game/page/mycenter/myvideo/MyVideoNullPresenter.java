package com.draledex.game.page.mycenter.myvideo;

import c.aa;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.mannger.http.ApiException;

/**
 * Presenter for MyVideoActivity, which needs only the inherited getUserInfo and never sends a
 * request. All hooks are no-ops.
 */
public class MyVideoNullPresenter extends BaseRequest {
    @Override
    protected rx.b_2 createObservable(aa params, String requestTAG) {
        return null;
    }

    @Override
    protected void onServerError(ApiException e, String requestTAG) {
        
    }

    @Override
    protected void onEmpty() {

    }
}
