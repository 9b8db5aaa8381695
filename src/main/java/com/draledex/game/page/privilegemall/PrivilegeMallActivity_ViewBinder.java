/*
 * Butterknife binder for PrivilegeMallActivity; bind only delegates to createUnbinder, which
 * builds a PrivilegeMallActivityUnbinder that sets listView and both click handlers when it is
 * constructed.
 */
package com.draledex.game.page.privilegemall;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PrivilegeMallActivity_ViewBinder implements ViewBinder<PrivilegeMallActivity> {
  @Override
  public Unbinder bind(Finder finder, PrivilegeMallActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, PrivilegeMallActivity target, Object source) {
    return new PrivilegeMallActivityUnbinder<PrivilegeMallActivity>(target, finder, source);
  }
}
