/*
 * Implements ButterKnife's ViewBinder for MyCompetitionActivity by returning a new
 * MyCompetitionActivity_Unbinder built from the target, finder and source.
 */
package com.draledex.game.page.mycenter.competition;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyCompetitionActivity_ViewBinder implements ViewBinder<MyCompetitionActivity> {
  @Override
  public Unbinder bind(Finder finder, MyCompetitionActivity target, Object source) {
    return new MyCompetitionActivity_Unbinder<>(target, finder, source);
  }
}
