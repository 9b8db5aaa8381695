/*
 * Binding entry for SettingActivity. Constructing the Unbinder performs every lookup and listener
 * wiring, and the returned object later clears them.
 */
package com.draledex.game.page.mycenter.setting;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class SettingActivity_ViewBinder implements ViewBinder<SettingActivity> {
  @Override
  public Unbinder bind(Finder finder, SettingActivity target, Object source) {
    return new SettingActivityUnbinder<>(target, finder, source);
  }
}
