/*
 * Each bind call creates a fresh PlayVPcLiveActivityBinding through bindActivity, so every binding
 * needs its own unbind. The binding's constructor does all the lookups and click wiring.
 */
package com.draledex.game.page.live.play.pcplay;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayVPcLiveActivity_ViewBinder implements ViewBinder<PlayVPcLiveActivity> {
  @Override
  public Unbinder bind(Finder finder, PlayVPcLiveActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, PlayVPcLiveActivity target, Object source) {
    return new PlayVPcLiveActivityBinding<>(target, finder, source);
  }
}
