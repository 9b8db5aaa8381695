package com.draledex.game.page.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Lets ButterKnife bind the target; each call returns a new MainFragmentActivityUnbinder for
 * that target and source.
 */
public final class MainFragmentActivity_ViewBinder implements ViewBinder<MainFragmentActivity> {
  @Override
  public Unbinder bind(Finder finder, MainFragmentActivity target, Object source) {
    return new MainFragmentActivityUnbinder<>(target, finder, source);
  }
}
