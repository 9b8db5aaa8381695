/*
 * Butter Knife binder for ComPrizesActivity_new: bind delegates to bindActivity, which builds and
 * returns a ComPrizesNewBinder for the target, finder and source as the Unbinder.
 */
package com.draledex.game.page.main.match.matchactivity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ConstantConditions")
public final class ComPrizesActivity_new_ViewBinder implements ViewBinder<ComPrizesActivity_new> {

  @Override public Unbinder bind(Finder finder, ComPrizesActivity_new target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, ComPrizesActivity_new target, Object source) {
    return new ComPrizesNewBinder<>(target, finder, source);
  }
}
