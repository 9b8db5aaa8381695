/*
 * Butter Knife ViewBinder for MemberPayActivity: bind passes the target, finder and source to a
 * new MemberPayUnbinder and returns it to the caller.
 */
package com.draledex.game.page.privilegemall.pcenter.memberpay;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MemberPayActivity_ViewBinder implements ViewBinder<MemberPayActivity> {
  @Override
  public Unbinder bind(Finder finder, MemberPayActivity target, Object source) {
    return new MemberPayUnbinder<>(target, finder, source);
  }
}
