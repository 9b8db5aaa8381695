/*
 * Presenter behind the result-verification screen. createObservable maps each request tag to an
 * API call, and onSuccess routes each reply to the matching ResultVerifyView callback. Most
 * replies pass result_json through. The upload-sign reply instead stores four keys in static
 * fields of FileUploader, where all later users of that class can see them. Failures go to
 * onFailure for upload-sign requests and to onError for every other tag.
 */
package com.draledex.game.page.mycenter.competition;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.UploadSign;
import com.draledex.game.mannger.FileUploader;
import com.draledex.game.mannger.net.ApiException;

public class ResultVerifyPresenter extends BaseRequest
{

    private ResultVerifyView view;

    public ResultVerifyPresenter(ResultVerifyView view)
    {
        this.view = view;

    }

    @Override
    protected void onEmpty()
    {

    }

    /**
     * Splitting errors by tag lets the screen treat an upload-sign failure apart from every other
     * request.
     */
    @Override
    protected void onServerError(ApiException ex, String requestTag)
    {
        if (requestTag.equals("get_upload_sign"))
        {
            view.onFailure(ex.getMessage());
        }
        else
        {
            view.onError(ex.getMessage());
        }
    }

    @Override
    protected void onSuccess(Object data, String requestTag)
    {
        super.onSuccess(data, requestTag);

        // The cast to BaseEntity assumes the base request hands over its reply entity as data.
        if (requestTag.equals("activ_user_fight_list"))
        {
            BaseEntity entity = (BaseEntity) data;
            view.onSuccess(entity.result_json);
        }
        else if (requestTag.equals("activ_user_detail_list"))
        {
            BaseEntity entity = (BaseEntity) data;
            view.showAudList(entity.result_json);
        }
        else if (requestTag.equals("activ_fight_result_detail"))
        {
            BaseEntity entity = (BaseEntity) data;
            view.showFightDetail(entity.result_json);
        }
        else if (requestTag.equals("get_upload_sign"))
        {
            BaseEntity entity = (BaseEntity) data;
            // Each field is read from the same UploadSign reply. They are assigned before
            // onComplete so the view can rely on them once it is told.
            FileUploader.authKeyUserCard = ((UploadSign) entity.result_json).usercard;
            FileUploader.authKeyDefault = ((UploadSign) entity.result_json).usericon;
            FileUploader.authKeyRoomPicture = ((UploadSign) entity.result_json).roompicture;
            FileUploader.authKeyVideo = ((UploadSign) entity.result_json).video;
            view.onComplete();
        }
        else if (requestTag.equals("submit_fight_result"))
        {
            BaseEntity entity = (BaseEntity) data;
            view.onDataLoaded(entity.result_json, requestTag);
        }
        else if (requestTag.equals("activ_result_report"))
        {
            view.onError("投诉成功");
        }
        else if (requestTag.equals("decide_fight_result"))
        {
            view.onResultSubmitted();
        }
        else if (requestTag.equals("ob_abolish_activ"))
        {
            view.onDataLoaded(data,requestTag);
        }
    }

    /**
     * Each known tag maps to one API call with its own params. Any other tag returns null and
     * builds no request.
     */
    @Override
    protected rx.Observable createObservable(RequestBody param, String requestTag)
    {

        return requestTag.equals("activ_user_fight_list") ? getApiService().getAufList(getParams("activ_user_fight_list"), param)
                : requestTag.equals("activ_fight_result_detail") ? getApiService().getAfrDetail(getParams("activ_fight_result_detail"), param)
                : requestTag.equals("decide_fight_result") ? getApiService().fetchVerifyText(getParams("decide_fight_result"), param)
                : requestTag.equals("activ_user_detail_list") ? getApiService().getAudList(getParams("activ_user_detail_list"), param)
                : requestTag.equals("get_upload_sign") ? getApiService().getUploadSign(getParams("get_upload_sign"), param)
                : requestTag.equals("submit_fight_result") ? getApiService().fetchSubmitText(getParams("submit_fight_result"), param)
                : requestTag.equals("activ_result_report") ? getApiService().fetchAuditText(getParams("activ_result_report"), param)
                : requestTag.equals("ob_abolish_activ") ? getApiService().fetchCancelText(getParams("ob_abolish_activ"), param) : null;

    }
}
