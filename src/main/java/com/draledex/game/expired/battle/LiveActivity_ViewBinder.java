/*
 * Entry point ButterKnife calls to bind a LiveActivity. bind delegates to createUnbinder, which
 * builds a LiveActivityUnbinder whose constructor performs all view lookups at once, and the
 * caller later uses the returned Unbinder to release them.
 */
package com.draledex.game.expired.battle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LiveActivity_ViewBinder implements ViewBinder<LiveActivity> {
  @Override public Unbinder bind(Finder finder, LiveActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, LiveActivity target, Object source) {
    return new LiveActivityUnbinder<>(target, finder, source);
  }
}
