/*
 * Binds CashInfoActivity's three layouts, three edit fields, a text view and the OK button to its
 * fields by layout id. It also routes taps on OK and on the back icon to the activity's handlers
 * through debouncing listeners. unbind later nulls those fields, detaches both listeners and drops
 * the target; a second call throws.
 */
package com.draledex.game.page.main.shop.prizefragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class CashInfoBinding<T extends CashInfoActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind checks this to reject a second call.
   */
  protected T target;

  /**
   * Stored so unbind can clear the OK button's listener; the OK view is also written to the
   * activity field.
   */
  private View cashinfoOkView;

  private View backView;

  /**
   * Every lookup is required, so a layout missing any of these ids, or holding one of another view
   * type, fails here instead of later with a null field.
   */
  public CashInfoBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.cashinfo_layout1 = finder.findRequiredViewAsType(source, R.id.cashinfo_layout1, "field 'cashinfo_layout1'", LinearLayout.class);
    target.cashinfo_layout2 = finder.findRequiredViewAsType(source, R.id.cashinfo_layout2, "field 'cashinfo_layout2'", LinearLayout.class);
    target.cashinfo_layout3 = finder.findRequiredViewAsType(source, R.id.cashinfo_layout3, "field 'cashinfo_layout3'", LinearLayout.class);
    target.cashinfo_edit1 = finder.findRequiredViewAsType(source, R.id.cashinfo_edit1, "field 'cashinfo_edit1'", EditText.class);
    target.cashinfo_edit2 = finder.findRequiredViewAsType(source, R.id.cashinfo_edit2, "field 'cashinfo_edit2'", EditText.class);
    target.cashinfo_edit3 = finder.findRequiredViewAsType(source, R.id.cashinfo_edit3, "field 'cashinfo_edit3'", EditText.class);
    view = finder.findRequiredView(source, R.id.cashinfo_ok, "field 'cashinfo_ok' and method 'clickcashinfo_ok'");
    target.cashinfo_ok = finder.castView(view, R.id.cashinfo_ok, "field 'cashinfo_ok'", TextView.class);
    cashinfoOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickcashinfo_ok(v);
      }
    });
    target.cashinfo_text1 = finder.findRequiredViewAsType(source, R.id.cashinfo_text1, "field 'cashinfo_text1'", TextView.class);
    // The back icon needs no field, only a click handler, so it is looked up untyped and
    // remembered solely for unbind.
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

    target.cashinfo_layout1 = null;
    target.cashinfo_layout2 = null;
    target.cashinfo_layout3 = null;
    target.cashinfo_edit1 = null;
    target.cashinfo_edit2 = null;
    target.cashinfo_edit3 = null;
    target.cashinfo_ok = null;
    target.cashinfo_text1 = null;

    // Detaching the listeners breaks their captured reference to the activity before this binding
    // forgets the views.
    cashinfoOkView.setOnClickListener(null);
    cashinfoOkView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
