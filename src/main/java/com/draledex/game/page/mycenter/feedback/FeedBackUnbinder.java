/*
 * Connects FeedBackActivity's views in its constructor and releases them in unbind. The
 * constructor fills et_content and tv_num through required lookups. It also attaches debounced
 * listeners that forward the back and action buttons to clickback and actionClick. unbind nulls
 * the fields, detaches both listeners and clears target, so a second unbind throws
 * IllegalStateException.
 */
package com.draledex.game.page.mycenter.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class FeedBackUnbinder<T extends FeedBackActivity> implements Unbinder {
  protected T target;

  private View backView;
  /**
   * Kept so unbind can remove the listener from the action button.
   */
  private View actionView;
  public FeedBackUnbinder(final T target, Finder finder, Object source) {
    this.target = target;
    target.et_content = finder.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.tv_num = finder.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_action, "method 'actionClick'");
    actionView = view;
    // The debounced listener keeps a quick double tap from showing the toast twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against releasing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_content = null;
    target.tv_num = null;

    backView.setOnClickListener(null);
    backView = null;
    actionView.setOnClickListener(null);
    actionView = null;

    this.target = null;
  }
}
