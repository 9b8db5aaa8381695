/*
 * Butter Knife binder for MineFragment; bind hands the target, finder and source to a new
 * MineFragmentUnbinder.
 */
package com.draledex.game.page.main.mine;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MineFragment_ViewBinder implements ViewBinder<MineFragment> {
  @Override
  public Unbinder bind(Finder finder, MineFragment target, Object source) {
    return new MineFragmentUnbinder<>(target, finder, source);
  }
}
