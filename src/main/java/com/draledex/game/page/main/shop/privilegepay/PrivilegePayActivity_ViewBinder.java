/*
 * Butterknife calls bind here to bind a PrivilegePayActivity; all lookups and listeners are set up
 * by PrivilegePayActivityUnbinder.
 */
package com.draledex.game.page.main.shop.privilegepay;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PrivilegePayActivity_ViewBinder implements ViewBinder<PrivilegePayActivity> {
  @Override
  public Unbinder bind(Finder finder, PrivilegePayActivity target, Object source) {
    return new PrivilegePayActivityUnbinder<>(target, finder, source);
  }
}
