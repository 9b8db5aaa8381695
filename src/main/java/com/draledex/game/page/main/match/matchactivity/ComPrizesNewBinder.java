/*
 * Connects the newer prize-setup screen's views to its activity. The constructor uses the Finder
 * to look up each required view and stores the fields the activity reads: fee input, fee confirm,
 * prize selector, scroll view and prize list. It sends debounced clicks on fee_ok, prizes_select
 * and the back button to the matching target methods. unbind nulls every target field, removes the
 * three listeners it added and then drops target, so a second call throws.
 */
package com.draledex.game.page.main.match.matchactivity;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.FullExpandedList;

public class ComPrizesNewBinder<T extends ComPrizesActivity_new> implements Unbinder {
  protected T target;

  private View feeOkView;

  private View prizesSelectView;

  private View backView;

  public ComPrizesNewBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.fee_edit = finder.findRequiredViewAsType(source, R.id.fee_edit, "field 'fee_edit'", EditText.class);
    // fee_ok is both a field and a click source, so the view is looked up once, then cast for the
    // field and kept in feeOkView so unbind can detach its listener later.
    feeOkView = finder.findRequiredView(source, R.id.fee_ok, "field 'fee_ok' and method 'clickfee_ok'");
    target.fee_ok = finder.castView(feeOkView, R.id.fee_ok, "field 'fee_ok'", TextView.class);
    feeOkView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickfee_ok(view);
      }
    });
    // prizes_select follows the same pattern as fee_ok: one lookup, a cast into the TextView
    // field, and a kept reference for unbind.
    prizesSelectView = finder.findRequiredView(source, R.id.prizes_select, "field 'prizes_select' and method 'clickprizes_select'");
    target.prizes_select = finder.castView(prizesSelectView, R.id.prizes_select, "field 'prizes_select'", TextView.class);
    prizesSelectView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickprizes_select(view);
      }
    });
    target.scrollView = finder.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // The prize list is bound as FullExpandedList, so the target field must have that type or a
    // supertype of it.
    target.comprizes_list = finder.findRequiredViewAsType(source, R.id.comprizes_list, "field 'comprizes_list'", FullExpandedList.class);
    backView = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickback(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared last, after all fields and listeners, so an unbind that fails part way
    // leaves it set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.fee_edit = null;
    target.fee_ok = null;
    target.prizes_select = null;
    target.scrollView = null;
    target.comprizes_list = null;

    feeOkView.setOnClickListener(null);
    feeOkView = null;
    prizesSelectView.setOnClickListener(null);
    prizesSelectView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
