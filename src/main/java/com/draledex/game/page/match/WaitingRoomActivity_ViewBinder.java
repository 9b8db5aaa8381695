/*
 * Butter Knife entry point for WaitingRoomActivity: bind just delegates to createUnbinder, whose
 * unbinder constructor does all the view lookups and listener wiring immediately.
 */
package com.draledex.game.page.match;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WaitingRoomActivity_ViewBinder implements ViewBinder<WaitingRoomActivity> {
  @Override
  public Unbinder bind(Finder finder, WaitingRoomActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, WaitingRoomActivity target, Object source) {
    return new WaitingRoomActivityUnbinder<>(target, finder, source);
  }
}
