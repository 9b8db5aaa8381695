/*
 * ButterKnife entry point for EditUserInfoActivity: bind delegates to bindTarget, which builds an
 * EditUserInfoUnbinder whose constructor does all view lookups and listener wiring.
 */
package com.draledex.game.page.mycenter.edituserinfo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditUserInfoActivity_ViewBinder implements ViewBinder<EditUserInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, EditUserInfoActivity target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, EditUserInfoActivity target, Object source) {
    return new EditUserInfoUnbinder<>(target, finder, source);
  }
}
