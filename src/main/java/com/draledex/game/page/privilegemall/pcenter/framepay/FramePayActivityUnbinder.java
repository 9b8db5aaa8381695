/*
 * Binds the views and click handlers of FramePayActivity from a view source and undoes both in
 * unbind. The constructor finds each required view through the Finder, assigns the typed views to
 * the activity's fields and keeps the clickable views in its own fields, so unbind can detach
 * their listeners later. Clicks pass through Butterknife's DebouncingOnClickListener and then call
 * the matching activity method. unbind may run only once, because a second call throws
 * IllegalStateException after target has been cleared.
 */
package com.draledex.game.page.privilegemall.pcenter.framepay;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

/**
 * The class is generic over subclasses, so a subclass of the activity can reuse these bindings.
 */
public class FramePayActivityUnbinder<T extends FramePayActivity> implements Unbinder {
  protected T target;

  /**
   * This reference is kept only so unbind can clear the pay button's listener.
   */
  private View payView;

  private View checkBoxOneView;

  private View checkBoxTwoView;

  /**
   * The back button has no activity field, so this reference exists only for removing its
   * listener.
   */
  private View backView;

  public FramePayActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has the wrong type, and the
    // quoted string names the field in that failure message.
    target.framepay_my_head_bg = finder.findRequiredViewAsType(source, R.id.framepay_my_head_bg, "field 'framepay_my_head_bg'", SimpleDraweeView.class);
    target.framepay_my_head = finder.findRequiredViewAsType(source, R.id.framepay_my_head, "field 'framepay_my_head'", SimpleDraweeView.class);
    target.txt_name = finder.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.framepay_gridview = finder.findRequiredViewAsType(source, R.id.framepay_gridview, "field 'framepay_gridview'", GridView.class);
    target.framepay_daobi = finder.findRequiredViewAsType(source, R.id.framepay_daobi, "field 'framepay_daobi'", TextView.class);
    target.framepay_duanxin = finder.findRequiredViewAsType(source, R.id.framepay_duanxin, "field 'framepay_duanxin'", TextView.class);
    target.framepay_daobi_chek = finder.findRequiredViewAsType(source, R.id.framepay_daobi_chek, "field 'framepay_daobi_chek'", ImageView.class);
    target.framepay_duanxin_chek = finder.findRequiredViewAsType(source, R.id.framepay_duanxin_chek, "field 'framepay_duanxin_chek'", ImageView.class);
    // A view that has both a field and a click method is found once, cast into the field and then
    // given a listener.
    view = finder.findRequiredView(source, R.id.framepay_pay, "field 'framepay_pay' and method 'payClick'");
    target.framepay_pay = finder.castView(view, R.id.framepay_pay, "field 'framepay_pay'", TextView.class);
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_debug, "field 'CheckBoxOne' and method 'CheckBoxOne'");
    target.CheckBoxOne = finder.castView(view, R.id.radio_debug, "field 'CheckBoxOne'", LinearLayout.class);
    checkBoxOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.CheckBoxOne(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_debug2, "field 'CheckBoxTwo' and method 'CheckBoxTwo'");
    target.CheckBoxTwo = finder.castView(view, R.id.radio_debug2, "field 'CheckBoxTwo'", LinearLayout.class);
    checkBoxTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.CheckBoxTwo(p0);
      }
    });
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
    // target is set to null at the end of unbind, so a repeated unbind reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.framepay_my_head_bg = null;
    target.framepay_my_head = null;
    target.txt_name = null;
    target.framepay_gridview = null;
    target.framepay_daobi = null;
    target.framepay_duanxin = null;
    target.framepay_daobi_chek = null;
    target.framepay_duanxin_chek = null;
    target.framepay_pay = null;
    target.CheckBoxOne = null;
    target.CheckBoxTwo = null;

    // The listeners are removed so the views no longer hold references back to the activity.
    payView.setOnClickListener(null);
    payView = null;
    checkBoxOneView.setOnClickListener(null);
    checkBoxOneView = null;
    checkBoxTwoView.setOnClickListener(null);
    checkBoxTwoView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
