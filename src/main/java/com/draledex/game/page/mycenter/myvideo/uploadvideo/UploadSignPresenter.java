/*
 * Fetches upload signatures from the server and stores them in the shared uploader. A caller sends
 * request with UPLOAD_SIGN_ACTION; createObservable turns that action into the getUploadSign API
 * call. On success, onSuccess copies the four returned keys into FileUploader's static fields and
 * only then calls onSignReceived, so an upload retried from that callback sees the new keys.
 * Server errors and empty results do nothing here.
 */
package com.draledex.game.page.mycenter.myvideo.uploadvideo;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.UploadSign;
import com.draledex.game.mannger.FileUploader;
import com.draledex.game.mannger.net.ApiException;

public class UploadSignPresenter extends BaseRequest {

    /**
     * Both createObservable and onSuccess match on this action name. Any other action gets a null
     * observable and no handling on success.
     */
    public static String UPLOAD_SIGN_ACTION="get_upload_sign";
    private UploadVideoView view;

    public UploadSignPresenter(UploadVideoView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException e, String action) {
    }

    @Override
    protected void onEmpty() {
    }

    @Override
    protected void onSuccess(Object entity, String action) {
        super.onSuccess(entity, action);
        if(action.equals(UPLOAD_SIGN_ACTION)){
            // The cast assumes the getUploadSign response for this action is a BaseEntity wrapping
            // an UploadSign.
            BaseEntity<UploadSign> entity1= (BaseEntity<UploadSign>) entity;
            FileUploader.authKeyUserCard = entity1.result_json.usercard;
            FileUploader.authKeyDefault = entity1.result_json.usericon;
            FileUploader.authKeyRoomPicture = entity1.result_json.roompicture;
            FileUploader.authKeyVideo = entity1.result_json.video;
            view.onSignReceived();
        }
    }

    @Override
    protected rx.Observable createObservable(RequestBody body, String action) {
        rx.Observable observable = null;
        if(action.equals(UPLOAD_SIGN_ACTION)){
            observable = getApiService().getUploadSign( getParams(UPLOAD_SIGN_ACTION), body);
        }
        return observable;
    }
}
