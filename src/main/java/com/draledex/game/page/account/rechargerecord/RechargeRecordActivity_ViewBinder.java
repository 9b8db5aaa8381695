/*
 * Butter Knife entry point for RechargeRecordActivity. bind hands off to createUnbinder, which
 * does every lookup by building a RechargeRecordActivityUnbinder and returns it so the caller can
 * unbind later.
 */
package com.draledex.game.page.account.rechargerecord;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RechargeRecordActivity_ViewBinder implements ViewBinder<RechargeRecordActivity> {
  @Override
  public Unbinder bind(Finder finder, RechargeRecordActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, RechargeRecordActivity target,
      Object source) {
    return new RechargeRecordActivityUnbinder<>(target, finder, source);
  }
}
