/*
 * Butter Knife binding for AccountActivity. The constructor finds each view in source, assigns it
 * to the activity's fields and attaches click listeners that forward to the activity's handler
 * methods. Each clickable view is also kept in a field, which is how unbind can detach its
 * listener later. unbind nulls the activity fields, removes the listeners and clears target. A
 * second call to unbind throws IllegalStateException.
 */
package com.draledex.game.page.account;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.MeetChatGridView;

// Generated code from Butter Knife. Do not modify!
public class AccountActivityUnbinder<T extends AccountActivity> implements Unbinder {
  /**
   * The activity being bound; it is set to null by unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * These view fields exist only so unbind can remove the click listeners; iv_back and tv_manage
   * have no field on the activity.
   */
  private View viewBack;

  private View viewManage;

  private View viewWeixin;

  private View viewZhifubao;

  private View viewPay;

  private View viewCz;

  public AccountActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description strings are used in the error Butter Knife raises when a required view is
    // missing or has the wrong type.
    target.tv_recharge_price = finder.findRequiredViewAsType(source, R.id.tv_recharge_price, "field 'tv_recharge_price'", TextView.class);
    target.lv_recharge_show = finder.findRequiredViewAsType(source, R.id.lv_recharge_show, "field 'lv_recharge_show'", MeetChatGridView.class);
    view = finder.findRequiredView(source, R.id.rl_recharge_weixin, "field 'rl_recharge_weixin' and method 'clickwx'");
    target.rl_recharge_weixin = finder.castView(view, R.id.rl_recharge_weixin, "field 'rl_recharge_weixin'", LinearLayout.class);
    viewWeixin = view;
    // DebouncingOnClickListener filters rapid repeated clicks before the click is forwarded to the
    // activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickwx(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_recharge_zhifubao, "field 'rl_recharge_zhifubao' and method 'cliczfb'");
    target.rl_recharge_zhifubao = finder.castView(view, R.id.rl_recharge_zhifubao, "field 'rl_recharge_zhifubao'", LinearLayout.class);
    viewZhifubao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cliczfb(p0);
      }
    });
    target.iv_w_state = finder.findRequiredViewAsType(source, R.id.iv_w_state, "field 'iv_w_state'", ImageView.class);
    target.iv_z_state = finder.findRequiredViewAsType(source, R.id.iv_z_state, "field 'iv_z_state'", ImageView.class);
    view = finder.findRequiredView(source, R.id.framepay_pay, "field 'framepay_pay' and method 'clic'");
    target.framepay_pay = finder.castView(view, R.id.framepay_pay, "field 'framepay_pay'", Button.class);
    viewPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clic(p0);
      }
    });
    target.tv_price = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    view = finder.findRequiredView(source, R.id.ll_cz, "field 'll_cz' and method 'clickGuess'");
    target.ll_cz = finder.castView(view, R.id.ll_cz, "field 'll_cz'", LinearLayout.class);
    viewCz = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGuess(p0);
      }
    });
    target.tv_guess_number = finder.findRequiredViewAsType(source, R.id.tv_guess_number, "field 'tv_guess_number'", TextView.class);
    // iv_back and tv_manage are bound for their clicks only, so the view is looked up but never
    // cast or assigned to the activity.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_manage, "method 'clickManage'");
    viewManage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickManage(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind, because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_recharge_price = null;
    target.lv_recharge_show = null;
    target.rl_recharge_weixin = null;
    target.rl_recharge_zhifubao = null;
    target.iv_w_state = null;
    target.iv_z_state = null;
    target.framepay_pay = null;
    target.tv_price = null;
    target.ll_cz = null;
    target.tv_guess_number = null;

    // Each listener is removed before its view reference is dropped, so the views no longer call
    // back into the activity.
    viewWeixin.setOnClickListener(null);
    viewWeixin = null;
    viewZhifubao.setOnClickListener(null);
    viewZhifubao = null;
    viewPay.setOnClickListener(null);
    viewPay = null;
    viewCz.setOnClickListener(null);
    viewCz = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewManage.setOnClickListener(null);
    viewManage = null;

    this.target = null;
  }
}
