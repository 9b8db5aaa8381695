/*
 * Wires the back button of WxNumberActivity to its clickback method through a debouncing click
 * listener; unbind removes that listener and drops the target.
 */
package com.draledex.game.page.mycenter.wxinnumber;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class WxNumberActivityUnbinder<T extends WxNumberActivity> implements Unbinder {
  protected T target;

  private View backView;

  public WxNumberActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Throws if iv_back is missing from the layout; the string names the bound method in that
    // error.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickback(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
