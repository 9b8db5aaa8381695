/*
 * Binds and clears the fragment's list view. The constructor finds R.id.recycleView in source as
 * an XRecyclerView and stores it in target.mRecyclerView, and unbind sets that field and target to
 * null, so a second unbind throws IllegalStateException.
 */
package com.draledex.game.page.main.match.newrecommend;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.refresh.XRecyclerView;

public class RecommendFragmentNewBinder<T extends RecommendFragmentNew> implements Unbinder {
  protected T target;

  public RecommendFragmentNewBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
