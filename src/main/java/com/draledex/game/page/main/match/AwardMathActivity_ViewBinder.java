/*
 * Butter Knife binder for AwardMathActivity, whose bind returns a new AwardMathBinding built from
 * the finder, target and source as the Unbinder.
 */
package com.draledex.game.page.main.match;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AwardMathActivity_ViewBinder implements ViewBinder<AwardMathActivity> {
  @Override
  public Unbinder bind(Finder finder, AwardMathActivity target, Object source) {
    return new AwardMathBinding<>(target, finder, source);
  }
}
