/*
 * Sends the four network requests of FramePayActivity and routes each reply back to the view by
 * tag. createObservable maps vip_icon_frame_details and vip_icon_frame_order to API calls that
 * also receive getParams for the tag, and it maps the two SMS tags to calls that take only the
 * body; an unmatched tag yields null. onSuccess and onServerError compare the same tag strings to
 * choose the view callback.
 */
package com.draledex.game.page.privilegemall.pcenter.framepay;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.mannger.net.ApiException;

public class FramePayPresenter extends BaseRequest {


    private FramePayView view;


    public FramePayPresenter(FramePayView view) {
        this.view = view;
    }
    @Override
    protected void onServerError(ApiException e, String tag) {
        // updateLoadState always runs with a count of 0 here, so a FRIST_f or REFRESH_r request
        // tag shows the empty message before the tag-specific handling.
        updateLoadState(0);

        // Only the order and details tags pass server errors on to the view; the order gets the
        // error code, which the activity checks for -14, and the details get the message.
        if (tag.equals("vip_icon_frame_order")) {
            view.onPayFailed(e.getCode());
        }

        if (tag.equals("vip_icon_frame_details")) {
            view.onDetailsError(e.getMessage());
        }

    }

    //加载state
    private void updateLoadState(int count) {
        // requestTag is inherited state and is separate from the tag argument that the callbacks
        // receive.
        if("LOAD_MORE_l".equals(requestTag)){
            view.setNoMore();
        }
        if(count==0){
            if(requestTag.equals("FRIST_f")){
                view.showEmptyMessage("没有数据");
            }
            if(requestTag.equals("REFRESH_r")){
                view.showEmptyMessage("没有数据");
            }
        }
    }

    @Override
    protected void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);
        if (tag.equals("vip_icon_frame_details")) {
            // The details reply is unwrapped so the view receives result_json as the FramePayBean,
            // while the other tags pass on the raw result, which onSmsResult casts to IpaResponse.
            BaseEntity<FramePayBean> listBaseEntity = (BaseEntity<FramePayBean>) result;
            view.showFrameDetails(listBaseEntity.result_json);
        }

        if (tag.equals("vip_icon_frame_order")) {
            view.onPaySuccess(result);
        }

        if(tag.equals("vip_member_sms")){
            view.onSmsResult(result);
        }

        if(tag.equals("vip_sms_succ")){
            view.onSmsSuccess();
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
        rx.Observable observable = null;

        if (tag.equals("vip_icon_frame_details")) { //头像框 商品详情
            observable = getApiService().getFramePay(getParams("vip_icon_frame_details"),params);
        }

        if (tag.equals("vip_icon_frame_order")) { //刀币购买头像框
            observable = getApiService().submitFramePay(getParams("vip_icon_frame_order"),params);
        }
        if(tag.equals("vip_member_sms")){
            observable = getApiService().createMmPayment(params);
        }
        if(tag.equals("vip_sms_succ")){
            observable = getApiService().handleMmCallback(params);
        }
        return observable;
    }

}
