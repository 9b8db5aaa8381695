/*
 * Issues both nickname requests and sends their results to an EditNickView by tag.
 * createObservable chooses the API call for each tag, and onSuccess and onServerError send the
 * result or error message to the matching view method. handleLoadState reacts to the inherited
 * requestTag.
 */
package com.draledex.game.page.mycenter.editnick;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.mannger.net.ApiException;

public class EditNickPresenter extends BaseRequest {
    private EditNickView view;

    /**
     * The same string selects the API call in createObservable and routes replies in onSuccess and
     * onServerError.
     */
    public static String editNickTag = "user_edit";

    public EditNickPresenter(EditNickView view) {
        this.view = view;
    }


    @Override
    protected void onServerError(ApiException exception, String tag) {
        // Runs before the tag dispatch, so list-loading tags also get their empty or no-more state
        // on a server error.
        handleLoadState(0);
        if (tag.equals(editNickTag)) {
            view.showEditError(exception.getMessage());
        } else if (tag.equals("edit_nick_init")) {
            view.showInitError(exception.getMessage());
        }
    }

    /**
     * Checks the inherited requestTag rather than the callback's tag; the empty message is shown
     * only when code is 0.
     */
    private void handleLoadState(int code) {
        //加载更多的取消
        if ("LOAD_MORE_l".equals(requestTag)) {
            view.setNoMore();
        }
        if (code == 0) {
            //首次获取数据取消后
            if (requestTag.equals("FRIST_f")) {
                view.showEmptyMessage("没有数据");
            }
            // 刷新数据取消后
            if (requestTag.equals("REFRESH_r")) {
                view.showEmptyMessage("没有数据");
            }
        }
    }

    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }

    @Override
    protected void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);
        BaseEntity entity = (BaseEntity) result;
        if (tag.equals("edit_nick_init")) {
            // Only result_json is passed on for init, while the edit branch passes the whole
            // result.
            view.showEditNickInfo(entity.result_json);
        } else if (tag.equals(editNickTag)) {
            view.onEditNickSuccess(result);
        }
    }

    //加载错误取消
    @Override
    protected void onError2(Throwable error, String tag) {
        super.onError2(error, tag);
        view.onLoadFailed();
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        if (tag.equals("edit_nick_init")) {
            return getApiService().getEditNick(getParams("edit_nick_init"),
                    params);
        } else if (tag.equals(editNickTag)) {
            return getApiService().fetchProfileText(getParams(editNickTag),
                    params);
        }
        // Tags other than the two nickname tags produce no observable.
        return null;
    }
}
