/*
 * Connects EditUserInfoActivity's views in its constructor and releases them in unbind. The
 * constructor fills edit, tv_title and tv_num through required lookups. It also attaches debounced
 * click listeners that forward the back and submit buttons to clickback and seveInfo. unbind nulls
 * those fields, detaches both listeners and clears target, so any later unbind call throws
 * IllegalStateException.
 */
package com.draledex.game.page.mycenter.edituserinfo;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class EditUserInfoUnbinder<T extends EditUserInfoActivity> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept so unbind can detach their listeners.
   */
  private View backView;
  private View submitView;
  public EditUserInfoUnbinder(final T target, Finder finder, Object source) {
    this.target = target;
    target.edit = finder.findRequiredViewAsType(source, R.id.name, "field 'edit'", EditText.class);
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_num = finder.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so one tap triggers clickback
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_setting_submit, "method 'seveInfo'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Forwards to seveInfo, which validates the text and sends the save request.
        target.seveInfo(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second unbind, because the view fields would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edit = null;
    target.tv_title = null;
    target.tv_num = null;

    backView.setOnClickListener(null);
    backView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    // Clearing target last marks the bindings as released for the guard above.
    this.target = null;
  }
}
