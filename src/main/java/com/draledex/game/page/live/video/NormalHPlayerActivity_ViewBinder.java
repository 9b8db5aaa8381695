/*
 * Entry point that Butter Knife calls to bind a NormalHPlayerActivity: it builds a
 * NormalHPlayerActivityBinder, whose constructor does all the lookups, and returns it as the
 * Unbinder.
 */
package com.draledex.game.page.live.video;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public final class NormalHPlayerActivity_ViewBinder implements ViewBinder<NormalHPlayerActivity> {
  @Override
  public Unbinder bind(Finder finder, NormalHPlayerActivity target, Object source) {
    return new NormalHPlayerActivityBinder<>(target, finder, source);
  }
}
