/*
 * Binds the detail screen's views onto BlockDetailsActivity fields, wires the copy and back
 * buttons to click_copy and clickback, and reverses this in unbind. Binding is complete when the
 * constructor returns. unbind may run once: it clears the fields, removes both listeners and drops
 * the target.
 */
package com.draledex.game.page.account.knifeblock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

public class BlockDetailsActivityUnbinder<T extends BlockDetailsActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the copy listener; viewBack plays the same role for the back
   * button.
   */
  private View viewCopy;

  private View viewBack;

  /**
   * Required lookups throw when an id is missing from the source or a view has the wrong class,
   * and the error message names the field.
   */
  public BlockDetailsActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.block_details_image = finder.findRequiredViewAsType(source, R.id.block_details_image, "field 'block_details_image'", SimpleDraweeView.class);
    target.block_details_name = finder.findRequiredViewAsType(source, R.id.block_details_name, "field 'block_details_name'", TextView.class);
    target.block_details_price = finder.findRequiredViewAsType(source, R.id.block_details_price, "field 'block_details_price'", TextView.class);
    target.block_details_state = finder.findRequiredViewAsType(source, R.id.block_details_state, "field 'block_details_state'", TextView.class);
    target.block_details_time = finder.findRequiredViewAsType(source, R.id.block_details_time, "field 'block_details_time'", TextView.class);
    target.block_details_nice = finder.findRequiredViewAsType(source, R.id.block_details_nice, "field 'block_details_nice'", TextView.class);
    target.block_details_phone = finder.findRequiredViewAsType(source, R.id.block_details_phone, "field 'block_details_phone'", TextView.class);
    target.block_details_site = finder.findRequiredViewAsType(source, R.id.block_details_site, "field 'block_details_site'", TextView.class);
    target.block_details_layout = finder.findRequiredViewAsType(source, R.id.block_details_layout, "field 'block_details_layout'", LinearLayout.class);
    target.block_details_redeem = finder.findRequiredViewAsType(source, R.id.block_details_redeem, "field 'block_details_redeem'", TextView.class);
    // The copy view is both a field and a click target, so it is found once, and that same
    // instance is cast and given the listener.
    view = finder.findRequiredView(source, R.id.block_details_copy, "field 'block_details_copy' and method 'click_copy'");
    target.block_details_copy = finder.castView(view, R.id.block_details_copy, "field 'block_details_copy'", TextView.class);
    viewCopy = view;
    // Debouncing drops a second click that arrives before the first is handled, so a double tap
    // copies only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_copy(p0);
      }
    });
    // The back button has no field on the activity; only its listener is bound.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    viewBack = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.block_details_image = null;
    target.block_details_name = null;
    target.block_details_price = null;
    target.block_details_state = null;
    target.block_details_time = null;
    target.block_details_nice = null;
    target.block_details_phone = null;
    target.block_details_site = null;
    target.block_details_layout = null;
    target.block_details_redeem = null;
    target.block_details_copy = null;

    viewCopy.setOnClickListener(null);
    viewCopy = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
