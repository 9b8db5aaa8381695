/*
 * Binding entry point: hands the activity, finder and source to a new ResultVerifyActivityUnbinder
 * and returns it so the caller can unbind later.
 */
package com.draledex.game.page.mycenter.competition;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ResultVerifyActivity_ViewBinder implements ViewBinder<ResultVerifyActivity> {
  @Override
  public Unbinder bind(Finder finder, ResultVerifyActivity target, Object source) {
    return new ResultVerifyActivityUnbinder<>(target, finder, source);
  }
}
