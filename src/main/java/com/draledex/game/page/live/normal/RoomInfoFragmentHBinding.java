/*
 * Binds the views of the RoomInfoFragmentH fragment in the same way as the other room binding. It
 * resolves each required id from a source through a Finder, stores the views in the fragment's
 * fields, and attaches debouncing click listeners that call the fragment's handler methods.
 * Compared with that binding it also covers two fish gift views, a danmaku view, and a danmaku
 * toggle with its own handler. The constructor does everything up front, and any lookup failure
 * aborts it. unbind() reverses the work once: it clears fields, detaches each stored listener, and
 * finally clears the target so a repeat call throws.
 */
package com.draledex.game.page.live.normal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.widget.gift.GiftFrameLayout;

import master.flame.danmaku.controller.IDanmakuView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Limited to RoomInfoFragmentH and its subtypes, whose fields and handler methods are assigned and
 * called directly.
 */
public class RoomInfoFragmentHBinding<T extends RoomInfoFragmentH> implements Unbinder {
  /**
   * Null only after unbind() completes; unbind() relies on that to detect a second call.
   */
  protected T target;

  /**
   * Held purely so unbind() can detach the listener on each clickable view; twelve such views are
   * tracked, matching the twelve listeners set in the constructor.
   */
  private View ivHeadGzView;

  private View watchvhallGainView;

  /**
   * The danmaku toggle exists only in this binding, so its listener reference is extra here.
   */
  private View ivPlayDmView;

  private View contentGuardImagView;

  private View testGuessView;

  private View testShareView;

  private View roomView;

  private View ivPlayMessageView;

  private View ivPlayBackView;

  private View llHeadView;

  private View ivPlayDownloadView;

  private View ivPlayGiftView;

  /**
   * target must be final because every listener below captures it and calls its handler; binding
   * order follows the lookups, and the first missing or mistyped id throws before later fields are
   * set.
   */
  public RoomInfoFragmentHBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each quoted description goes into the error message if the id cannot be found or the view is
    // not of the requested class.
    target.tv_member_counts = finder.findRequiredViewAsType(source, R.id.tv_member_counts, "field 'tv_member_counts'", TextView.class);
    target.iv_head_icon = finder.findRequiredViewAsType(source, R.id.iv_head_icon, "field 'iv_head_icon'", SimpleDraweeView.class);
    target.tv_host_name = finder.findRequiredViewAsType(source, R.id.tv_host_name, "field 'tv_host_name'", TextView.class);
    // Looked up as a View first so the same instance serves as the typed field, the stored
    // reference for unbind(), and the listener host.
    view = finder.findRequiredView(source, R.id.iv_head_gz, "field 'iv_head_gz' and method 'click_'");
    target.iv_head_gz = finder.castView(view, R.id.iv_head_gz, "field 'iv_head_gz'", TextView.class);
    ivHeadGzView = view;
    // Debounced, so a click arriving while a previous one is still pending is dropped and click_
    // runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_(v);
      }
    });
    // Field and id names differ here (message_layout versus ll_play_message); the lookup uses the
    // id.
    target.message_layout = finder.findRequiredViewAsType(source, R.id.ll_play_message, "field 'message_layout'", LinearLayout.class);
    target.iv_play_battle = finder.findRequiredViewAsType(source, R.id.iv_play_battle, "field 'iv_play_battle'", ImageView.class);
    target.battle_result = finder.findRequiredViewAsType(source, R.id.over_result_bg, "field 'battle_result'", ImageView.class);
    target.lv_play_message = finder.findRequiredViewAsType(source, R.id.lv_play_message, "field 'lv_play_message'", ListView.class);
    target.rv_user_avatar = finder.findRequiredViewAsType(source, R.id.rv_user_avatar, "field 'rv_user_avatar'", RecyclerView.class);
    target.giftFrameLayout1 = finder.findRequiredViewAsType(source, R.id.gift_layout1, "field 'giftFrameLayout1'", GiftFrameLayout.class);
    target.giftFrameLayout2 = finder.findRequiredViewAsType(source, R.id.gift_layout2, "field 'giftFrameLayout2'", GiftFrameLayout.class);
    target.big_gift = finder.findRequiredViewAsType(source, R.id.big_gift, "field 'big_gift'", GifImageView.class);
    target.super_gift = finder.findRequiredViewAsType(source, R.id.super_gift, "field 'super_gift'", SimpleDraweeView.class);
    // The fish gift views must be GifImageView instances in this layout, otherwise the typed
    // lookup fails.
    target.fish_gift = finder.findRequiredViewAsType(source, R.id.fish_gift, "field 'fish_gift'", GifImageView.class);
    target.fish2_gift = finder.findRequiredViewAsType(source, R.id.fish2_gift, "field 'fish2_gift'", GifImageView.class);
    target.watchvhall_regain = finder.findRequiredViewAsType(source, R.id.watchvhall_regain, "field 'watchvhall_regain'", RelativeLayout.class);
    // The regain view carries both a field and the reagain handler, so it is resolved once and
    // reused for both.
    view = finder.findRequiredView(source, R.id.watchvhall_gain, "field 'watchvhall_gain' and method 'reagain'");
    target.watchvhall_gain = finder.castView(view, R.id.watchvhall_gain, "field 'watchvhall_gain'", TextView.class);
    watchvhallGainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reagain(v);
      }
    });
    target.iv_gif = finder.findRequiredViewAsType(source, R.id.iv_gif, "field 'iv_gif'", SimpleDraweeView.class);
    target.tv_message = finder.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    target.mLinearLayoutSubClass = finder.findRequiredViewAsType(source, R.id.linearLayoutSubClass, "field 'mLinearLayoutSubClass'", FrameLayout.class);
    // Typed to the IDanmakuView interface, so the view with id sv_danmaku may be any class that
    // implements it.
    target.mDanmakuView = finder.findRequiredViewAsType(source, R.id.sv_danmaku, "field 'mDanmakuView'", IDanmakuView.class);
    // The danmaku toggle gets a field as an ImageView and also forwards clicks to click_danmaku.
    view = finder.findRequiredView(source, R.id.iv_play_dm, "field 'iv_play_dm' and method 'click_danmaku'");
    target.iv_play_dm = finder.castView(view, R.id.iv_play_dm, "field 'iv_play_dm'", ImageView.class);
    ivPlayDmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_danmaku(v);
      }
    });
    // Cast to LinearLayout for the field while the untyped reference is kept for listener removal.
    view = finder.findRequiredView(source, R.id.content_guard_imag, "field 'content_guard_imag' and method 'click_guard'");
    target.content_guard_imag = finder.castView(view, R.id.content_guard_imag, "field 'content_guard_imag'", LinearLayout.class);
    contentGuardImagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_guard(v);
      }
    });
    target.ll_play_bottom = finder.findRequiredViewAsType(source, R.id.ll_play_bottom, "field 'll_play_bottom'", RelativeLayout.class);
    target.ll_top = finder.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.test_guess, "field 'test_guess' and method 'click_guess'");
    target.test_guess = finder.castView(view, R.id.test_guess, "field 'test_guess'", ImageView.class);
    testGuessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_guess(v);
      }
    });
    // Share has only a click handler and no fragment field; testShareView is the only place its
    // listener can be reached from.
    view = finder.findRequiredView(source, R.id.test_share, "method 'click_share'");
    testShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_share(v);
      }
    });
    // The room area forwards taps to click_hide_ui; no fragment field is created for it.
    view = finder.findRequiredView(source, R.id.room_view, "method 'click_hide_ui'");
    roomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_hide_ui(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_play_message, "method 'click_input'");
    ivPlayMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_input(v);
      }
    });
    // Because of debouncing, several fast taps on the back control call click_close once, not once
    // per tap.
    view = finder.findRequiredView(source, R.id.iv_play_back, "method 'click_close'");
    ivPlayBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_close(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_head, "method 'click_info'");
    llHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_info(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_play_download, "method 'click_download'");
    ivPlayDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_download(v);
      }
    });
    // Last lookup in the constructor; if it throws, earlier fields and listeners stay set on the
    // fragment.
    view = finder.findRequiredView(source, R.id.iv_play_gift, "method 'click_gift'");
    ivPlayGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_gift(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local so the check and the field clearing use a single reference.
    T target = this.target;
    // Guards against a repeat call: without it the stored View fields, already null, would cause a
    // NullPointerException below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears all twenty-six view fields assigned in the constructor, including the danmaku view
    // and the fish gift views specific to this binding.
    target.tv_member_counts = null;
    target.iv_head_icon = null;
    target.tv_host_name = null;
    target.iv_head_gz = null;
    target.message_layout = null;
    target.iv_play_battle = null;
    target.battle_result = null;
    target.lv_play_message = null;
    target.rv_user_avatar = null;
    target.giftFrameLayout1 = null;
    target.giftFrameLayout2 = null;
    target.big_gift = null;
    target.super_gift = null;
    target.fish_gift = null;
    target.fish2_gift = null;
    target.watchvhall_regain = null;
    target.watchvhall_gain = null;
    target.iv_gif = null;
    target.tv_message = null;
    target.mLinearLayoutSubClass = null;
    target.mDanmakuView = null;
    target.iv_play_dm = null;
    target.content_guard_imag = null;
    target.ll_play_bottom = null;
    target.ll_top = null;
    target.test_guess = null;

    // Detaching each listener removes the captured fragment reference from the view; the field is
    // then nulled so this object holds nothing either.
    ivHeadGzView.setOnClickListener(null);
    ivHeadGzView = null;
    watchvhallGainView.setOnClickListener(null);
    watchvhallGainView = null;
    ivPlayDmView.setOnClickListener(null);
    ivPlayDmView = null;
    contentGuardImagView.setOnClickListener(null);
    contentGuardImagView = null;
    testGuessView.setOnClickListener(null);
    testGuessView = null;
    testShareView.setOnClickListener(null);
    testShareView = null;
    roomView.setOnClickListener(null);
    roomView = null;
    ivPlayMessageView.setOnClickListener(null);
    ivPlayMessageView = null;
    ivPlayBackView.setOnClickListener(null);
    ivPlayBackView = null;
    llHeadView.setOnClickListener(null);
    llHeadView = null;
    ivPlayDownloadView.setOnClickListener(null);
    ivPlayDownloadView = null;
    ivPlayGiftView.setOnClickListener(null);
    ivPlayGiftView = null;

    // Done last so any later unbind() call hits the guard and throws IllegalStateException.
    this.target = null;
  }
}
