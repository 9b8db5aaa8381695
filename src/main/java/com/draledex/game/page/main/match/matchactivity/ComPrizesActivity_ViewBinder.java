/*
 * Butter Knife binder for ComPrizesActivity: bind forwards to bindActivity, which returns a new
 * ComPrizesBinder built from the target, finder and source as the Unbinder.
 */
package com.draledex.game.page.main.match.matchactivity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ConstantConditions")
public final class ComPrizesActivity_ViewBinder implements ViewBinder<ComPrizesActivity> {

  @Override public Unbinder bind(Finder finder, ComPrizesActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, ComPrizesActivity target, Object source) {
    return new ComPrizesBinder<>(target, finder, source);
  }
}
