/*
 * Binds PrivilegeMallActivity's listView field and routes taps on the back and manage buttons to
 * clickback and clickManage through debouncing listeners; unbind reverses all three and drops the
 * target.
 */
package com.draledex.game.page.privilegemall;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.FullExpandedList;

public class PrivilegeMallActivityUnbinder<T extends PrivilegeMallActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View manageView;

  public PrivilegeMallActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // listView must exist in the layout as a FullExpandedList; findRequiredViewAsType throws
    // otherwise, before any listener is set.
    target.listView = finder.findRequiredViewAsType(source, R.id.lv_list, "field 'listView'", FullExpandedList.class);
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickback(v);
      }
    });
    // The shared view variable is reassigned, so each button keeps its own field for unbind to
    // clear.
    view = finder.findRequiredView(source, R.id.tv_manage, "method 'clickManage'");
    manageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickManage(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, uiHandler must not run, because it calls listView directly.
    target.listView = null;

    backView.setOnClickListener(null);
    backView = null;
    manageView.setOnClickListener(null);
    manageView = null;

    this.target = null;
  }
}
