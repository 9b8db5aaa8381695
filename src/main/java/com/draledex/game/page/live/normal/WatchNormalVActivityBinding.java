/*
 * Binds a WatchNormalVActivity layout through Butter Knife. The constructor has the Finder look up
 * each id in source, casts it to the target field's type, and wires clickable ids to target
 * methods through DebouncingOnClickListener. This binding has no test_fight, lock_kcreen or
 * guess_layout lookup, and adds test_guess_layout, big_gift and super_gift fields. Private View
 * fields keep each clickable view so unbind can later remove the listener and drop the reference.
 * Call unbind once, after construction.
 */
package com.draledex.game.page.live.normal;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.widget.gift.GiftFrameLayout;

import master.flame.danmaku.controller.IDanmakuView;

import pl.droidsonroids.gif.GifImageView;

public class WatchNormalVActivityBinding<T extends WatchNormalVActivity> implements Unbinder {
  /**
   * The activity being bound. It is nulled as the final step of unbind, which lets the opening
   * check reject a repeated call.
   */
  protected T target;

  /**
   * Held only for unbind, which detaches this view's listener and then drops the reference. The
   * same applies to each View field that follows.
   */
  private View danmakuButton;

  private View changeButton;

  private View testGuessButton;

  private View obInfoButton;

  private View inputButton;

  private View floatLayout;

  private View shareButton;

  private View backButton;

  /**
   * A missing id or wrong view type throws as soon as it is looked up. The activity therefore
   * either gets every listed field or the binding fails during construction. The quoted strings
   * appear only in that exception.
   */
  public WatchNormalVActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.giftFrameLayout1 = finder.findRequiredViewAsType(source, R.id.gift_layout1, "field 'giftFrameLayout1'", GiftFrameLayout.class);
    target.giftFrameLayout2 = finder.findRequiredViewAsType(source, R.id.gift_layout2, "field 'giftFrameLayout2'", GiftFrameLayout.class);
    target.mDanmakuView = finder.findRequiredViewAsType(source, R.id.sv_danmaku, "field 'mDanmakuView'", IDanmakuView.class);
    // One untyped lookup serves both the typed field after castView and the listener kept in
    // danmakuButton.
    view = finder.findRequiredView(source, R.id.daimaku_btn, "field 'iv_play_dm' and method 'click_danmaku'");
    target.iv_play_dm = finder.castView(view, R.id.daimaku_btn, "field 'iv_play_dm'", ImageView.class);
    danmakuButton = view;
    // The debouncing listener ignores a second tap until the main thread has processed the first,
    // so one burst of taps gives one click_danmaku. It captures target, so the view keeps the
    // activity reachable until unbind runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_danmaku(v);
      }
    });
    view = finder.findRequiredView(source, R.id.change_btn, "field 'change_btn' and method 'clickManage'");
    target.change_btn = finder.castView(view, R.id.change_btn, "field 'change_btn'", ImageView.class);
    changeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickManage(v);
      }
    });
    view = finder.findRequiredView(source, R.id.test_guess, "field 'test_guess' and method 'click_test_guess'");
    target.test_guess = finder.castView(view, R.id.test_guess, "field 'test_guess'", ImageView.class);
    testGuessButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_test_guess(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ob_info_btn, "field 'ob_info_btn' and method 'click_ob_info'");
    target.ob_info_btn = finder.castView(view, R.id.ob_info_btn, "field 'ob_info_btn'", ImageView.class);
    obInfoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_ob_info(v);
      }
    });
    view = finder.findRequiredView(source, R.id.et_input_btn, "field 'et_input_btn' and method 'click_input'");
    target.et_input_btn = finder.castView(view, R.id.et_input_btn, "field 'et_input_btn'", TextView.class);
    inputButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_input(v);
      }
    });
    // These lookups, through super_gift, set fields only. No listener is attached, so unbind has
    // nothing to detach for them.
    target.match_title = finder.findRequiredViewAsType(source, R.id.match_title, "field 'match_title'", TextView.class);
    target.watchvhall_gain = finder.findRequiredViewAsType(source, R.id.watchvhall_gain, "field 'watchvhall_gain'", TextView.class);
    target.watchvhall_imag1 = finder.findRequiredViewAsType(source, R.id.watchvhall_imag1, "field 'watchvhall_imag1'", ImageView.class);
    target.top_layout = finder.findRequiredViewAsType(source, R.id.top_layout, "field 'top_layout'", LinearLayout.class);
    target.bottom_scroll = finder.findRequiredViewAsType(source, R.id.bottom_scroll, "field 'bottom_scroll'", LinearLayout.class);
    target.bottom_layout = finder.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottom_layout'", LinearLayout.class);
    target.confrim_btn = finder.findRequiredViewAsType(source, R.id.confrim_btn, "field 'confrim_btn'", Button.class);
    target.gift_btn = finder.findRequiredViewAsType(source, R.id.gift_btn, "field 'gift_btn'", ImageView.class);
    target.gift_btn_h = finder.findRequiredViewAsType(source, R.id.gift_btn_h, "field 'gift_btn_h'", ImageView.class);
    // test_guess_layout is a LinearLayout field bound alongside the clickable test_guess view
    // above.
    target.test_guess_layout = finder.findRequiredViewAsType(source, R.id.test_guess_layout, "field 'test_guess_layout'", LinearLayout.class);
    target.iv_gif = finder.findRequiredViewAsType(source, R.id.iv_gif, "field 'iv_gif'", SimpleDraweeView.class);
    target.tv_message = finder.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    target.mLinearLayoutSubClass = finder.findRequiredViewAsType(source, R.id.linearLayoutSubClass, "field 'mLinearLayoutSubClass'", FrameLayout.class);
    target.big_gift = finder.findRequiredViewAsType(source, R.id.big_gift, "field 'big_gift'", GifImageView.class);
    target.super_gift = finder.findRequiredViewAsType(source, R.id.super_gift, "field 'super_gift'", SimpleDraweeView.class);
    // Handler-only ids: the target has no field for float_layout, share_btn or back_btn, so the
    // private field is the only handle on each for cleanup.
    view = finder.findRequiredView(source, R.id.float_layout, "method 'click_hide_ui'");
    floatLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_hide_ui(v);
      }
    });
    view = finder.findRequiredView(source, R.id.share_btn, "method 'click_share'");
    shareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_share(v);
      }
    });
    view = finder.findRequiredView(source, R.id.back_btn, "method 'click_close'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_close(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because this.target becomes null at the end of unbind, a second call stops here with
    // IllegalStateException before touching the already-cleared View fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls exactly the fields set in the constructor, so activity code running after unbind sees
    // null rather than views from the released layout.
    target.giftFrameLayout1 = null;
    target.giftFrameLayout2 = null;
    target.mDanmakuView = null;
    target.iv_play_dm = null;
    target.change_btn = null;
    target.test_guess = null;
    target.ob_info_btn = null;
    target.et_input_btn = null;
    target.match_title = null;
    target.watchvhall_gain = null;
    target.watchvhall_imag1 = null;
    target.top_layout = null;
    target.bottom_scroll = null;
    target.bottom_layout = null;
    target.confrim_btn = null;
    target.gift_btn = null;
    target.gift_btn_h = null;
    target.test_guess_layout = null;
    target.iv_gif = null;
    target.tv_message = null;
    target.mLinearLayoutSubClass = null;
    target.big_gift = null;
    target.super_gift = null;

    // Clearing each listener removes the anonymous instance that holds target. Nulling the field
    // drops the binding's own reference to the view.
    danmakuButton.setOnClickListener(null);
    danmakuButton = null;
    changeButton.setOnClickListener(null);
    changeButton = null;
    testGuessButton.setOnClickListener(null);
    testGuessButton = null;
    obInfoButton.setOnClickListener(null);
    obInfoButton = null;
    inputButton.setOnClickListener(null);
    inputButton = null;
    floatLayout.setOnClickListener(null);
    floatLayout = null;
    shareButton.setOnClickListener(null);
    shareButton = null;
    backButton.setOnClickListener(null);
    backButton = null;

    // Last step, so the guard at the top of unbind sees null on any further call.
    this.target = null;
  }
}
