/*
 * Connects the member-pay activity's fields and click handlers to views looked up from a source,
 * and undoes this on unbind. The constructor assigns each view field through the Finder and wraps
 * four click targets in ButterKnife's DebouncingOnClickListener, which forwards a click to the
 * matching activity method while ignoring rapid repeats. It keeps those four views so unbind can
 * detach their listeners. unbind may run only once after construction, since a second call throws.
 */
package com.draledex.game.page.privilegemall.pcenter.memberpay;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

public class MemberPayUnbinder<T extends MemberPayActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each of these four views carries a listener that captures target; keeping them lets unbind
   * clear the listeners so the views no longer reference the activity.
   */
  private View payView;

  private View checkBoxOneView;

  private View checkBoxTwoView;

  private View backView;

  public MemberPayUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is absent from the source or the view has a different
    // type, so a layout without any of these ids fails here rather than later.
    target.framepay_my_head = finder.findRequiredViewAsType(source, R.id.framepay_my_head, "field 'framepay_my_head'", SimpleDraweeView.class);
    target.txt_name = finder.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.framepay_gridview = finder.findRequiredViewAsType(source, R.id.framepay_gridview, "field 'framepay_gridview'", GridView.class);
    target.framepay_daobi = finder.findRequiredViewAsType(source, R.id.framepay_daobi, "field 'framepay_daobi'", TextView.class);
    target.framepay_duanxin = finder.findRequiredViewAsType(source, R.id.framepay_duanxin, "field 'framepay_duanxin'", TextView.class);
    target.framepay_daobi_chek = finder.findRequiredViewAsType(source, R.id.framepay_daobi_chek, "field 'framepay_daobi_chek'", ImageView.class);
    target.framepay_duanxin_chek = finder.findRequiredViewAsType(source, R.id.framepay_duanxin_chek, "field 'framepay_duanxin_chek'", ImageView.class);
    target.framepay_name = finder.findRequiredViewAsType(source, R.id.framepay_name, "field 'framepay_name'", TextView.class);
    target.framepay_jianjie = finder.findRequiredViewAsType(source, R.id.framepay_jianjie, "field 'framepay_jianjie'", TextView.class);
    target.pay_jianjie = finder.findRequiredViewAsType(source, R.id.pay_jianjie, "field 'pay_jianjie'", TextView.class);
    // The pay button is both a field and a click target, so it is found once, cast for the field,
    // and reused for the listener.
    view = finder.findRequiredView(source, R.id.framepay_pay, "field 'framepay_pay' and method 'payClick'");
    target.framepay_pay = finder.castView(view, R.id.framepay_pay, "field 'framepay_pay'", Button.class);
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
    // The back button is only a click target and has no matching activity field.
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
    // Guards against a second unbind, which would otherwise dereference the listener views already
    // cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.framepay_my_head = null;
    target.txt_name = null;
    target.framepay_gridview = null;
    target.framepay_daobi = null;
    target.framepay_duanxin = null;
    target.framepay_daobi_chek = null;
    target.framepay_duanxin_chek = null;
    target.framepay_name = null;
    target.framepay_jianjie = null;
    target.pay_jianjie = null;
    target.framepay_pay = null;
    target.CheckBoxOne = null;
    target.CheckBoxTwo = null;

    // Listeners are removed after the fields are cleared; each removal drops the anonymous class
    // holding target.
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
