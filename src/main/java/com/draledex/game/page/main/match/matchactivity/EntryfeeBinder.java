/*
 * Connects the entry-fee screen's views to its activity. The constructor uses the Finder to store
 * the required fee EditText on the target and sends debounced clicks on the confirm and back views
 * to click_fee_ok and clickback. unbind clears the field, removes both listeners and nulls target,
 * so calling it again throws IllegalStateException.
 */
package com.draledex.game.page.main.match.matchactivity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class EntryfeeBinder<T extends EntryfeeActivity> implements Unbinder {
  protected T target;

  private View feeOkView;

  private View backView;

  public EntryfeeBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.fee_edit = finder.findRequiredViewAsType(source, R.id.fee_edit, "field 'fee_edit'", EditText.class);
    // The confirm view is bound only for its click, so no target field is set for it. Its
    // reference is kept so unbind can remove the listener.
    feeOkView = finder.findRequiredView(source, R.id.fee_ok, "method 'click_fee_ok'");
    feeOkView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click_fee_ok(view);
      }
    });
    // On this screen the back button has the id back_btn, not iv_back as on the prize screens.
    backView = finder.findRequiredView(source, R.id.back_btn, "method 'clickback'");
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.fee_edit = null;

    feeOkView.setOnClickListener(null);
    feeOkView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
