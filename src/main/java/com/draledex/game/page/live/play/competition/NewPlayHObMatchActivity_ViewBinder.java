/*
 * Implements the Butter Knife ViewBinder interface. bind forwards to bindActivity, whose new
 * binding does every lookup and is returned as the Unbinder the caller must later unbind.
 */
package com.draledex.game.page.live.play.competition;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewPlayHObMatchActivity_ViewBinder implements ViewBinder<NewPlayHObMatchActivity> {
  @Override
  public Unbinder bind(Finder finder, NewPlayHObMatchActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, NewPlayHObMatchActivity target, Object source) {
    return new NewPlayHObMatchActivityBinding<>(target, finder, source);
  }
}
