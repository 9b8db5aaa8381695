package com.draledex.game.page.privilegemall.pcenter.memberpay;

import okhttp3.RequestBody;

import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.user.GiftDao;

import java.util.ArrayList;

/**
 * Presenter for opening membership. Each request is routed by its url key, so a key added here
 * must also be matched in createObservable and in onSuccess.
 */
public class MemberPayPresenter extends BaseRequest {

    private MemberPayView view;

    public MemberPayPresenter(MemberPayView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException errCode, String url) {
        // Runs for every server error, before the url-specific handling below.
        showEmptyState(0);

        if (url.equals("vip_member_order")) {//开通会员支付
            view.showErrorResponse(errCode.getErrResponse());
        } else if (url.equals("vip_member_info_details_enhance")) {//会员模版
            view.showToast(errCode.getMessage());
        } else if (url.equals("base_gift_list")) {//礼物列表
            view.hideLoading();
        }
    }

    private void showEmptyState(int state) {
        // Only this first comparison tolerates a null requestTag. With state 0, the two equals
        // calls below need requestTag to be non-null.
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
    protected void onSuccess(Object result, String url) {
        super.onSuccess(result, url);
        if (url.equals("vip_member_info_details_enhance")) {//会员模版
            BaseEntity entity = (BaseEntity) result;
            view.showInfo(entity.result_json);//信息
        } else if (url.equals("vip_member_order")) {//开通会员支付
            view.showOrderResult(result);
        } else if (url.equals("base_gift_list")) {//礼物列表
            BaseEntity entity = (BaseEntity) result;
            ArrayList<BaseGift> result_json = (ArrayList<BaseGift>) entity.result_json;

            GiftDao dao = GiftDao.getInstance(AppGlobals.appContext);
            // The local gift table is wiped before refilling, so it holds only the latest list. A
            // null result_json throws after the wipe and leaves the table empty.
            dao.deleteAll();
            for (BaseGift g : result_json) {
                dao.save(g);
            }
            view.showGiftList(result_json);
        } else if (url.equals("vip_member_sms")) {//开通会员验证码
            view.showSmsResult(result);
        } else if (url.equals("vip_sms_succ")) {//开通会员
            view.onSmsSuccess();
        }
    }

    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable errMsg, String tag) {
        super.onError2(errMsg, tag);
        view.onLoadFailed();
    }

    @Override
    protected rx.Observable createObservable(RequestBody requestParams, String url) {
        if (url.equals("vip_member_info_details_enhance")) {//会员详情
            return getApiService().getMemberPay(getParams(url), requestParams);
        } else if (url.equals("vip_member_order")) {//开通会员支付
            return getApiService().submitMemberPay(getParams(url), requestParams);
        } else if (url.equals("base_gift_list")) {//礼物列表
            return getApiService().getGiftList(getParams(url), requestParams);
        } else if (url.equals("vip_member_sms")) {//开通会员验证码
            return getApiService().createMmPayment(requestParams);
        } else if (url.equals("vip_sms_succ")) {//开通会员
            return getApiService().handleMmCallback(requestParams);
        }
        // An unknown url key yields a null observable.
        return null;
    }
}
