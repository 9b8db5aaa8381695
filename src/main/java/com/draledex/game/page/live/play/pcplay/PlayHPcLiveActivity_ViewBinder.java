/*
 * bind forwards to bindActivity, which constructs a PlayHPcLiveActivityBinding. That constructor
 * does all view lookups and click wiring, and its result is the Unbinder the caller keeps for
 * teardown.
 */
package com.draledex.game.page.live.play.pcplay;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayHPcLiveActivity_ViewBinder implements ViewBinder<PlayHPcLiveActivity> {
  @Override
  public Unbinder bind(Finder finder, PlayHPcLiveActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, PlayHPcLiveActivity target, Object source) {
    return new PlayHPcLiveActivityBinding<>(target, finder, source);
  }
}
