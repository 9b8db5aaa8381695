// Stand-in for China Mobile's MM in-app purchase SDK (mm.purchasesdk.OnPurchaseListener): the answers of
// Purchase. Codes are Purchase's code strings (see Purchase.getReason).
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onAfterApply();

    void onAfterDownload();

    void onBeforeApply();

    void onBeforeDownload();

    void onBillingFinish(String code, HashMap result);

    void onInitFinish(String code);

    void onQueryFinish(String code, HashMap result);

    void onUnsubscribeFinish(String code);
}
