/*
 * Entry point for ButterKnife binding: bind delegates to bindActivity, which returns a new
 * EditNickActivityBinding as the Unbinder.
 */
package com.draledex.game.page.mycenter.editnick;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditNickActivity_ViewBinder implements ViewBinder<EditNickActivity> {
  @Override
  public Unbinder bind(Finder finder, EditNickActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, EditNickActivity target, Object source) {
    return new EditNickActivityBinding<>(target, finder, source);
  }
}
