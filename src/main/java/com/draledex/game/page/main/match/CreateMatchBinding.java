/*
 * Connects CreateMatchActivity's view fields and click handlers to views looked up by id through
 * ButterKnife's Finder, and undoes that in unbind. The constructor fills fourteen target fields,
 * then attaches a debounced click listener to twelve views; each listener forwards to one handler
 * method on the target, and each clicked view is also kept in a field of this object. unbind may
 * run once after construction: it nulls the target fields, removes every listener it attached and
 * clears target, so a second call throws.
 */
package com.draledex.game.page.main.match;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

/**
 * T lets the binding be created for CreateMatchActivity or a subclass; target is held until unbind
 * clears it.
 */
public class CreateMatchBinding<T extends CreateMatchActivity> implements Unbinder {
  protected T target;

  /**
   * Each View field below holds a view that got a click listener in the constructor, so that
   * unbind can detach that listener later.
   */
  private View coverView;

  private View backView;

  private View awardLayout;

  private View matchTimeLayout;

  private View playerCountsLayout;

  private View matchTimeEndLayout;

  private View wxPicLayout;

  private View regulationLayout;

  private View feeLayout;

  private View typeLayout;

  private View regionLayout;

  private View awardSponsorView;

  /**
   * Every lookup is required: ButterKnife's findRequired calls throw if the id is absent from
   * source or, for the AsType variants, if the view is not of the given class, so the layout must
   * contain all these ids. The quoted descriptions only feed those error messages.
   */
  public CreateMatchBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.match_time = finder.findRequiredViewAsType(source, R.id.match_time, "field 'match_time'", TextView.class);
    target.signup_time = finder.findRequiredViewAsType(source, R.id.signup_time, "field 'signup_time'", TextView.class);
    target.wx_txt = finder.findRequiredViewAsType(source, R.id.wx_txt, "field 'wx_txt'", TextView.class);
    target.player_count = finder.findRequiredViewAsType(source, R.id.player_count, "field 'player_count'", TextView.class);
    target.match_name = finder.findRequiredViewAsType(source, R.id.match_name, "field 'match_name'", EditText.class);
    target.match_sponsor = finder.findRequiredViewAsType(source, R.id.match_sponsor, "field 'match_sponsor'", EditText.class);
    target.match_region = finder.findRequiredViewAsType(source, R.id.match_region, "field 'match_region'", TextView.class);
    target.mactch_award = finder.findRequiredViewAsType(source, R.id.mactch_award, "field 'mactch_award'", TextView.class);
    target.player_fee = finder.findRequiredViewAsType(source, R.id.player_fee, "field 'player_fee'", TextView.class);
    target.player_unit = finder.findRequiredViewAsType(source, R.id.player_unit, "field 'player_unit'", TextView.class);
    target.mactch_unit = finder.findRequiredViewAsType(source, R.id.mactch_unit, "field 'mactch_unit'", TextView.class);
    target.mactch_type = finder.findRequiredViewAsType(source, R.id.mactch_type, "field 'mactch_type'", TextView.class);
    target.match_wx_text = finder.findRequiredViewAsType(source, R.id.match_wx_text, "field 'match_wx_text'", EditText.class);
    // The cover image is looked up once and serves both as the iv_play_cover_h field, cast to
    // SimpleDraweeView, and as the click target for click_cover_h.
    View view = finder.findRequiredView(source, R.id.iv_play_cover_h, "field 'iv_play_cover_h' and method 'click_cover_h'");
    target.iv_play_cover_h = finder.castView(view, R.id.iv_play_cover_h, "field 'iv_play_cover_h'", SimpleDraweeView.class);
    coverView = view;
    // DebouncingOnClickListener ignores a click that comes before it re-enables itself on the next
    // main-thread post, so a quick double tap reaches the handler once; every listener here uses
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_cover_h(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickback(v);
      }
    });
    view = finder.findRequiredView(source, R.id.match_layout_award, "method 'click_award'");
    awardLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_award(v);
      }
    });
    view = finder.findRequiredView(source, R.id.match_time_layout, "method 'click_select_time1'");
    matchTimeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_select_time1(v);
      }
    });
    // The player-count row is wired to click_select_time3 while match_time_end_layout below goes
    // to click_select_time2, so the number suffixes do not follow the order of the rows in this
    // constructor.
    view = finder.findRequiredView(source, R.id.player_counts_layout, "method 'click_select_time3'");
    playerCountsLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_select_time3(v);
      }
    });
    view = finder.findRequiredView(source, R.id.match_time_end_layout, "method 'click_select_time2'");
    matchTimeEndLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_select_time2(v);
      }
    });
    view = finder.findRequiredView(source, R.id.wx_pic_layout, "method 'click_select_wx'");
    wxPicLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_select_wx(v);
      }
    });
    view = finder.findRequiredView(source, R.id.match_regulation, "method 'click_regulation'");
    regulationLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_regulation(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fee_layout, "method 'click_fee_layout'");
    feeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_fee_layout(v);
      }
    });
    view = finder.findRequiredView(source, R.id.match_type_layout, "method 'click_type_layout'");
    typeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_type_layout(v);
      }
    });
    view = finder.findRequiredView(source, R.id.match_layout_region, "method 'click_layout_region'");
    regionLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_layout_region(v);
      }
    });
    view = finder.findRequiredView(source, R.id.award_sponsor, "method 'onclick_sponsor'");
    awardSponsorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other handlers, onclick_sponsor is called without the clicked view.
        target.onclick_sponsor();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Reading target into a local and checking it makes unbind fail fast on a second call, since
    // the last step sets this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's view fields drops its references to the views, so the activity no
    // longer holds them after unbind.
    target.match_time = null;
    target.signup_time = null;
    target.wx_txt = null;
    target.player_count = null;
    target.match_name = null;
    target.match_sponsor = null;
    target.match_region = null;
    target.mactch_award = null;
    target.player_fee = null;
    target.player_unit = null;
    target.mactch_unit = null;
    target.mactch_type = null;
    target.match_wx_text = null;
    target.iv_play_cover_h = null;

    // Each listener is an anonymous class capturing target; setting it to null before dropping the
    // view reference stops later clicks from calling handlers on an unbound activity and stops the
    // views keeping it reachable.
    coverView.setOnClickListener(null);
    coverView = null;
    backView.setOnClickListener(null);
    backView = null;
    awardLayout.setOnClickListener(null);
    awardLayout = null;
    matchTimeLayout.setOnClickListener(null);
    matchTimeLayout = null;
    playerCountsLayout.setOnClickListener(null);
    playerCountsLayout = null;
    matchTimeEndLayout.setOnClickListener(null);
    matchTimeEndLayout = null;
    wxPicLayout.setOnClickListener(null);
    wxPicLayout = null;
    regulationLayout.setOnClickListener(null);
    regulationLayout = null;
    feeLayout.setOnClickListener(null);
    feeLayout = null;
    typeLayout.setOnClickListener(null);
    typeLayout = null;
    regionLayout.setOnClickListener(null);
    regionLayout = null;
    awardSponsorView.setOnClickListener(null);
    awardSponsorView = null;

    // Cleared last, so the null check at the top only trips once every field and listener has been
    // released.
    this.target = null;
  }
}
