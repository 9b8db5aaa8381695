/*
 * Entry point that Butter Knife calls to bind a TencentPlayerActivity: it builds a
 * TencentPlayerActivityBinder, whose constructor does all the lookups, and returns it as the
 * Unbinder.
 */
package com.draledex.game.page.live.video;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public final class TencentPlayerActivity_ViewBinder implements ViewBinder<TencentPlayerActivity> {
  @Override
  public Unbinder bind(Finder finder, TencentPlayerActivity target, Object source) {
    return new TencentPlayerActivityBinder<>(target, finder, source);
  }
}
