/*
 * View contract that adds VIP info display to BaseView for the privilege mall presenter.
 */
package com.draledex.game.page.privilegemall;

import com.draledex.game.base.view.BaseView;

interface PrivilegeMallView extends BaseView {
    void showVipInfo(Object object);
}
