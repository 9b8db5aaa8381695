/*
 * Butter Knife's entry point for GuessPayActivity: bind hands the work to createBinding, which
 * returns a new GuessPayActivityUnbinder built from the target, finder and source.
 */
package com.draledex.game.page.account.guesspay;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GuessPayActivity_ViewBinder implements ViewBinder<GuessPayActivity> {
  @Override
  public Unbinder bind(Finder finder, GuessPayActivity target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, GuessPayActivity target, Object source) {
    return new GuessPayActivityUnbinder<>(target, finder, source);
  }
}
