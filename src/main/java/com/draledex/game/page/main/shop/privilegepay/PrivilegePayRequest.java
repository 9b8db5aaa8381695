/*
 * Acts as the pay screen's presenter for three request tags: membership details, SMS order and
 * Ping++ order. createObservable picks the API call for a tag. onSuccess unwraps the reply and
 * passes it to the view, and onServerError maps failures to view callbacks. The view that is
 * passed in receives every result.
 */
package com.draledex.game.page.main.shop.privilegepay;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.page.account.PingResponse;

public class PrivilegePayRequest extends BaseRequest {
    PrivilegePayView view;
    public PrivilegePayRequest(PrivilegePayView view)
    {
        this.view = view;
    }

    /**
     * A Ping++ order failure only hides loading and calls onLoadFailed, with no message shown.
     */
    @Override
    protected void onServerError(ApiException e, String tag)
    {
        if (tag.equals("pingxx_order"))
        {
            view.hideLoading();
            view.onLoadFailed();
        }else if (tag.equals("mm_monthly_order"))
        {
            // For the SMS order, server code "-17" routes to onPhoneNotBound, which opens phone
            // binding; any other code shows the exception message.
            if (e.getErrResponse().getCode().equals("-17")) {
                view.onPhoneNotBound();
            } else {
                view.showError(e.getMessage());
            }
        }else
        {
            view.showError(e.getMessage());
        }
    }

    @Override
    protected void onEmpty() {

    }

    /**
     * Details and SMS replies pass on BaseEntity.result_json, while a Ping++ reply is itself the
     * PingResponse.
     */
    @Override
    protected void onSuccess(Object entity, String tag)
    {
        super.onSuccess(entity, tag);
        if (tag.equals("vip_member_info_details_enhance"))
        {
            BaseEntity entity1 = (BaseEntity) entity;
            view.onDataLoaded(entity1.result_json, tag);
        }else if (tag.equals("mm_monthly_order"))
        {
            BaseEntity entity1 = (BaseEntity) entity;
            view.onDataLoaded(entity1.result_json, tag);

        }else if(tag.equals("pingxx_order"))
        {
            PingResponse pingResponse = (PingResponse)entity;
            view.onPingResponse(pingResponse);
        }
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        if (tag.equals("vip_member_info_details_enhance"))
        {
            return getApiService().getMemberPay(getParams("vip_member_info_details_enhance"), params);

        }else if (tag.equals("mm_monthly_order"))
        {
            return getApiService().getAmGame(getParams("mm_monthly_order"), params);

        } else if (tag.equals("pingxx_order"))
        {
            return getApiService().createOrder(params);
        }
        // An unknown tag returns null instead of an observable.
        return  null;
    }
}
