/*
 * The presenter calls these to hand the pay screen its results, errors, Ping++ responses and the
 * phone-not-bound case.
 */
package com.draledex.game.page.main.shop.privilegepay;

import com.draledex.game.base.view.BaseView;
import com.draledex.game.page.account.PingResponse;

public interface PrivilegePayView extends BaseView {
    void onPingResponse(PingResponse response);

    void onDataLoaded(Object entity1, String tag);

    void showError(String message);

    void onPhoneNotBound();
}
