/*
 * Wires the account hub's clicks for Butter Knife. The constructor finds the four clickable views
 * in source, keeps a reference to each and gives each a debouncing listener that calls the
 * matching handler on target. unbind undoes this in the same order, removing each listener and
 * clearing each reference, and can run only once.
 */
package com.draledex.game.page.account.accounthome;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class AccountHomeActivityUnbinder<T extends AccountHomeActivity> implements Unbinder {
  /**
   * A null target marks the bindings as already cleared, and unbind checks for that.
   */
  protected T target;

  private View backView;

  private View knifeMoneyView;

  private View beansView;

  private View knifeBlockView;

  /**
   * findRequiredView throws if an id is absent from source; its description string names the
   * handler in that error.
   */
  public AccountHomeActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backView = view;
    // A debouncing listener ignores a fast second tap, so a double tap does not open a screen
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickback(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_knife_money, "method 'click_knife_money'");
    knifeMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_knife_money(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_beans, "method 'click_beans'");
    beansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_beans(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_knife_block, "method 'click_knife_block'");
    knifeBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_knife_block(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call fails at once because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each view has its listener removed before its reference is dropped, so the views no longer
    // hold callbacks into the activity.
    backView.setOnClickListener(null);
    backView = null;
    knifeMoneyView.setOnClickListener(null);
    knifeMoneyView = null;
    beansView.setOnClickListener(null);
    beansView = null;
    knifeBlockView.setOnClickListener(null);
    knifeBlockView = null;

    this.target = null;
  }
}
