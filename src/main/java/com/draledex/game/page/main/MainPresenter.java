/*
 * Presenter for the main screen that sends three network requests through BaseRequest, each named
 * by a string tag, and passes their results to a MainView. createObservable chooses the API call
 * for a tag, and onSuccess casts the entity by the same tag and calls the matching view method.
 * Both switches must therefore list the same tags.
 */
package com.draledex.game.page.main;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.VersionModel;
import com.draledex.game.mannger.net.ApiException;

public class MainPresenter extends BaseRequest {
    private MainView view;

    public MainPresenter(MainView mainView) {
        this.view=mainView;
    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        if (tag.equals("stat_user_online")) {

        }
    }

    @Override
    protected void onSuccess(Object entity, String tag) {
        super.onSuccess(entity, tag);
        if (tag.equals("version_check")) {
            BaseEntity<VersionModel> result=(BaseEntity<VersionModel>)entity;
            view.showVersion(result.result_json);
        }else if (tag.equals("stat_user_online")) {
            BaseEntity<OnLineResponse> rs=(BaseEntity<OnLineResponse>)entity;
            view.showSign(rs.result_json.sign);
        } else if (tag.equals("submit_fight_result_remind")) {
            BaseEntity<Object> obj=(BaseEntity<Object>)entity;
            view.showOnlineStatus(obj.result_json);
        }
    }

    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable t, String tag) {
        super.onError2(t, tag);
        // Failures of stat_user_online never reach the view; every other tag triggers
        // onLoadFailed. A null tag throws here, as in the other tag checks.
        if(!tag.equals("stat_user_online"))
            view.onLoadFailed();
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        if (tag.equals("version_check")) {
            return getApiService().getVersion(getParams(tag), params);
        } else if (tag.equals("stat_user_online")) {
            return getApiService().getOnLine(getParams(tag), params);
        }else if (tag.equals("submit_fight_result_remind")) {
            return getApiService().getSfrRemindList(getParams(tag), params);
        }

        // Any tag not listed above yields no observable.
        return null;
    }
}
