/*
 * Sends the two requests of the frame-management screen and passes their results to a ManageView.
 * createObservable maps each tag to an API call. onSuccess unwraps result_json and calls onResult
 * with the same tag, and server errors reach onError as a message.
 */
package com.draledex.game.page.mycenter.privilegemanage;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.mannger.net.ApiException;

public class ManagePresenter extends BaseRequest {

    /**
     * The screen that receives results, set once in the constructor.
     */
    ManageView view;

    public ManagePresenter(ManageView loginView) {
        view = loginView;
    }

    @Override
    protected void onEmpty() {

    }

    @Override
    protected void onServerError(ApiException ex, String tag) {
       // Only the message is forwarded. The tag is dropped.
       view.onError(ex.getMessage());
    }

    @Override
    protected void onSuccess(Object object, String tag) {
        super.onSuccess(object, tag);
        // Both tags unwrap result_json from the BaseEntity. Other tags are ignored here.
        if (tag.equals("vip_user_init_enhance")) {
            BaseEntity msgRes = (BaseEntity) object;
            view.onResult(msgRes.result_json,tag);
        }
        else if(tag.equals("vip_icon_frame_user_change")){
            BaseEntity msgRes = (BaseEntity) object;
            view.onResult(msgRes.result_json,tag);
        }
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        // The tag name is also passed to getParams. Any tag other than these two yields null.
        if (tag.equals("vip_user_init_enhance"))
            return getApiService().getMallManager(getParams("vip_user_init_enhance"), params);
        else if(tag.equals("vip_icon_frame_user_change"))
            return getApiService().fetchShowText(getParams("vip_icon_frame_user_change"), params);
        return null;
    }
}
