/*
 * Builds and answers the two requests of the create-room screen, selected by action name.
 * createObservable turns an action into an API call, and onSuccess or onServerError route its
 * outcome to the CreateRoomView. A sign result stores its four keys in static FileUploader fields,
 * shared by every reader of those fields, before onUploadSignReady is called.
 */
package com.draledex.game.page.live.create;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.LiveModelP;
import com.draledex.game.beans.UploadSign;
import com.draledex.game.mannger.FileUploader;
import com.draledex.game.mannger.net.ApiException;

import rx.Observable;

public class CreateRoomPresenter extends BaseRequest {
    private CreateRoomView view;
    /**
     * The action names also serve as the keys passed to getParams.
     */
    public static String uploadSignAction="get_upload_sign";
    public static String roomCreateAction="room_create";

    public CreateRoomPresenter(CreateRoomView view){
        this.view=view;
    }

    @Override
    protected void onSuccess(Object result, String action) {
        super.onSuccess(result, action);
        if(action.equals(uploadSignAction)){
            BaseEntity baseEntity= (BaseEntity) result;
            // result must be a BaseEntity whose result_json is an UploadSign, or these casts throw
            // ClassCastException.
            FileUploader.authKeyUserCard=((UploadSign)baseEntity.result_json).usercard;
            FileUploader.authKeyDefault=((UploadSign)baseEntity.result_json).usericon;
            FileUploader.authKeyRoomPicture=((UploadSign)baseEntity.result_json).roompicture;
            FileUploader.authKeyVideo=((UploadSign)baseEntity.result_json).video;
            view.onUploadSignReady();
        } else if(action.equals(roomCreateAction)){
            BaseEntity baseEntity= (BaseEntity) result;
            LiveModelP model= (LiveModelP) baseEntity.result_json;
            view.onRoomCreated(model);
        }
    }

    @Override
    protected void onServerError(ApiException e, String action) {
        // Both actions show the message the same way; any other action is ignored.
        if(action.equals(uploadSignAction)){
            view.showError(e.getMessage());
        } else if(action.equals(roomCreateAction)){
            view.showError(e.getMessage());
        }
    }

    @Override
    protected void onEmpty() {

    }

    @Override
    protected Observable createObservable(RequestBody entityBody, String action) {
        if(action.equals(uploadSignAction)){
            return getApiService().getUploadSign(getParams(uploadSignAction),entityBody);
        }else if(action.equals(roomCreateAction)){//创建房间。
            return getApiService().getLiveModelP(getParams(roomCreateAction),entityBody);
        }
        // An unknown action gives null rather than a request.
        return null;
    }
}
