/*
 * Butter Knife binder for NarrateFragment: bind wires the views and click handlers at once and
 * returns the unbinder that releases them.
 */
package com.draledex.game.page.live.normal.pagerinfo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NarrateFragment_ViewBinder implements ViewBinder<NarrateFragment> {
  @Override
  public Unbinder bind(Finder finder, NarrateFragment target, Object source) {
    return new NarrateFragmentUnbinder<>(target, finder, source);
  }
}
