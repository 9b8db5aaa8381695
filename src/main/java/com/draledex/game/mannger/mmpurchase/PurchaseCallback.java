/*
 * Handler that turns the purchase SDK's init result into UI work: message 10000, posted by
 * PurchaseListener.onInitFinish, hides the loading view and calls retryPay with the reason text
 * carried in msg.obj, while any other what code is ignored.
 */
package com.draledex.game.mannger.mmpurchase;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.draledex.game.base.BaseMVPActivity;

/**
 * <br>
 * 类描述: 初始化结果回调 <br>
 */
public class PurchaseCallback extends Handler {
    private BaseMVPActivity activity = null;

    /**
     * The argument must be a BaseMVPActivity, or the cast throws.
     */
    public PurchaseCallback(Activity activity) {
        this.activity = (BaseMVPActivity) activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 10000:
                activity.hideLoading();
                activity.retryPay((String) msg.obj);
                break;
        }
    }

}
