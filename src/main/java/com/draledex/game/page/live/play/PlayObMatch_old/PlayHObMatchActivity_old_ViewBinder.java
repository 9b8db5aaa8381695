/*
 * Butter Knife entry point for PlayHObMatchActivity_old: bind and bindActivity each create a new
 * PlayHObMatchOldBinding, which fills the activity's view fields and is returned as the Unbinder.
 */
package com.draledex.game.page.live.play.PlayObMatch_old;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayHObMatchActivity_old_ViewBinder implements ViewBinder<PlayHObMatchActivity_old> {
  @Override public Unbinder bind(Finder finder, PlayHObMatchActivity_old target, Object source) {
    return new PlayHObMatchOldBinding<>(target, finder, source);
  }

  public Unbinder bindActivity(Finder finder, PlayHObMatchActivity_old target, Object source) {
    return new PlayHObMatchOldBinding<>(target, finder, source);
  }
}
