/*
 * Binds a WatchNormalHActivity layout through Butter Knife: each id is looked up in source by the
 * Finder, cast to the field's type and stored on the target. Clickable ids also get a
 * DebouncingOnClickListener that forwards to a target method. Beyond the field-only views, this
 * binding also fills big_gift as a GifImageView and super_gift as a SimpleDraweeView. test_fight
 * is bound as a field with no click handler. Clickable views are remembered in private fields so
 * unbind can detach their listeners, and unbind is meant to run once, after the constructor.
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

public class WatchNormalHActivityBinding<T extends WatchNormalHActivity> implements Unbinder {
  /**
   * Bound activity. It stays non-null from construction until the end of unbind, and that null
   * check is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each private View field exists only to let unbind remove that view's listener. The activity
   * may or may not hold its own reference.
   */
  private View danmakuButton;

  private View changeButton;

  private View testGuessButton;

  private View obInfoButton;

  private View inputButton;

  private View lockScreenButton;

  private View floatLayout;

  private View shareButton;

  private View backButton;

  /**
   * Lookups throw at once when an id is missing from source or a cast fails, so the activity never
   * starts with some of these fields silently null. The description strings feed only the
   * exception text.
   */
  public WatchNormalHActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.giftFrameLayout1 = finder.findRequiredViewAsType(source, R.id.gift_layout1, "field 'giftFrameLayout1'", GiftFrameLayout.class);
    target.giftFrameLayout2 = finder.findRequiredViewAsType(source, R.id.gift_layout2, "field 'giftFrameLayout2'", GiftFrameLayout.class);
    target.mDanmakuView = finder.findRequiredViewAsType(source, R.id.sv_danmaku, "field 'mDanmakuView'", IDanmakuView.class);
    // The untyped lookup followed by castView lets one View both fill iv_play_dm and carry the
    // listener stored in danmakuButton.
    view = finder.findRequiredView(source, R.id.daimaku_btn, "field 'iv_play_dm' and method 'click_danmaku'");
    target.iv_play_dm = finder.castView(view, R.id.daimaku_btn, "field 'iv_play_dm'", ImageView.class);
    danmakuButton = view;
    // Rapid repeat taps are filtered by the debouncing listener until the main thread has handled
    // the first. The listener closes over the constructor's final target, so the activity stays
    // reachable from the view until unbind clears it.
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
    // test_fight is looked up as a field only. It has no listener and no private View field, so
    // unbind just nulls it on the target.
    target.test_fight = finder.findRequiredViewAsType(source, R.id.test_fight, "field 'test_fight'", ImageView.class);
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
    // From match_title through super_gift, every view is field-only. A missing id or a mismatched
    // type among them still throws here.
    target.match_title = finder.findRequiredViewAsType(source, R.id.match_title, "field 'match_title'", TextView.class);
    target.watchvhall_gain = finder.findRequiredViewAsType(source, R.id.watchvhall_gain, "field 'watchvhall_gain'", TextView.class);
    target.watchvhall_imag1 = finder.findRequiredViewAsType(source, R.id.watchvhall_imag1, "field 'watchvhall_imag1'", ImageView.class);
    target.top_layout = finder.findRequiredViewAsType(source, R.id.top_layout, "field 'top_layout'", LinearLayout.class);
    target.guess_layout = finder.findRequiredViewAsType(source, R.id.guess_layout, "field 'guess_layout'", LinearLayout.class);
    target.bottom_scroll = finder.findRequiredViewAsType(source, R.id.bottom_scroll, "field 'bottom_scroll'", LinearLayout.class);
    target.bottom_layout = finder.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottom_layout'", LinearLayout.class);
    target.confrim_btn = finder.findRequiredViewAsType(source, R.id.confrim_btn, "field 'confrim_btn'", Button.class);
    target.gift_btn = finder.findRequiredViewAsType(source, R.id.gift_btn, "field 'gift_btn'", ImageView.class);
    target.gift_btn_h = finder.findRequiredViewAsType(source, R.id.gift_btn_h, "field 'gift_btn_h'", ImageView.class);
    target.iv_gif = finder.findRequiredViewAsType(source, R.id.iv_gif, "field 'iv_gif'", SimpleDraweeView.class);
    target.tv_message = finder.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    target.mLinearLayoutSubClass = finder.findRequiredViewAsType(source, R.id.linearLayoutSubClass, "field 'mLinearLayoutSubClass'", FrameLayout.class);
    // big_gift must be a GifImageView and super_gift a SimpleDraweeView; any other view type at
    // these ids makes the cast throw.
    target.big_gift = finder.findRequiredViewAsType(source, R.id.big_gift, "field 'big_gift'", GifImageView.class);
    target.super_gift = finder.findRequiredViewAsType(source, R.id.super_gift, "field 'super_gift'", SimpleDraweeView.class);
    view = finder.findRequiredView(source, R.id.lock_kcreen, "field 'lock_kcreen' and method 'click_lock_kcreen'");
    target.lock_kcreen = finder.castView(view, R.id.lock_kcreen, "field 'lock_kcreen'", ImageView.class);
    lockScreenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_lock_kcreen(v);
      }
    });
    // float_layout, share_btn and back_btn carry only a handler. The private field is the
    // binding's sole reference to each one for later cleanup.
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
    // A second unbind throws IllegalStateException here, because this.target is nulled at the end
    // of the first call. Without this check, the already-nulled View fields would throw a
    // NullPointerException instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every field the constructor filled, including test_fight, big_gift and super_gift.
    // After this, activity code that still reads them gets null.
    target.giftFrameLayout1 = null;
    target.giftFrameLayout2 = null;
    target.mDanmakuView = null;
    target.iv_play_dm = null;
    target.change_btn = null;
    target.test_fight = null;
    target.test_guess = null;
    target.ob_info_btn = null;
    target.et_input_btn = null;
    target.match_title = null;
    target.watchvhall_gain = null;
    target.watchvhall_imag1 = null;
    target.top_layout = null;
    target.guess_layout = null;
    target.bottom_scroll = null;
    target.bottom_layout = null;
    target.confrim_btn = null;
    target.gift_btn = null;
    target.gift_btn_h = null;
    target.iv_gif = null;
    target.tv_message = null;
    target.mLinearLayoutSubClass = null;
    target.big_gift = null;
    target.super_gift = null;
    target.lock_kcreen = null;

    // Detaching the listeners ends the reference path from each view to the activity through the
    // anonymous class. The listeners are removed after the target fields are cleared, but both
    // steps must complete before this.target is dropped.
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
    lockScreenButton.setOnClickListener(null);
    lockScreenButton = null;
    floatLayout.setOnClickListener(null);
    floatLayout = null;
    shareButton.setOnClickListener(null);
    shareButton = null;
    backButton.setOnClickListener(null);
    backButton = null;

    // Set last, so the guard above rejects any further unbind.
    this.target = null;
  }
}
