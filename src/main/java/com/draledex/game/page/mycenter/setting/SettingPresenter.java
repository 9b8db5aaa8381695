/*
 * Presenter for the settings screen that issues no network calls. createObservable yields null for
 * any tag, and the error and empty callbacks do nothing.
 */
package com.draledex.game.page.mycenter.setting;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.view.BaseView;
import com.draledex.game.mannger.net.ApiException;

public class SettingPresenter extends BaseRequest {

    private BaseView view;

    /**
     * Takes the activity as its BaseView.
     */
    public SettingPresenter(BaseView view){
        this.view = view;
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        // Returns null for every tag, since this screen makes no requests.
        return null;
    }

    @Override
    protected void onServerError(ApiException ex, String tag) {
    }

    @Override
    protected void onEmpty() {

    }
}
