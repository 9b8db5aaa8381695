/*
 * Butterknife entry point for WxNumberActivity: bind delegates to createUnbinder, which builds the
 * WxNumberActivityUnbinder that attaches the back-button listener and later releases it.
 */
package com.draledex.game.page.mycenter.wxinnumber;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WxNumberActivity_ViewBinder implements ViewBinder<WxNumberActivity> {
  @Override
  public Unbinder bind(Finder finder, WxNumberActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, WxNumberActivity target, Object source) {
    return new WxNumberActivityUnbinder<WxNumberActivity>(target, finder, source);
  }
}
