/*
 * Lets ButterKnife bind a LetterActivity: bind forwards to createUnbinder, and the returned
 * LetterActivityUnbinder later undoes those bindings.
 */
package com.draledex.game.page.letter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LetterActivity_ViewBinder implements ViewBinder<LetterActivity> {
  @Override
  public Unbinder bind(Finder finder, LetterActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(final Finder finder, final LetterActivity target, Object source) {
    return new LetterActivityUnbinder(target, finder, source);
  }
}
