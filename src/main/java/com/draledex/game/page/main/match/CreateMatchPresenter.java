/*
 * Issues the create-match screen's network requests by tag and routes their outcomes to a
 * CreateMatchView. createObservable maps each of four tags to an API call, using the tag as the
 * key for getParams, and the success and error callbacks switch on the same tag strings, so a new
 * request needs its tag handled in both places.
 */
package com.draledex.game.page.main.match;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.UploadSign;
import com.draledex.game.mannger.FileUploader;
import com.draledex.game.mannger.net.ApiException;

public class CreateMatchPresenter extends BaseRequest {

  private CreateMatchView view;

  public CreateMatchPresenter(CreateMatchView view){
    this.view = view;
  }

  /**
   * Shared tag for the upload-sign request; also the key given to getParams.
   */
  public static String uploadSignKey = "get_upload_sign";

  @Override
  protected void onServerError(ApiException e, String tag) {
    // An upload-sign failure reports to the view twice: onUploadSignFailed here and
    // onRequestFailed below, which runs for every tag.
    if(tag.equals(uploadSignKey)){
      view.onUploadSignFailed(e.getMessage());
    }
    view.onRequestFailed(e.getMessage());
  }

  @Override
  protected void onSuccess(Object result, String tag) {
    super.onSuccess(result, tag);
    if(tag.equals(uploadSignKey)){
      BaseEntity baseEntity = (BaseEntity) result;
      // The sign response fills four static FileUploader keys before onUploadSignSuccess fires, so
      // uploads started from that callback find them set.
      FileUploader.authKeyUserCard = ((UploadSign)baseEntity.result_json).usercard;
      FileUploader.authKeyDefault = ((UploadSign)baseEntity.result_json).usericon;
      FileUploader.authKeyRoomPicture = ((UploadSign)baseEntity.result_json).roompicture;
      FileUploader.authKeyVideo = ((UploadSign)baseEntity.result_json).video;

      view.onUploadSignSuccess();
    } else if(tag.equals("activ_create_various")){
      view.onCreateVariousSuccess();
    } else if(tag.equals("activ_create_init")){
      BaseEntity baseEntity = (BaseEntity) result;
      // activ_create_init and activ_award_list both end in onDataLoaded with the raw result_json,
      // and the view gets no tag to tell them apart.
      view.onDataLoaded(baseEntity.result_json);
    } else if(tag.equals("activ_award_list")){
      BaseEntity baseEntity = (BaseEntity) result;
      view.onDataLoaded(baseEntity.result_json);
    }
  }

  @Override
  protected void onEmpty() {
    view.showNetworkError();
  }

  @Override
  protected void onError2(Throwable e, String tag) {
    super.onError2(e, tag);
    view.onLoadFailed();
  }

  @Override
  protected rx.Observable createObservable(RequestBody params, String tag) {
    if(tag.equals("activ_create_various")){
      return getApiService().fetchSubmitText(getParams("activ_create_various"), params);
    }else if(tag.equals("activ_create_init")){
      return getApiService().getMatchInit(getParams("activ_create_init"), params);
    }else if(tag.equals(uploadSignKey)){
      return getApiService().getUploadSign(getParams(uploadSignKey),params);
    }else if(tag.equals("activ_award_list")){
      return getApiService().getPrivilegePriceList(getParams("activ_award_list"), params);
    }
    // Any tag not listed above yields null.
    return null;
  }
}
