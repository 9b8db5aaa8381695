/*
 * ButterKnife ViewBinder for MatchMoreActivity: bind delegates to createBinding, which wraps
 * target, finder and source in a MatchMoreBinding returned as the Unbinder.
 */
package com.draledex.game.page.main.match.more;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MatchMoreActivity_ViewBinder implements ViewBinder<MatchMoreActivity> {
  @Override
  public Unbinder bind(Finder finder, MatchMoreActivity target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, MatchMoreActivity target, Object source) {
    return new MatchMoreBinding<>(target, finder, source);
  }
}
