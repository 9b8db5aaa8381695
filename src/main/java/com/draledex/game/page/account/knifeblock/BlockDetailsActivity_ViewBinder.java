/*
 * Turns a bind request into a BlockDetailsActivityUnbinder, which binds in its constructor; bind
 * casts the target, so passing any other object throws ClassCastException.
 */
package com.draledex.game.page.account.knifeblock;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BlockDetailsActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return createUnbinder(finder, (BlockDetailsActivity) target, source);
  }

  public Unbinder createUnbinder(Finder finder, BlockDetailsActivity target, Object source) {
    return new BlockDetailsActivityUnbinder<>(target, finder, source);
  }
}
