/*
 * Connects PrivilegePayActivity to its layout. The constructor finds each annotated view by id and
 * stores it in the activity's field. It also gives five views (pay, SMS, Alipay, WeChat, back)
 * Butterknife's debouncing click listener, which calls the matching activity handler. unbind
 * reverses all of this and can be called only once per instance.
 */
package com.draledex.game.page.main.shop.privilegepay;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

public class PrivilegePayActivityUnbinder<T extends PrivilegePayActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null; that null is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View payClickView;

  private View smsLayoutView;

  private View zfbLayoutView;

  private View wxLayoutView;

  private View backView;

  /**
   * findRequiredView and findRequiredViewAsType throw when an id is missing from the layout, so
   * every view listed here must exist in activity_privilege_pay.
   */
  public PrivilegePayActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.framepay_my_head = finder.findRequiredViewAsType(source, R.id.framepay_my_head, "field 'framepay_my_head'", SimpleDraweeView.class);
    target.txt_name = finder.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.framepay_jianjie = finder.findRequiredViewAsType(source, R.id.framepay_jianjie, "field 'framepay_jianjie'", TextView.class);
    target.pay_jianjie = finder.findRequiredViewAsType(source, R.id.pay_jianjie, "field 'pay_jianjie'", TextView.class);
    // framepay_pay is both a field and a click target, so it is found once, cast for the field and
    // given a listener.
    view = finder.findRequiredView(source, R.id.framepay_pay, "field 'framepay_pay' and method 'clickframepay_pay'");
    target.framepay_pay = finder.castView(view, R.id.framepay_pay, "field 'framepay_pay'", TextView.class);
    payClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickframepay_pay(p0);
      }
    });
    target.framepay_daobi = finder.findRequiredViewAsType(source, R.id.framepay_daobi, "field 'framepay_daobi'", TextView.class);
    target.discount = finder.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
    target.framepay_gridview = finder.findRequiredViewAsType(source, R.id.framepay_gridview, "field 'framepay_gridview'", GridView.class);
    target.check_wx = finder.findRequiredViewAsType(source, R.id.check_wx, "field 'check_wx'", ImageView.class);
    target.check_zfb = finder.findRequiredViewAsType(source, R.id.check_zfb, "field 'check_zfb'", ImageView.class);
    target.check_sms = finder.findRequiredViewAsType(source, R.id.check_sms, "field 'check_sms'", ImageView.class);
    view = finder.findRequiredView(source, R.id.layout_sms, "method 'clicklayout_sms'");
    smsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicklayout_sms(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_zfb, "method 'clicklayout_zfb'");
    zfbLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicklayout_zfb(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_wx, "method 'clicklayout_wx'");
    wxLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicklayout_wx(p0);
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
    // A second call throws, because the target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.framepay_my_head = null;
    target.txt_name = null;
    target.framepay_jianjie = null;
    target.pay_jianjie = null;
    target.framepay_pay = null;
    target.framepay_daobi = null;
    target.discount = null;
    target.framepay_gridview = null;
    target.check_wx = null;
    target.check_zfb = null;
    target.check_sms = null;

    // Each listener is removed so the views no longer reach the activity through the handlers.
    payClickView.setOnClickListener(null);
    payClickView = null;
    smsLayoutView.setOnClickListener(null);
    smsLayoutView = null;
    zfbLayoutView.setOnClickListener(null);
    zfbLayoutView = null;
    wxLayoutView.setOnClickListener(null);
    wxLayoutView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
