/*
 * Sets the activity's main_viewPager and adds a debounced back-view listener that calls clickback.
 * Both are done in the constructor through the Finder. unbind clears the field, removes the
 * listener and drops the target, and it can run only once.
 */
package com.draledex.game.page.account.rechargerecord;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.NoScrollViewPager;

public class RechargeRecordActivityUnbinder<T extends RechargeRecordActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener it set.
   */
  private View backView;

  public RechargeRecordActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.main_viewPager = finder.findRequiredViewAsType(source, R.id.main_viewPager, "field 'main_viewPager'", NoScrollViewPager.class);
    backView = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickback(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.main_viewPager = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
