/*
 * Binds main_viewPager into AttentionActivity and sends iv_back clicks to clickback through a
 * debouncing listener. unbind clears the field, removes the listener and drops the target, and it
 * may run only once.
 */
package com.draledex.game.page.mycenter.attention;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.NoScrollViewPager;

public class AttentionActivityUnbinder<T extends AttentionActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the back button's listener, since the target has no field for
   * that view.
   */
  private View backView;

  public AttentionActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.main_viewPager = finder.findRequiredViewAsType(source, R.id.main_viewPager, "field 'main_viewPager'", NoScrollViewPager.class);
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.main_viewPager = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
