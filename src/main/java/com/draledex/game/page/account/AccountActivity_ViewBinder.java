/*
 * Butter Knife entry point that binds an AccountActivity by creating an AccountActivityUnbinder,
 * which does the view lookups.
 */
package com.draledex.game.page.account;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AccountActivity_ViewBinder implements ViewBinder<AccountActivity> {
  @Override public Unbinder bind(Finder finder, AccountActivity target, Object source) {
    return new AccountActivityUnbinder<>(target, finder, source);
  }
}
