/*
 * Connects an AwardMathActivity to its layout. The constructor looks up each required view through
 * the Finder, writes it into the target's fields, then attaches debounced listeners that forward
 * clicks to the target's click_sponsor and clickback. The two clicked views are also kept here so
 * that unbind can detach their listeners and drop every reference. The target field doubles as the
 * marker that unbind has already run.
 */
package com.draledex.game.page.main.match;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

/**
 * Binds AwardMathActivity's three EditTexts and award_sponsor, and wires debounced clicks on
 * award_sponsor and action_back. unbind may run only once; a second call throws IllegalStateException.
 */
public class AwardMathBinding<T extends AwardMathActivity> implements Unbinder {
  protected T target;

  private View awardSponsorView;

  private View backView;

  public AwardMathBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.award_ed_one = finder.findRequiredViewAsType(source, R.id.award_ed_one, "field 'award_ed_one'", EditText.class);
    target.award_ed_two = finder.findRequiredViewAsType(source, R.id.award_ed_two, "field 'award_ed_two'", EditText.class);
    target.award_ed_three = finder.findRequiredViewAsType(source, R.id.award_ed_three, "field 'award_ed_three'", EditText.class);
    view = finder.findRequiredView(source, R.id.award_sponsor, "field 'award_sponsor' and method 'click_sponsor'");
    target.award_sponsor = finder.castView(view, R.id.award_sponsor, "field 'award_sponsor'", TextView.class);
    // The sponsor view is kept apart from target.award_sponsor because unbind clears that field
    // before it detaches the listener.
    awardSponsorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_sponsor(v);
      }
    });
    // action_back has no field on the target, so backView is the only reference unbind can use to
    // remove its listener.
    view = finder.findRequiredView(source, R.id.action_back, "method 'clickback'");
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

    target.award_ed_one = null;
    target.award_ed_two = null;
    target.award_ed_three = null;
    target.award_sponsor = null;

    awardSponsorView.setOnClickListener(null);
    awardSponsorView = null;
    backView.setOnClickListener(null);
    backView = null;

    // Clearing target last makes the null check at the top reject any later call.
    this.target = null;
  }
}
