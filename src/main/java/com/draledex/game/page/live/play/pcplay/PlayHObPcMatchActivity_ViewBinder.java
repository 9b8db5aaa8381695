/*
 * Implements Butter Knife's ViewBinder for PlayHObPcMatchActivity. bind forwards to bindActivity,
 * whose new binding performs every lookup and listener hookup and is returned as the Unbinder to
 * release later.
 */
package com.draledex.game.page.live.play.pcplay;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayHObPcMatchActivity_ViewBinder implements ViewBinder<PlayHObPcMatchActivity> {
  @Override
  public Unbinder bind(Finder finder, PlayHObPcMatchActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, PlayHObPcMatchActivity target, Object source) {
    return new PlayHObPcMatchActivityBinding<>(target, finder, source);
  }
}
