/*
 * Receives the MM purchase SDK callbacks and routes their results back to the hosting
 * BaseMVPActivity. Init results travel as message 10000 through the shared PurchaseCallback
 * handler, which hides the loading view and retries payment. Billing results are gathered into a
 * string map handed to putOrderParams. Query and unsubscribe results are only printed. Each of the
 * four finish callbacks ends with the loading view hidden, and the four download and apply hooks
 * do nothing.
 */
package com.draledex.game.mannger.mmpurchase;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

@SuppressWarnings("rawtypes")
public class PurchaseListener implements OnPurchaseListener {
    private final String logTag = "IAPListener";
    private BaseMVPActivity activity = null;
    private PurchaseCallback callback;

    /**
     * The context must be a BaseMVPActivity, or the cast throws; callback is the handler that
     * onInitFinish posts to.
     */
    public PurchaseListener(Context context, PurchaseCallback callback) {
        this.activity = (BaseMVPActivity) context;
        this.callback = callback;
    }

    @Override
    public void onAfterApply() {

    }

    @Override
    public void onAfterDownload() {

    }

    @Override
    public void onBeforeApply() {

    }

    @Override
    public void onBeforeDownload() {

    }

    /**
     * Builds the map passed to putOrderParams, with bill_order_ok holding the raw code. For the
     * three listed codes, non-blank values from arg1 are copied under left_day, order_id, trade_id
     * and order_type, names shared with SReport's fields. Paycode goes only into the local result
     * text, never into the map.
     */
    @Override
    public void onBillingFinish(String code, HashMap arg1) {
        Log.d(logTag, "billing finish, status code = " + code);
        String result = "订购结果：订购成功";
        Message msg = callback.obtainMessage(10001);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("explain", "订购结果：订购成功");
        hashMap.put("bill_order_ok", code);
        if ("1030000".equalsIgnoreCase(code) || "1020000".equalsIgnoreCase(code) || "1090003".equalsIgnoreCase(code)) {// 订购结果代码
            if (arg1 != null) {
                String LeftDay = (String) arg1.get("LeftDay");
                // Null, empty or all-space values such as "  " are skipped, so a key is present
                // only when the SDK gave real text.
                if (LeftDay != null && LeftDay.trim().length() != 0) {
                    result += ",剩余时间 ： " + LeftDay;
                    hashMap.put("left_day", LeftDay);
                }

                String orderID = (String) arg1.get("OrderId");
                if (orderID != null && orderID.trim().length() != 0) {
                    result += ",OrderID ： " + orderID;
                    hashMap.put("order_id", orderID);
                }

                String paycode = (String) arg1.get("Paycode");
                if (paycode != null && paycode.trim().length() != 0) {
                    result += ",Paycode:" + paycode;
                }

                String teadeId = (String) arg1.get("TradeID");
                if (teadeId != null && teadeId.trim().length() != 0) {
                    result += ",tradeID:" + teadeId;
                    hashMap.put("trade_id", teadeId);
                }

                String orderType = (String) arg1.get("OrderType");
                if (orderType != null && orderType.trim().length() != 0) {
                    result += ",ORDERTYPE:" + orderType;
                    hashMap.put("order_type", orderType);
                }
            }
        } else {
            result = "订购结果：" + Purchase.getReason(code);
        }

        // Whichever branch ran, explain ends up as the reason text for code, replacing the value
        // put earlier; the detail text built into result is only printed below.
        result = "订购结果：" + Purchase.getReason(code);
        hashMap.put("explain", result);

        logParams(hashMap);

        activity.hideLoading();
        activity.putOrderParams(hashMap);

        System.out.println("code_-->" + code + "******" + result);
    }

    /**
     * Logs each entry under tag yzs, in HashMap iteration order rather than the order the keys
     * were put in.
     */
    private void logParams(HashMap<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            LogUtil.debug("yzs", "mm----->" + key + "-----value:" + value);
        }
    }

    /**
     * The reason text rides in msg.obj so that PurchaseCallback can pass it to retryPay on the
     * looper thread that the callback was created on.
     */
    @Override
    public void onInitFinish(String code) {
        Log.d(logTag, "Init finish, status code = " + code);
        String result = "初始化结果：" + Purchase.getReason(code);
        Message msg = callback.obtainMessage(10000);
        msg.obj = result;
        msg.sendToTarget();
    }

    /**
     * For 1050000, the non-blank LeftDay, OrderId and Paycode values from arg1 are appended; any
     * other code gives the SDK reason text. The result is only printed and is not passed to the
     * activity.
     */
    @Override
    public void onQueryFinish(String code, HashMap arg1) {
        Log.d(logTag, "license finish, status code = " + code);
        String result = "查询成功,该商品已购买";
        Message msg = callback.obtainMessage(10002);
        if (code.compareTo("1050000") != 0) {
            result = "查询结果：" + Purchase.getReason(code);
        } else {
            String LeftDay = (String) arg1.get("LeftDay");
            if (LeftDay != null && LeftDay.trim().length() != 0) {
                result = "查询成功,该商品已购买,剩余时间 ： " + LeftDay;
            }
            String orderID = (String) arg1.get("OrderId");
            if (orderID != null && orderID.trim().length() != 0) {
                result += ",OrderID ： " + orderID;
            }
            String paycode = (String) arg1.get("Paycode");
            if (paycode != null && paycode.trim().length() != 0) {
                result += ",Paycode:" + paycode;
            }
        }
        System.out.println(result);
        activity.hideLoading();
    }

    @Override
    public void onUnsubscribeFinish(String code) {
        String result = "退订结果：" + Purchase.getReason(code);
        System.out.println(result);
        activity.hideLoading();
    }
}
