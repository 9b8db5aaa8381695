/*
 * Butter Knife's entry point for MyVideoActivity: bind delegates to bindViews, and the Unbinder's
 * constructor does every view lookup and listener setup.
 */
package com.draledex.game.page.mycenter.myvideo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyVideoActivity_ViewBinder implements ViewBinder<MyVideoActivity> {
  @Override
  public Unbinder bind(Finder finder, MyVideoActivity target, Object source) {
    return bindViews(finder, target, source);
  }

  public Unbinder bindViews(Finder finder, MyVideoActivity target, Object source) {
    return new MyVideoActivityUnbinder<>(target, finder, source);
  }
}
