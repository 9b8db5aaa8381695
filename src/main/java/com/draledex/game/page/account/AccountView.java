/*
 * Callbacks through which AccountPresenter hands the balance, the product list and the recharge
 * response to the activity.
 */
package com.draledex.game.page.account;

import com.draledex.game.base.view.BaseView;
import com.draledex.game.beans.ProdModel;

import java.util.ArrayList;

public interface AccountView extends BaseView {
    void showAccount(Object object);

    void showProdList(ArrayList<ProdModel> prodModelArrayList);

    void showPaymentResult(PingResponse json);
}
