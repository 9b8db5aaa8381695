/*
 * Sends two network requests, told apart by tag string, and hands their results or failures to a
 * MallManageView. createObservable picks the API call for a tag, and onSuccess and onServerError
 * branch on the same two strings, so a new request needs a case in all three. Empty-list messages
 * depend on the inherited requestTag rather than the per-call tag.
 */
package com.draledex.game.page.privilegemall.mallmanage;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.mannger.net.ApiException;

/**
 * 更换头像框
 */
public class MallManagePresenter extends BaseRequest {
    /**
     * The screen receiving every callback; set once in the constructor.
     */
    private MallManageView view;

    public MallManagePresenter(MallManageView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        // The empty-state check runs before the tag-specific message, so both can appear for one
        // error.
        updateEmptyState(0);
        if (tag.equals("vip_user_init_enhance")){
            view.showInitMessage(e.getMessage());
        }else if (tag.equals("vip_icon_frame_user_change")){
            view.showIconFrameMessage(e.getMessage());
        }
    }
    /**
     * With requestTag "LOAD_MORE_l", setNoMore runs whatever the type is; with type 0 and
     * requestTag "REFRESH_r", only the empty message is shown.
     */
    private void updateEmptyState(int type) {
        if ("LOAD_MORE_l".equals(requestTag)) {
            view.setNoMore();
        }
        if (type == 0) {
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
        // An empty response is reported to the view as a network error.
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable e, String tag) {
        super.onError2(e, tag);
        view.onLoadFailed();
    }

    @Override
    protected void onSuccess(Object obj, String tag) {
        super.onSuccess(obj, tag);
        // The cast happens before the tag check, so every successful result must be a BaseEntity;
        // the first branch passes only result_json, the second passes the whole object.
        BaseEntity baseEntity = (BaseEntity) obj;
        if (tag.equals("vip_user_init_enhance")){
            view.showInitResult(baseEntity.result_json);
        }else if (tag.equals("vip_icon_frame_user_change")){
            view.showIconFrameResult(obj);
        }
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        if (tag.equals("vip_user_init_enhance")){
            return getApiService().getMallManager(getParams("vip_user_init_enhance"), params);
        }else if (tag.equals("vip_icon_frame_user_change")){
            return getApiService().fetchShowText(getParams("vip_icon_frame_user_change"), params);
        }
        // Any other tag yields no observable.
        return null;
    }

}
