/*
 * Butter Knife binder for EntryfeeActivity: bind forwards to bindActivity, which returns a new
 * EntryfeeBinder created from the target, finder and source as the Unbinder.
 */
package com.draledex.game.page.main.match.matchactivity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ConstantConditions")
public final class EntryfeeActivity_ViewBinder implements ViewBinder<EntryfeeActivity> {

  @Override public Unbinder bind(Finder finder, EntryfeeActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, EntryfeeActivity target, Object source) {
    return new EntryfeeBinder<>(target, finder, source);
  }
}
