/*
 * Binds MatchFragment's tab strip and view pager fields to views found by id in the source, and
 * unbind sets them back to null. Both lookups are required, so a layout missing either id fails at
 * binding time. unbind clears target on its first call, so a second call throws
 * IllegalStateException.
 */
package com.draledex.game.page.main.match;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.tabstrip.PagerSlidingTabStrip;

public class MatchFragmentBinding<T extends MatchFragment> implements Unbinder {
  protected T target;

  public MatchFragmentBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mTabStrip = finder.findRequiredViewAsType(source, R.id.pager_tabstrip, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabStrip = null;
    target.mViewPager = null;

    this.target = null;
  }
}
