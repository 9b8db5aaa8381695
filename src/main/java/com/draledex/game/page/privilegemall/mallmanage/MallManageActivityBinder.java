/*
 * Binds the views of a MallManageActivity layout to the activity's fields and routes clicks on six
 * of them to the activity's handler methods. The constructor must run after the layout exists,
 * because every lookup is required and fails when an id is missing. The clickable views are also
 * kept in this binder's own fields, so unbind can detach their listeners after the target's fields
 * have been cleared. Unbind may run only once: it clears the target reference, and a second call
 * throws.
 */
package com.draledex.game.page.privilegemall.mallmanage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

/**
 * The generic bound lets the same binder fill a subclass of MallManageActivity.
 */
public class MallManageActivityBinder<T extends MallManageActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; null here means the bindings were already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener; the target's own field is nulled
   * before that step.
   */
  private View frameSettingBtnView;

  private View manageTxkView;

  private View manageHyView;

  private View manageRcjView;

  private View manageShView;

  /**
   * iv_back has no field on the target, so this reference is the only way unbind can reach it.
   */
  private View backView;

  /**
   * The description strings passed to each lookup only label the field or method in the error
   * raised when a view is missing or of the wrong type.
   */
  public MallManageActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.listView = finder.findRequiredViewAsType(source, R.id.frame_setting_activity_listview, "field 'listView'", ListView.class);
    View view;
    // The view is fetched untyped first so the same object can be both cast for the field and
    // given the click listener.
    view = finder.findRequiredView(source, R.id.frame_setting_activity_btn, "field 'frame_setting_activity_btn' and method 'Zbbtn'");
    target.frame_setting_activity_btn = finder.castView(view, R.id.frame_setting_activity_btn, "field 'frame_setting_activity_btn'", Button.class);
    frameSettingBtnView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled, then forwards the click to the target's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Zbbtn(v);
      }
    });
    target.iv_my_head = finder.findRequiredViewAsType(source, R.id.iv_my_head, "field 'iv_my_head'", ImageView.class);
    target.iv_my = finder.findRequiredViewAsType(source, R.id.iv_my, "field 'iv_my'", SimpleDraweeView.class);
    view = finder.findRequiredView(source, R.id.manage_txk, "field 'manage_txk' and method 'manage_txk'");
    target.manage_txk = finder.castView(view, R.id.manage_txk, "field 'manage_txk'", TextView.class);
    manageTxkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.manage_txk(v);
      }
    });
    view = finder.findRequiredView(source, R.id.manage_hy, "field 'manage_hy' and method 'manage_hy'");
    target.manage_hy = finder.castView(view, R.id.manage_hy, "field 'manage_hy'", TextView.class);
    manageHyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.manage_hy(v);
      }
    });
    view = finder.findRequiredView(source, R.id.manage_rcj, "field 'manage_rcj' and method 'manage_rcj'");
    target.manage_rcj = finder.castView(view, R.id.manage_rcj, "field 'manage_rcj'", TextView.class);
    manageRcjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.manage_rcj(v);
      }
    });
    view = finder.findRequiredView(source, R.id.manage_sh, "field 'manage_sh' and method 'manage_sh'");
    target.manage_sh = finder.castView(view, R.id.manage_sh, "field 'manage_sh'", TextView.class);
    manageShView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.manage_sh(v);
      }
    });
    target.mallsetting_null_text = finder.findRequiredViewAsType(source, R.id.mallsetting_null_text, "field 'mallsetting_null_text'", TextView.class);
    target.mallsetting_null_imag = finder.findRequiredViewAsType(source, R.id.mallsetting_null_imag, "field 'mallsetting_null_imag'", RelativeLayout.class);
    // The separator lines are stored as plain View, so no cast is made and any view type in the
    // layout fits.
    target.manage_line1 = finder.findRequiredView(source, R.id.manage_line1, "field 'manage_line1'");
    target.manage_line2 = finder.findRequiredView(source, R.id.manage_line2, "field 'manage_line2'");
    target.manage_line3 = finder.findRequiredView(source, R.id.manage_line3, "field 'manage_line3'");
    target.manage_line4 = finder.findRequiredView(source, R.id.manage_line4, "field 'manage_line4'");
    target.layout_my_head = finder.findRequiredViewAsType(source, R.id.layout_my_head, "field 'layout_my_head'", LinearLayout.class);
    // This view is bound to a click method only, with no field on the target.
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
    // Reading the field into a local first lets the null check reject a second unbind before
    // anything else is touched.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.frame_setting_activity_btn = null;
    target.iv_my_head = null;
    target.iv_my = null;
    target.manage_txk = null;
    target.manage_hy = null;
    target.manage_rcj = null;
    target.manage_sh = null;
    target.mallsetting_null_text = null;
    target.mallsetting_null_imag = null;
    target.manage_line1 = null;
    target.manage_line2 = null;
    target.manage_line3 = null;
    target.manage_line4 = null;
    target.layout_my_head = null;

    // Removing each listener drops the anonymous listener, which holds the target, so the views no
    // longer keep the activity reachable.
    frameSettingBtnView.setOnClickListener(null);
    frameSettingBtnView = null;
    manageTxkView.setOnClickListener(null);
    manageTxkView = null;
    manageHyView.setOnClickListener(null);
    manageHyView = null;
    manageRcjView.setOnClickListener(null);
    manageRcjView = null;
    manageShView.setOnClickListener(null);
    manageShView = null;
    backView.setOnClickListener(null);
    backView = null;

    // Clearing the target last makes any later unbind call throw.
    this.target = null;
  }
}
