/*
 * Butter Knife's entry point for AccountHomeActivity: bind hands the work to createBinding, which
 * returns a new AccountHomeActivityUnbinder; its constructor wires the clicks, and the caller
 * keeps it so it can unbind later.
 */
package com.draledex.game.page.account.accounthome;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AccountHomeActivity_ViewBinder implements ViewBinder<AccountHomeActivity> {
  @Override
  public Unbinder bind(Finder finder, AccountHomeActivity target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, AccountHomeActivity target, Object source) {
    return new AccountHomeActivityUnbinder<>(target, finder, source);
  }
}
