/*
 * Binds CashDetailsActivity's views to its fields by layout id, and sends clicks on the details
 * layout, the exchange text and the back icon to the activity's handlers through debouncing
 * listeners, which ignore rapid repeat taps. The constructor does every lookup and attaches every
 * listener. unbind undoes this by nulling the activity's fields, detaching the three listeners and
 * dropping the target, so it can run only once.
 */
package com.draledex.game.page.main.shop.prizefragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

public class CashDetailsBinding<T extends CashDetailsActivity> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared, and a second unbind throws.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the listener; the matching activity field is cleared
   * separately.
   */
  private View cashdetailsLayoutView;

  private View cashdetailsExchangeView;

  private View backView;

  /**
   * Each required lookup throws if source lacks the id or the view has the wrong type, so the
   * layout must contain every id used here. The target is final because the listeners capture it
   * and call its methods directly.
   */
  public CashDetailsBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.cashdetails_imag = finder.findRequiredViewAsType(source, R.id.cashdetails_imag, "field 'cashdetails_imag'", SimpleDraweeView.class);
    target.cashdetails_title = finder.findRequiredViewAsType(source, R.id.cashdetails_title, "field 'cashdetails_title'", TextView.class);
    target.cashdetails_price = finder.findRequiredViewAsType(source, R.id.cashdetails_price, "field 'cashdetails_price'", TextView.class);
    // One lookup serves both the field and the click handler, so the view is found untyped and
    // then cast; the description names both uses for any error message.
    view = finder.findRequiredView(source, R.id.cashdetails_layout, "field 'cashdetails_layout' and method 'clickcashdetails_layout'");
    target.cashdetails_layout = finder.castView(view, R.id.cashdetails_layout, "field 'cashdetails_layout'", LinearLayout.class);
    cashdetailsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickcashdetails_layout(v);
      }
    });
    target.cashdetails_info = finder.findRequiredViewAsType(source, R.id.cashdetails_info, "field 'cashdetails_info'", EditText.class);
    target.cashdetails_intro = finder.findRequiredViewAsType(source, R.id.cashdetails_intro, "field 'cashdetails_intro'", TextView.class);
    view = finder.findRequiredView(source, R.id.cashdetails_exchange, "field 'cashdetails_exchange' and method 'clickcashdetails_exchanget'");
    target.cashdetails_exchange = finder.castView(view, R.id.cashdetails_exchange, "field 'cashdetails_exchange'", TextView.class);
    cashdetailsExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickcashdetails_exchanget(v);
      }
    });
    target.layout = finder.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    // The back icon gets a handler but no field, so this reference exists only so unbind can
    // remove the listener.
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
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cashdetails_imag = null;
    target.cashdetails_title = null;
    target.cashdetails_price = null;
    target.cashdetails_layout = null;
    target.cashdetails_info = null;
    target.cashdetails_intro = null;
    target.cashdetails_exchange = null;
    target.layout = null;

    // The listeners hold the target, so they are removed before the references are dropped,
    // letting the activity be released.
    cashdetailsLayoutView.setOnClickListener(null);
    cashdetailsLayoutView = null;
    cashdetailsExchangeView.setOnClickListener(null);
    cashdetailsExchangeView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
