/*
 * Creates a RecommendFragmentNewBinder that attaches the fragment's annotated views from the given
 * source and returns it as the Unbinder.
 */
package com.draledex.game.page.main.match.newrecommend;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RecommendFragmentNew_ViewBinder implements ViewBinder<RecommendFragmentNew> {
  @Override
  public Unbinder bind(Finder finder, RecommendFragmentNew target, Object source) {
    return new RecommendFragmentNewBinder<>(target, finder, source);
  }
}
