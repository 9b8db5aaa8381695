/*
 * Wires TicketPayActivity's view fields and five click handlers to views found in a source, then
 * releases them on unbind. The constructor fills each field through the Finder and wraps the name
 * row, pay button, both radio rows and back button in DebouncingOnClickListener, which forwards a
 * click to the activity method and ignores quick repeats. Those five views are kept so unbind can
 * remove the listeners after clearing the fields; unbind may run once, and a second call throws.
 */
package com.draledex.game.page.privilegemall.pcenter.ticketpay;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

public class TicketPayUnbinder<T extends TicketPayActivity> implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the bindings as already released.
   */
  protected T target;

  /**
   * Views whose listeners capture target, held only so unbind can detach them and let the activity
   * be released.
   */
  private View myNameView;

  private View payView;

  private View checkBoxOneView;

  private View checkBoxTwoView;

  private View backView;

  public TicketPayUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookups throw when an id is missing from the source or the view has another type,
    // so a layout change surfaces here during binding.
    target.framepay_my_head = finder.findRequiredViewAsType(source, R.id.framepay_my_head, "field 'framepay_my_head'", SimpleDraweeView.class);
    target.txt_name = finder.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.framepay_daobi = finder.findRequiredViewAsType(source, R.id.framepay_daobi, "field 'framepay_daobi'", TextView.class);
    target.framepay_duanxin = finder.findRequiredViewAsType(source, R.id.framepay_duanxin, "field 'framepay_duanxin'", TextView.class);
    target.framepay_daobi_chek = finder.findRequiredViewAsType(source, R.id.framepay_daobi_chek, "field 'framepay_daobi_chek'", ImageView.class);
    target.framepay_duanxin_chek = finder.findRequiredViewAsType(source, R.id.framepay_duanxin_chek, "field 'framepay_duanxin_chek'", ImageView.class);
    target.framepay_name = finder.findRequiredViewAsType(source, R.id.framepay_name, "field 'framepay_name'", TextView.class);
    // The name row is both a field and a click target, so one lookup serves the cast field and the
    // listener that opens the profile.
    view = finder.findRequiredView(source, R.id.framepay_my_name, "field 'framepay_my_name' and method 'framepay_my_name'");
    target.framepay_my_name = finder.castView(view, R.id.framepay_my_name, "field 'framepay_my_name'", LinearLayout.class);
    myNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.framepay_my_name(p0);
      }
    });
    // The time row is bound as a field only; initData hides it.
    target.framepay_shijian = finder.findRequiredViewAsType(source, R.id.framepay_shijian, "field 'framepay_shijian'", LinearLayout.class);
    target.framepay_jianjie = finder.findRequiredViewAsType(source, R.id.framepay_jianjie, "field 'framepay_jianjie'", TextView.class);
    target.pay_jianjie = finder.findRequiredViewAsType(source, R.id.pay_jianjie, "field 'pay_jianjie'", TextView.class);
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
    // Back is only a click target with no field, so it is looked up without a cast.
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
    // A second call would otherwise hit the listener views, which are already nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.framepay_my_head = null;
    target.txt_name = null;
    target.framepay_daobi = null;
    target.framepay_duanxin = null;
    target.framepay_daobi_chek = null;
    target.framepay_duanxin_chek = null;
    target.framepay_name = null;
    target.framepay_my_name = null;
    target.framepay_shijian = null;
    target.framepay_jianjie = null;
    target.pay_jianjie = null;
    target.framepay_pay = null;
    target.CheckBoxOne = null;
    target.CheckBoxTwo = null;

    // Listeners go after the fields; removing each one drops the anonymous listener that holds the
    // activity.
    myNameView.setOnClickListener(null);
    myNameView = null;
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
