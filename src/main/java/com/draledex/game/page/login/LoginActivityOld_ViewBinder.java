/*
 * Returns a new LoginActivityOldUnbinder for the target, which performs all lookups and listener
 * wiring in its constructor.
 */
package com.draledex.game.page.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginActivityOld_ViewBinder implements ViewBinder<LoginActivityOld> {
  @Override
  public Unbinder bind(Finder finder, LoginActivityOld target, Object source) {
    return new LoginActivityOldUnbinder<>(target, finder, source);
  }
}
