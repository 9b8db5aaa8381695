/*
 * Connects EditNickActivity's annotated fields and click methods to views in the inflated layout
 * and undoes that connection. The constructor looks up each required view by id, assigns it to the
 * target, and attaches debounced click listeners for finish, account and back. unbind nulls every
 * field and listener and may run only once per binding.
 */
package com.draledex.game.page.mycenter.editnick;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.TextViewContent;

public class EditNickActivityBinding<T extends EditNickActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the listeners it attached.
   */
  private View tvFinishView;

  private View llAccountView;

  private View ivBackView;

  public EditNickActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the field for the finder's error when a required view is
    // missing.
    target.tv_nick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_nick'", TextView.class);
    target.tv_this = finder.findRequiredViewAsType(source, R.id.tv_this, "field 'tv_this'", TextView.class);
    target.tv_hint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_finish, "field 'tv_finish' and method 'tv_finish'");
    target.tv_finish = finder.castView(view, R.id.tv_finish, "field 'tv_finish'", TextView.class);
    tvFinishView = view;
    // The debounced listener forwards clicks to target.tv_finish, so the activity's validation
    // runs on each accepted tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_finish(p0);
      }
    });
    target.tv_money1 = finder.findRequiredViewAsType(source, R.id.tv_money1, "field 'tv_money1'", TextView.class);
    target.tv_money2 = finder.findRequiredViewAsType(source, R.id.tv_money2, "field 'tv_money2'", TextView.class);
    target.tv_money3 = finder.findRequiredViewAsType(source, R.id.tv_money3, "field 'tv_money3'", TextView.class);
    target.tv_money4 = finder.findRequiredViewAsType(source, R.id.tv_money4, "field 'tv_money4'", TextView.class);
    target.tv_money5 = finder.findRequiredViewAsType(source, R.id.tv_money5, "field 'tv_money5'", TextView.class);
    target.et_nick = finder.findRequiredViewAsType(source, R.id.et_nick, "field 'et_nick'", TextViewContent.class);
    view = finder.findRequiredView(source, R.id.ll_account, "field 'll_account' and method 'll_account'");
    target.ll_account = finder.castView(view, R.id.ll_account, "field 'll_account'", LinearLayout.class);
    llAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_account(p0);
      }
    });
    // The back view has no field on the activity, only a click method, so it is bound by id alone.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    ivBackView = view;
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
    // target is nulled at the end, so a second unbind fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_nick = null;
    target.tv_this = null;
    target.tv_hint = null;
    target.tv_finish = null;
    target.tv_money1 = null;
    target.tv_money2 = null;
    target.tv_money3 = null;
    target.tv_money4 = null;
    target.tv_money5 = null;
    target.et_nick = null;
    target.ll_account = null;

    tvFinishView.setOnClickListener(null);
    tvFinishView = null;
    llAccountView.setOnClickListener(null);
    llAccountView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
