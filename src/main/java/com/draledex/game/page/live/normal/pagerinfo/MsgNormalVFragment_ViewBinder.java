/*
 * Butter Knife binder for MsgNormalVFragment: bind looks the view up at once and returns the
 * unbinder that later releases it.
 */
package com.draledex.game.page.live.normal.pagerinfo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MsgNormalVFragment_ViewBinder implements ViewBinder<MsgNormalVFragment> {
  @Override
  public Unbinder bind(Finder finder, MsgNormalVFragment target, Object source) {
    return new MsgNormalVFragmentUnbinder<>(target, finder, source);
  }
}
