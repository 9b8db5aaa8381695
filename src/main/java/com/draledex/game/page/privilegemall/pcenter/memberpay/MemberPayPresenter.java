/*
 * Drives the member-purchase screen by turning each request tag into an API call and routing the
 * reply back to a MemberPayView. createObservable picks the endpoint for a tag, and onSuccess or
 * onServerError later receive the same tag, so the five tag strings must match across these
 * methods. On success the gift list is also written to the local GiftDao store before it is shown.
 * Server errors first pass through showEmptyState, which reads the inherited requestTag to decide
 * on paging and empty messages.
 */
package com.draledex.game.page.privilegemall.pcenter.memberpay;

import okhttp3.RequestBody;

import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.user.GiftDao;

import java.util.ArrayList;

public class MemberPayPresenter extends BaseRequest {

    private MemberPayView view;

    public MemberPayPresenter(MemberPayView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException errCode, String tag) {
        // Runs for every server error, before the tag-specific handling below.
        showEmptyState(0);

        // Each tag reacts differently: an order failure hands the full error response to the view,
        // the template request shows the message as a toast, and the gift list only stops the
        // loading indicator.
        if (tag.equals("vip_member_order")) {//开通会员支付
            view.showErrorResponse(errCode.getErrResponse());
        } else if (tag.equals("vip_member_info_details_enhance")) {//会员模版
            view.showToast(errCode.getMessage());
        } else if (tag.equals("base_gift_list")) {//礼物列表
            view.hideLoading();
        }
    }

    /**
     * Checks the inherited requestTag, not the API tag: the load-more mode marks the list as
     * exhausted whatever the state, and with state 0 the first-load or refresh mode also shows the
     * no-data message.
     */
    private void showEmptyState(int state) {
        if ("LOAD_MORE_l".equals(requestTag)) {
            view.setNoMore();
        }
        if (state == 0) {
            if (requestTag.equals("FRIST_f")) {
                view.showEmptyMessage("没有数据");
            }
            if (requestTag.equals("REFRESH_r")) {
                view.showEmptyMessage("没有数据");
            }
        }
    }

    @Override
    protected void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);
        if (tag.equals("vip_member_info_details_enhance")) {//会员模版
            BaseEntity entity = (BaseEntity) result;
            view.showInfo(entity.result_json);//信息
        } else if (tag.equals("vip_member_order")) {//开通会员支付
            view.showOrderResult(result);
        } else if (tag.equals("base_gift_list")) {//礼物列表
            BaseEntity entity = (BaseEntity) result;
            ArrayList<BaseGift> result_json = (ArrayList<BaseGift>) entity.result_json;

            // deleteAll runs before the saves so that gifts from an earlier list are not kept
            // alongside this one; an empty list leaves nothing saved.
            GiftDao dao = GiftDao.getInstance(AppGlobals.appContext);
            dao.deleteAll();
            for (BaseGift g : result_json) {
                dao.save(g);
            }
            view.showGiftList(result_json);
        } else if (tag.equals("vip_member_sms")) {//开通会员验证码
            view.showSmsResult(result);
        } else if (tag.equals("vip_sms_succ")) {//开通会员
            view.onSmsSuccess();
        }
    }

    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable error, String tag) {
        super.onError2(error, tag);
        view.onLoadFailed();
    }

    @Override
    protected rx.Observable createObservable(RequestBody requestParams, String tag) {
        // The detail, order and gift-list endpoints get extra parameters from getParams(tag)
        // alongside the body, while the two SMS-payment calls send only the body.
        if (tag.equals("vip_member_info_details_enhance")) {//会员详情
            return getApiService().getMemberPay(getParams(tag), requestParams);
        } else if (tag.equals("vip_member_order")) {//开通会员支付
            return getApiService().submitMemberPay(getParams(tag), requestParams);
        } else if (tag.equals("base_gift_list")) {//礼物列表
            return getApiService().getGiftList(getParams(tag), requestParams);
        } else if (tag.equals("vip_member_sms")) {//开通会员验证码
            return getApiService().createMmPayment(requestParams);
        } else if (tag.equals("vip_sms_succ")) {//开通会员
            return getApiService().handleMmCallback(requestParams);
        }
        // An unknown tag key yields a null observable.
        return null;
    }
}
