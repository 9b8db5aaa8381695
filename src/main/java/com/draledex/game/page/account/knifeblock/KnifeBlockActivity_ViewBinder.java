/*
 * Turns a bind request into a new KnifeBlockActivityUnbinder; bind casts the target to
 * KnifeBlockActivity, so passing any other object throws ClassCastException.
 */
package com.draledex.game.page.account.knifeblock;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class KnifeBlockActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return createUnbinder(finder, (KnifeBlockActivity) target, source);
  }

  public Unbinder createUnbinder(Finder finder, KnifeBlockActivity target, Object source) {
    return new KnifeBlockActivityUnbinder<>(target, finder, source);
  }
}
