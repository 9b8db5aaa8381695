/*
 * Connects ChangeDetailsActivity's view fields and click methods to the views found in source, and
 * clears them again on unbind. The constructor looks up each view by id through Finder and casts
 * it to the field's type. For the head image, signature, sex, name, address and back views it also
 * installs a DebouncingOnClickListener that calls the matching activity method. Those six views
 * are kept in fields so unbind can remove their listeners; unbind nulls every view field and then
 * target, so a second call throws IllegalStateException.
 */
package com.draledex.game.page.mycenter.changedetails;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

public class ChangeDetailsActivity_Unbinder<T extends ChangeDetailsActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it as the "already cleared" marker.
   */
  protected T target;

  private View headClickView;

  private View signatureClickView;

  private View sexClickView;

  private View nameClickView;

  private View addressClickView;

  private View backClickView;

  public ChangeDetailsActivity_Unbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The required lookups fail with an error naming the field when the id is absent, and the
    // description string is the text used in that error.
    target.ll_edit_head = finder.findRequiredViewAsType(source, R.id.ll_edit_head, "field 'll_edit_head'", LinearLayout.class);
    // Found as a plain View first, so the same reference serves both the typed field and the click
    // listener.
    view = finder.findRequiredView(source, R.id.iv_edit_head, "field 'iv_edit_head' and method 'click_cover_h'");
    target.iv_edit_head = finder.castView(view, R.id.iv_edit_head, "field 'iv_edit_head'", SimpleDraweeView.class);
    headClickView = view;
    // ButterKnife's debouncing listener ignores a repeat click on any debounced view until the
    // main thread has finished handling the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_cover_h(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_edit_qianming, "field 'll_edit_qianming' and method 'editSing'");
    target.ll_edit_qianming = finder.castView(view, R.id.ll_edit_qianming, "field 'll_edit_qianming'", LinearLayout.class);
    signatureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editSing(p0);
      }
    });
    target.tv_edit_qianming = finder.findRequiredViewAsType(source, R.id.tv_edit_qianming, "field 'tv_edit_qianming'", TextView.class);
    view = finder.findRequiredView(source, R.id.ll_edit_sex, "field 'll_edit_sex' and method 'editSex'");
    target.ll_edit_sex = finder.castView(view, R.id.ll_edit_sex, "field 'll_edit_sex'", LinearLayout.class);
    sexClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editSex(p0);
      }
    });
    target.tv_edit_sex = finder.findRequiredViewAsType(source, R.id.tv_edit_sex, "field 'tv_edit_sex'", TextView.class);
    view = finder.findRequiredView(source, R.id.ll_edit_name, "field 'll_edit_name' and method 'editNick'");
    target.ll_edit_name = finder.castView(view, R.id.ll_edit_name, "field 'll_edit_name'", LinearLayout.class);
    nameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editNick(p0);
      }
    });
    target.tv_edit_name = finder.findRequiredViewAsType(source, R.id.tv_edit_name, "field 'tv_edit_name'", TextView.class);
    // Age and marital views are bound as fields only, with no click listener.
    target.ll_edit_age = finder.findRequiredViewAsType(source, R.id.ll_edit_age, "field 'll_edit_age'", LinearLayout.class);
    target.tv_edit_age = finder.findRequiredViewAsType(source, R.id.tv_edit_age, "field 'tv_edit_age'", TextView.class);
    target.ll_edit_marital = finder.findRequiredViewAsType(source, R.id.ll_edit_marital, "field 'll_edit_marital'", LinearLayout.class);
    target.tv_edit_marital = finder.findRequiredViewAsType(source, R.id.tv_edit_marital, "field 'tv_edit_marital'", TextView.class);
    view = finder.findRequiredView(source, R.id.ll_edit_addr, "field 'll_edit_addr' and method 'editAddress'");
    target.ll_edit_addr = finder.castView(view, R.id.ll_edit_addr, "field 'll_edit_addr'", LinearLayout.class);
    addressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editAddress(p0);
      }
    });
    target.tv_edit_addr = finder.findRequiredViewAsType(source, R.id.tv_edit_addr, "field 'tv_edit_addr'", TextView.class);
    // The back view has no field in the activity; only the reference needed to remove its listener
    // is kept.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backClickView = view;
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

    target.ll_edit_head = null;
    target.iv_edit_head = null;
    target.ll_edit_qianming = null;
    target.tv_edit_qianming = null;
    target.ll_edit_sex = null;
    target.tv_edit_sex = null;
    target.ll_edit_name = null;
    target.tv_edit_name = null;
    target.ll_edit_age = null;
    target.tv_edit_age = null;
    target.ll_edit_marital = null;
    target.tv_edit_marital = null;
    target.ll_edit_addr = null;
    target.tv_edit_addr = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // activity through the anonymous listeners.
    headClickView.setOnClickListener(null);
    headClickView = null;
    signatureClickView.setOnClickListener(null);
    signatureClickView = null;
    sexClickView.setOnClickListener(null);
    sexClickView = null;
    nameClickView.setOnClickListener(null);
    nameClickView = null;
    addressClickView.setOnClickListener(null);
    addressClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;

    this.target = null;
  }
}
