/*
 * Binds the views of a GuessPayActivity layout onto the activity's fields and wires their clicks
 * to the activity's handler methods, then undoes all of it in unbind. The constructor looks up
 * each view through the Finder in the given source and stores it on the target. For clickable
 * views it also keeps the view in a private field and attaches a DebouncingOnClickListener that
 * forwards to the matching target method. unbind may run only once: it clears the target's fields,
 * detaches every listener recorded in the private fields and drops the target.
 */
package com.draledex.game.page.account.guesspay;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.MeetChatGridView;

public class GuessPayActivityUnbinder<T extends GuessPayActivity> implements Unbinder {
  /**
   * Activity whose fields get filled; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener; the other private View fields below
   * do the same for their own views.
   */
  private View viewGuessNumber1;

  private View viewGuessNumber2;

  private View viewGuessNumber3;

  private View viewGuessNumber4;

  private View viewGuessNumber5;

  private View viewGuessNumber6;

  private View viewRechargeDaobi;

  private View viewRechargeWeixin;

  private View viewRechargeZhifubao;

  private View viewBack;

  private View viewFramepayPay;

  /**
   * Every lookup uses the required variants, so a missing id throws from the Finder and a view of
   * the wrong class fails in castView, with the description string naming the field or method in
   * the error. Binding is complete when this constructor returns, so the target's fields are
   * usable right away.
   */
  public GuessPayActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_price = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_nick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_nick'", TextView.class);
    target.tv_guess_number = finder.findRequiredViewAsType(source, R.id.tv_guess_number, "field 'tv_guess_number'", TextView.class);
    // A clickable view is found once as a plain View and then cast for the typed field, so the
    // same instance fills the field and receives the listener.
    view = finder.findRequiredView(source, R.id.tv_guess_number1, "field 'tv_guess_number1' and method 'item1'");
    target.tv_guess_number1 = finder.castView(view, R.id.tv_guess_number1, "field 'tv_guess_number1'", TextView.class);
    viewGuessNumber1 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a quick double tap calls item1 only once; target is final so this anonymous class can
    // capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.item1(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_guess_number2, "field 'tv_guess_number2' and method 'item2'");
    target.tv_guess_number2 = finder.castView(view, R.id.tv_guess_number2, "field 'tv_guess_number2'", TextView.class);
    viewGuessNumber2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.item2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_guess_number3, "field 'tv_guess_number3' and method 'item3'");
    target.tv_guess_number3 = finder.castView(view, R.id.tv_guess_number3, "field 'tv_guess_number3'", TextView.class);
    viewGuessNumber3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.item3(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_guess_number4, "field 'tv_guess_number4' and method 'item4'");
    target.tv_guess_number4 = finder.castView(view, R.id.tv_guess_number4, "field 'tv_guess_number4'", TextView.class);
    viewGuessNumber4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.item4(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_guess_number5, "field 'tv_guess_number5' and method 'item5'");
    target.tv_guess_number5 = finder.castView(view, R.id.tv_guess_number5, "field 'tv_guess_number5'", TextView.class);
    viewGuessNumber5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.item5(p0);
      }
    });
    // The sixth choice is an EditText rather than a TextView, yet it is wired like the five above
    // and forwards to item6.
    view = finder.findRequiredView(source, R.id.et_guess_number6, "field 'et_guess_number6' and method 'item6'");
    target.et_guess_number6 = finder.castView(view, R.id.et_guess_number6, "field 'et_guess_number6'", EditText.class);
    viewGuessNumber6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.item6(p0);
      }
    });
    // The three recharge rows are LinearLayouts, bound to fields and routed to clickdb, clickwx
    // and cliczfb respectively.
    view = finder.findRequiredView(source, R.id.rl_recharge_daobi, "field 'rl_recharge_daobi' and method 'clickdb'");
    target.rl_recharge_daobi = finder.castView(view, R.id.rl_recharge_daobi, "field 'rl_recharge_daobi'", LinearLayout.class);
    viewRechargeDaobi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickdb(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_recharge_weixin, "field 'rl_recharge_weixin' and method 'clickwx'");
    target.rl_recharge_weixin = finder.castView(view, R.id.rl_recharge_weixin, "field 'rl_recharge_weixin'", LinearLayout.class);
    viewRechargeWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickwx(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_recharge_zhifubao, "field 'rl_recharge_zhifubao' and method 'cliczfb'");
    target.rl_recharge_zhifubao = finder.castView(view, R.id.rl_recharge_zhifubao, "field 'rl_recharge_zhifubao'", LinearLayout.class);
    viewRechargeZhifubao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cliczfb(p0);
      }
    });
    target.tv_unit = finder.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    target.lv_recharge_show = finder.findRequiredViewAsType(source, R.id.lv_recharge_show, "field 'lv_recharge_show'", MeetChatGridView.class);
    // The back button and framepay_pay have no field on the target; only the listener is attached,
    // and the view is kept for unbind.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.framepay_pay, "method 'framepay_pay'");
    viewFramepayPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.framepay_pay(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_price = null;
    target.tv_nick = null;
    target.tv_guess_number = null;
    target.tv_guess_number1 = null;
    target.tv_guess_number2 = null;
    target.tv_guess_number3 = null;
    target.tv_guess_number4 = null;
    target.tv_guess_number5 = null;
    target.et_guess_number6 = null;
    target.rl_recharge_daobi = null;
    target.rl_recharge_weixin = null;
    target.rl_recharge_zhifubao = null;
    target.tv_unit = null;
    target.lv_recharge_show = null;

    // Listeners are removed only from the views stored at bind time; each view field is then
    // nulled, so this unbinder holds no views either.
    viewGuessNumber1.setOnClickListener(null);
    viewGuessNumber1 = null;
    viewGuessNumber2.setOnClickListener(null);
    viewGuessNumber2 = null;
    viewGuessNumber3.setOnClickListener(null);
    viewGuessNumber3 = null;
    viewGuessNumber4.setOnClickListener(null);
    viewGuessNumber4 = null;
    viewGuessNumber5.setOnClickListener(null);
    viewGuessNumber5 = null;
    viewGuessNumber6.setOnClickListener(null);
    viewGuessNumber6 = null;
    viewRechargeDaobi.setOnClickListener(null);
    viewRechargeDaobi = null;
    viewRechargeWeixin.setOnClickListener(null);
    viewRechargeWeixin = null;
    viewRechargeZhifubao.setOnClickListener(null);
    viewRechargeZhifubao = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewFramepayPay.setOnClickListener(null);
    viewFramepayPay = null;

    // Cleared last so the guard above rejects any later call.
    this.target = null;
  }
}
