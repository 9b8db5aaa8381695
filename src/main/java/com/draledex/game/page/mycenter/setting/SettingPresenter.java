package com.draledex.game.page.mycenter.setting;

import c.aa;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.view.BaseView;
import com.draledex.game.mannger.exception.ApiException;

/**
 * Presenter for the settings screen. It issues no requests of its own.
 */
public class SettingPresenter extends BaseRequest {

    private BaseView view;

    public SettingPresenter(BaseView view){
        this.view = view;
    }

    @Override
    protected rx.b_2 createObservable(aa params, String work) {
        // Returns null for every work tag, since this screen makes no requests.
        return null;
    }

    @Override
    protected void onServerError(ApiException ex, String work) {
    }

    @Override
    protected void onEmpty() {

    }
}
