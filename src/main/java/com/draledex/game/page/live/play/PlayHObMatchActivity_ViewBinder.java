/*
 * Butter Knife entry point for PlayHObMatchActivity: bind and bindActivity each build a
 * PlayHObMatchBinding, which wires the views and is returned as the Unbinder that releases them
 * later.
 */
package com.draledex.game.page.live.play;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayHObMatchActivity_ViewBinder implements ViewBinder<PlayHObMatchActivity> {
  @Override public Unbinder bind(Finder finder, PlayHObMatchActivity target, Object source) {
    return new PlayHObMatchBinding<>(target, finder, source);
  }

  public Unbinder bindActivity(Finder finder, PlayHObMatchActivity target, Object source) {
    return new PlayHObMatchBinding<>(target, finder, source);
  }
}
