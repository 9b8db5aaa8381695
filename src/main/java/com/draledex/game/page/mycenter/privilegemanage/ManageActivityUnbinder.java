/*
 * Binds ManageActivity's views and click handlers, and releases them later. The constructor looks
 * up each view by id through the Finder and assigns it to the activity's field. It also attaches
 * debouncing click listeners that call clickmanage_btn and clickback. unbind reverses all of this
 * and clears the target.
 */
package com.draledex.game.page.mycenter.privilegemanage;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

// Generated code from Butter Knife. Do not modify!
public class ManageActivityUnbinder<T extends ManageActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener, because manage_btn is both a field and a click
   * target.
   */
  private View manage_btnView;

  /**
   * iv_back has a click handler but no field in the activity, so this is the only reference to it.
   */
  private View backView;

  public ManageActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.iv_my = finder.findRequiredViewAsType(source, R.id.iv_my, "field 'iv_my'", SimpleDraweeView.class);
    target.iv_my_head = finder.findRequiredViewAsType(source, R.id.iv_my_head, "field 'iv_my_head'", SimpleDraweeView.class);
    target.manage_list = finder.findRequiredViewAsType(source, R.id.manage_list, "field 'manage_list'", ListView.class);
    // findRequiredView is used here because the same view also needs a listener; castView then
    // checks the type for the field.
    view = finder.findRequiredView(source, R.id.manage_btn, "field 'manage_btn' and method 'clickmanage_btn'");
    target.manage_btn = finder.castView(view, R.id.manage_btn, "field 'manage_btn'", TextView.class);
    manage_btnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickmanage_btn(p0);
      }
    });
    target.manage_null_layout = finder.findRequiredViewAsType(source, R.id.manage_null_layout, "field 'manage_null_layout'", RelativeLayout.class);
    target.manage_null_text = finder.findRequiredViewAsType(source, R.id.manage_null_text, "field 'manage_null_text'", TextView.class);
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
    // A second call throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_my = null;
    target.iv_my_head = null;
    target.manage_list = null;
    target.manage_btn = null;
    target.manage_null_layout = null;
    target.manage_null_text = null;

    manage_btnView.setOnClickListener(null);
    manage_btnView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
