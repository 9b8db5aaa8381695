/*
 * Wires GuardPayActivity's view fields and click handlers to its layout. The constructor looks up
 * each required view through the Finder, stores it in the activity's field, and, for clickable
 * views, attaches a debounced listener that calls the matching activity method. unbind undoes
 * this: it nulls the activity's fields, removes every listener and clears the target. Create one
 * binding per activity instance and call unbind once; a second call throws.
 */
package com.draledex.game.page.privilegemall.pcenter.guardpay;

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
 * T may be any subclass of GuardPayActivity, so the same binding code fills the fields such a
 * subclass inherits.
 */
public class GuardPayActivityBinding<T extends GuardPayActivity> implements Unbinder {
  /**
   * This is set to null by unbind, and that null is how a repeat unbind is detected.
   */
  protected T target;

  /**
   * The binding keeps its own reference to each clicked view so unbind can remove the listener
   * after the activity's field has been cleared.
   */
  private View viewGuardpayMyName;

  private View viewRadioDebug;

  private View viewRadioDebug2;

  /**
   * The back and pay views have no activity field, so this reference is the only way unbind can
   * reach them to detach their listeners.
   */
  private View viewIvBack;

  private View viewFramepayPay;

  /**
   * Every findRequired call throws if the id is missing from source, so the layout must contain
   * all these views; the description string only names the field or method in that error.
   */
  public GuardPayActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.framepay_my_head = finder.findRequiredViewAsType(source, R.id.framepay_my_head, "field 'framepay_my_head'", SimpleDraweeView.class);
    target.txt_name = finder.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.framepay_gridview = finder.findRequiredViewAsType(source, R.id.framepay_gridview, "field 'framepay_gridview'", GridView.class);
    target.framepay_daobi = finder.findRequiredViewAsType(source, R.id.framepay_daobi, "field 'framepay_daobi'", TextView.class);
    target.framepay_duanxin = finder.findRequiredViewAsType(source, R.id.framepay_duanxin, "field 'framepay_duanxin'", TextView.class);
    target.framepay_daobi_chek = finder.findRequiredViewAsType(source, R.id.framepay_daobi_chek, "field 'framepay_daobi_chek'", ImageView.class);
    target.framepay_duanxin_chek = finder.findRequiredViewAsType(source, R.id.framepay_duanxin_chek, "field 'framepay_duanxin_chek'", ImageView.class);
    // A view that is both a field and a click target is found once and then cast, so the field and
    // the listener share one instance.
    View view = finder.findRequiredView(source, R.id.guardpay_my_name, "field 'guardpay_my_name' and method 'guardpay_my_name'");
    target.guardpay_my_name = finder.castView(view, R.id.guardpay_my_name, "field 'guardpay_my_name'", LinearLayout.class);
    viewGuardpayMyName = view;
    // Butter Knife's debouncing listener ignores further clicks until it re-enables itself on the
    // main thread, so a fast double tap calls guardpay_my_name only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.guardpay_my_name(v);
      }
    });
    target.framepay_my_name = finder.findRequiredViewAsType(source, R.id.framepay_my_name, "field 'framepay_my_name'", LinearLayout.class);
    target.framepay_name = finder.findRequiredViewAsType(source, R.id.framepay_name, "field 'framepay_name'", TextView.class);
    target.guardpay_name = finder.findRequiredViewAsType(source, R.id.guardpay_name, "field 'guardpay_name'", TextView.class);
    target.framepay_jianjie = finder.findRequiredViewAsType(source, R.id.framepay_jianjie, "field 'framepay_jianjie'", TextView.class);
    target.pay_jianjie = finder.findRequiredViewAsType(source, R.id.pay_jianjie, "field 'pay_jianjie'", TextView.class);
    // The radio_debug id binds to the CheckBoxOne field, and that field is typed LinearLayout, so
    // the option is a clickable row rather than a CheckBox widget.
    view = finder.findRequiredView(source, R.id.radio_debug, "field 'CheckBoxOne' and method 'CheckBoxOne'");
    target.CheckBoxOne = finder.castView(view, R.id.radio_debug, "field 'CheckBoxOne'", LinearLayout.class);
    viewRadioDebug = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.CheckBoxOne(v);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_debug2, "field 'CheckBoxTwo' and method 'CheckBoxTwo'");
    target.CheckBoxTwo = finder.castView(view, R.id.radio_debug2, "field 'CheckBoxTwo'", LinearLayout.class);
    viewRadioDebug2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.CheckBoxTwo(v);
      }
    });
    // Only a listener is attached here because the activity keeps no field for the back view.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickback(v);
      }
    });
    view = finder.findRequiredView(source, R.id.framepay_pay, "method 'payClick'");
    viewFramepayPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A single read of the field is used for both the null check and the clearing that follows.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.framepay_my_head = null;
    target.txt_name = null;
    target.framepay_gridview = null;
    target.framepay_daobi = null;
    target.framepay_duanxin = null;
    target.framepay_daobi_chek = null;
    target.framepay_duanxin_chek = null;
    target.guardpay_my_name = null;
    target.framepay_my_name = null;
    target.framepay_name = null;
    target.guardpay_name = null;
    target.framepay_jianjie = null;
    target.pay_jianjie = null;
    target.CheckBoxOne = null;
    target.CheckBoxTwo = null;

    // Each anonymous listener captures target, so detaching it keeps the views from holding the
    // activity after unbind.
    viewGuardpayMyName.setOnClickListener(null);
    viewGuardpayMyName = null;
    viewRadioDebug.setOnClickListener(null);
    viewRadioDebug = null;
    viewRadioDebug2.setOnClickListener(null);
    viewRadioDebug2 = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewFramepayPay.setOnClickListener(null);
    viewFramepayPay = null;

    // This is cleared last, which makes a second unbind fail the check above.
    this.target = null;
  }
}
