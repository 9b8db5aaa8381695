/*
 * Assigns the tab strip and pager fields of a ShopFragment from the source, and clears them again
 * in unbind. A missing id or a wrong type throws while the constructor runs.
 */
package com.draledex.game.page.main.shop;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.tabstrip.PagerSlidingTabStrip;

public class ShopFragmentUnbinder<T extends ShopFragment> implements Unbinder {
  protected T target;

  public ShopFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mTabStrip = finder.findRequiredViewAsType(source, R.id.pager_tabstrip, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabStrip = null;
    target.mViewPager = null;

    this.target = null;
  }
}
