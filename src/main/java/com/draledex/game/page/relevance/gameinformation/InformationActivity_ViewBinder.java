/*
 * Entry point the binding library calls for InformationActivity: bind delegates to createUnbinder,
 * which builds an InformationActivityUnbinder that does all view lookups and listener wiring in
 * its constructor.
 */
package com.draledex.game.page.relevance.gameinformation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InformationActivity_ViewBinder implements ViewBinder<InformationActivity> {
  @Override
  public Unbinder bind(Finder finder, InformationActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, InformationActivity target, Object source) {
    return new InformationActivityUnbinder<>(target, finder, source);
  }
}
