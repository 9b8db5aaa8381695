package com.draledex.game.page.live.play.PlayObMatch_old;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Both entry points build the same binding, so the old PC activity is bound identically whichever
 * one is called.
 */
public final class PlayHObPcMatchActivity_old_ViewBinder implements ViewBinder<PlayHObPcMatchActivity_old> {
  @Override public Unbinder bind(Finder finder, PlayHObPcMatchActivity_old target, Object source) {
    return new PlayHObPcMatchOldBinding<>(target, finder, source);
  }

  public Unbinder bindActivity(Finder finder, PlayHObPcMatchActivity_old target, Object source) {
    return new PlayHObPcMatchOldBinding<>(target, finder, source);
  }
}
