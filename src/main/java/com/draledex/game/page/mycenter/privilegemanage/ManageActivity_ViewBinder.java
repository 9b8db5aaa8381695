/*
 * Binding entry for ManageActivity. Constructing the Unbinder performs every lookup and listener
 * wiring, and the returned object later clears them.
 */
package com.draledex.game.page.mycenter.privilegemanage;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ManageActivity_ViewBinder implements ViewBinder<ManageActivity> {
  @Override
  public Unbinder bind(Finder finder, ManageActivity target, Object source) {
    return new ManageActivityUnbinder<>(target, finder, source);
  }
}
