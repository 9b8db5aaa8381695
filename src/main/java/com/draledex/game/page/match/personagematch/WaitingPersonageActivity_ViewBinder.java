/*
 * Creates the WaitingPersonageActivityUnbinder, whose constructor does all the binding at once;
 * the returned Unbinder reverses it.
 */
package com.draledex.game.page.match.personagematch;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WaitingPersonageActivity_ViewBinder implements ViewBinder<WaitingPersonageActivity> {
  @Override
  public Unbinder bind(Finder finder, WaitingPersonageActivity target, Object source) {
    return new WaitingPersonageActivityUnbinder<>(target, finder, source);
  }
}
