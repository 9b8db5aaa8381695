/*
 * Runs the two requests of the change-details screen through BaseRequest and routes each result to
 * a ChangeDetailsView by its tag. createObservable maps "get_upload_sign" and "user_edit" to their
 * API calls. For the sign request, onSuccess stores four upload keys in static FileUploader fields
 * and then calls onSignReady, so uploads should wait for that callback. Server errors always run
 * the empty-hint check, but only an edit failure passes the server message to the view.
 */
package com.draledex.game.page.mycenter.changedetails;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.UploadSign;
import com.draledex.game.mannger.FileUploader;
import com.draledex.game.mannger.net.ApiException;

public class ChangeDetailsPresenter extends BaseRequest {

    /**
     * Set once in the constructor; every callback goes to it.
     */
    private ChangeDetailsView view;
    /**
     * Tags are compared with equals throughout, so a request must use exactly these strings for
     * its result to be handled.
     */
    public static String GET_UPLOAD_SIGN_TAG = "get_upload_sign";
    public static String USER_EDIT_TAG = "user_edit";

    public ChangeDetailsPresenter(ChangeDetailsView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        showEmptyHint(0);
        if (tag.equals(USER_EDIT_TAG)){
            view.showError(e.getMessage());
        }
    }

    /**
     * Reads the inherited requestTag: a load-more request tells the view there are no more pages.
     * With type 0, a first-load or refresh request shows the fixed empty message.
     */
    private void showEmptyHint(int type){
        if ("LOAD_MORE_l".equals(requestTag)){
            view.setNoMore();
        }
        if (type == 0) {
            if(requestTag.equals("FRIST_f")){
                view.showEmptyMessage("\u6ca1\u6709\u6570\u636e");
            }
            if(requestTag.equals("REFRESH_r")){
                view.showEmptyMessage("\u6ca1\u6709\u6570\u636e");
            }
        }

    }

    @Override
    protected void onEmpty() {
        // An empty response is reported to the view as a network error, not as an empty list.
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable throwable, String tag) {
        super.onError2(throwable, tag);
        // Runs after the base handling, so the view always hears of the failure last.
        view.onLoadFailed();
    }

    @Override
    protected void onSuccess(Object object, String tag) {
        super.onSuccess(object, tag);
        if (tag.equals(GET_UPLOAD_SIGN_TAG)){
            // For this tag result_json is cast to UploadSign; each of the four keys below is read
            // from it.
            BaseEntity entity = (BaseEntity) object;
            FileUploader.authKeyUserCard = ((UploadSign) entity.result_json).usercard;
            FileUploader.authKeyDefault = ((UploadSign) entity.result_json).usericon;
            FileUploader.authKeyRoomPicture = ((UploadSign) entity.result_json).roompicture;
            FileUploader.authKeyVideo = ((UploadSign) entity.result_json).video;
            // Called only after all four keys are stored, so a view starting an upload here sees
            // the new keys.
            view.onSignReady();
        }else if(tag.equals(USER_EDIT_TAG)){
            view.onEditSuccess(object);
        }
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        // Each tag has its own call and its own key passed to getParams; any other
        // tag yields null.
        if (tag.equals(GET_UPLOAD_SIGN_TAG)){
            return getApiService().getUploadSign(getParams(GET_UPLOAD_SIGN_TAG),params);

        }else if (tag.equals(USER_EDIT_TAG)){
            return getApiService().fetchProfileText(getParams(USER_EDIT_TAG),params);
        }
        return null;
    }
}
