// Stand-in for China Mobile's MM in-app purchase SDK (mm.purchasesdk.Purchase). A billing stand-in: MM billing
// goes through the operator's SMS/billing service, which this machine does not have. init answers onInitFinish
// with INIT_OK; order answers onBillingFinish with ORDER_NOT_PAID (no billing channel) and a null map. Answers
// come on the main looper. Test side: answerPaidForTest(true) makes order answer ORDER_OK with the order details
// ("OrderId", "Paycode", "TradeID", "OrderType"); a monthly product (a paycode starting with "monthly") answers
// MONTHLY_OK with "LeftDay" (the month's 30 days) as well.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Purchase {
    public static final String INIT_OK = "1010000";
    public static final String ORDER_OK = "1020000";
    public static final String MONTHLY_OK = "1030000";
    public static final String ORDER_NOT_PAID = "1060000";
    public static final String NOT_INITIALISED = "1070000";

    private static Purchase instance;
    private static boolean answerPaid;

    private String appId;
    private String appKey;
    private boolean inited;

    private Purchase() {
    }

    public static synchronized Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }
        return instance;
    }

    /** Test side: true makes order answer ORDER_OK; false (the default) answers unpaid. */
    public static synchronized void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /** A readable text for a code of this SDK. */
    public static String getReason(String code) {
        if (INIT_OK.equals(code)) {
            return "初始化成功";
        }
        if (ORDER_OK.equals(code) || MONTHLY_OK.equals(code)) {
            return "订购成功";
        }
        if (ORDER_NOT_PAID.equals(code)) {
            return "订购失败：本机没有计费通道，未支付";
        }
        if (NOT_INITIALISED.equals(code)) {
            return "订购失败：计费未初始化";
        }
        return "未知结果(" + code + ")";
    }

    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void init(Context context, final OnPurchaseListener listener) {
        inited = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitFinish(INIT_OK);
                }
            }
        });
    }

    /** Orders paycode; the answer comes to listener.onBillingFinish. */
    public void order(Context context, final String paycode, final String tradeId, int quantity, String orderId,
                      boolean needQuery, final OnPurchaseListener listener) {
        final boolean paid;
        synchronized (Purchase.class) {
            paid = answerPaid;
        }
        final boolean ready = inited;
        final String order = orderId != null && !orderId.isEmpty() ? orderId : UUID.randomUUID().toString().replace("-", "");
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!ready) {
                    listener.onBillingFinish(NOT_INITIALISED, null);
                } else if (paid) {
                    HashMap<String, String> result = new HashMap<>();
                    result.put("OrderId", order);
                    result.put("Paycode", paycode);
                    result.put("TradeID", tradeId);
                    result.put("OrderType", "0");
                    boolean monthly = paycode != null && paycode.startsWith("monthly");
                    if (monthly) {
                        result.put("LeftDay", "30");
                    }
                    listener.onBillingFinish(monthly ? MONTHLY_OK : ORDER_OK, result);
                } else {
                    listener.onBillingFinish(ORDER_NOT_PAID, null);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
