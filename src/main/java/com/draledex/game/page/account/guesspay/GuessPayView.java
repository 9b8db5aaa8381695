/*
 * Callbacks that GuessPayPresenter uses to hand each request's outcome to the guess-pay screen,
 * one per kind of result plus an error message.
 */
package com.draledex.game.page.account.guesspay;

import com.draledex.game.base.view.BaseView;
import com.draledex.game.beans.ProdModel;
import com.draledex.game.page.account.PingResponse;

import java.util.ArrayList;

public interface GuessPayView extends BaseView {
    void showExchangeResult(Object o);

    void showProdList(ArrayList<ProdModel> prod_list);

    void showPing(PingResponse body);

    void showBalance(Object body);

    void showError(String message);
}
