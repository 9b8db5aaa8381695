/*
 * Looks up the live-room fragment's views from a source through a Finder and stores them in the
 * fragment's fields. For views tied to a handler, it attaches click listeners that forward to the
 * fragment's click methods. The constructor does all binding at once, and each lookup must succeed
 * or construction stops with an exception. unbind() is meant to be called once: it nulls the
 * fragment's view fields, detaches every listener it attached, and then clears the fragment
 * reference. That last step makes any further unbind() call fail.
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

import pl.droidsonroids.gif.GifImageView;

/**
 * Works on any RoomInfoFragment subtype, so the fields and click methods it touches must be
 * reachable on that type.
 */
public class RoomInfoFragmentBinding<T extends RoomInfoFragment> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind(); a null value is the marker that
   * bindings are already gone.
   */
  protected T target;

  /**
   * These private references exist only so unbind() can remove the listeners it added, including
   * on views the fragment keeps no field for.
   */
  private View ivHeadGzView;

  private View watchvhallGainView;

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
   * target is final because each anonymous listener below captures it; that captured reference
   * lives as long as the listener stays attached.
   */
  public RoomInfoFragmentBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the id is missing from the
    // source or the view has the wrong type.
    target.tv_member_counts = finder.findRequiredViewAsType(source, R.id.tv_member_counts, "field 'tv_member_counts'", TextView.class);
    target.iv_head_icon = finder.findRequiredViewAsType(source, R.id.iv_head_icon, "field 'iv_head_icon'", SimpleDraweeView.class);
    target.tv_host_name = finder.findRequiredViewAsType(source, R.id.tv_host_name, "field 'tv_host_name'", TextView.class);
    // A view that has both a field and a click handler is looked up once as a plain View. It is
    // then cast for the field and also kept untyped for listener removal.
    view = finder.findRequiredView(source, R.id.iv_head_gz, "field 'iv_head_gz' and method 'click_'");
    target.iv_head_gz = finder.castView(view, R.id.iv_head_gz, "field 'iv_head_gz'", TextView.class);
    ivHeadGzView = view;
    // The debouncing listener suppresses a repeat click that arrives before the previous one has
    // been handled. For example, a fast double tap on this view reaches click_ only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_(v);
      }
    });
    // The field name differs from the layout id here, so renaming either side means editing this
    // lookup.
    target.message_layout = finder.findRequiredViewAsType(source, R.id.ll_play_message, "field 'message_layout'", LinearLayout.class);
    target.iv_play_battle = finder.findRequiredViewAsType(source, R.id.iv_play_battle, "field 'iv_play_battle'", ImageView.class);
    // The id over_result_bg, not the field name battle_result, is what the layout must contain.
    target.battle_result = finder.findRequiredViewAsType(source, R.id.over_result_bg, "field 'battle_result'", ImageView.class);
    target.watchvhall_regain = finder.findRequiredViewAsType(source, R.id.watchvhall_regain, "field 'watchvhall_regain'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.watchvhall_gain, "field 'watchvhall_gain' and method 'reagain'");
    target.watchvhall_gain = finder.castView(view, R.id.watchvhall_gain, "field 'watchvhall_gain'", TextView.class);
    watchvhallGainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reagain(v);
      }
    });
    target.lv_play_message = finder.findRequiredViewAsType(source, R.id.lv_play_message, "field 'lv_play_message'", ListView.class);
    target.rv_user_avatar = finder.findRequiredViewAsType(source, R.id.rv_user_avatar, "field 'rv_user_avatar'", RecyclerView.class);
    target.giftFrameLayout1 = finder.findRequiredViewAsType(source, R.id.gift_layout1, "field 'giftFrameLayout1'", GiftFrameLayout.class);
    target.giftFrameLayout2 = finder.findRequiredViewAsType(source, R.id.gift_layout2, "field 'giftFrameLayout2'", GiftFrameLayout.class);
    target.big_gift = finder.findRequiredViewAsType(source, R.id.big_gift, "field 'big_gift'", GifImageView.class);
    target.super_gift = finder.findRequiredViewAsType(source, R.id.super_gift, "field 'super_gift'", SimpleDraweeView.class);
    target.iv_gif = finder.findRequiredViewAsType(source, R.id.iv_gif, "field 'iv_gif'", SimpleDraweeView.class);
    target.tv_message = finder.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    // Bound as a FrameLayout despite its field name; the layout's view with this id must be a
    // FrameLayout or the cast fails.
    target.mLinearLayoutSubClass = finder.findRequiredViewAsType(source, R.id.linearLayoutSubClass, "field 'mLinearLayoutSubClass'", FrameLayout.class);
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
    // Only a handler is bound for this id; the fragment gets no field, so testShareView is the
    // sole reference used to detach the listener later.
    view = finder.findRequiredView(source, R.id.test_share, "method 'click_share'");
    testShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_share(v);
      }
    });
    // Taps on the room area go to click_hide_ui; like the views below, it has a handler but no
    // field on the fragment.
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
    // With debouncing, repeated taps on the back control in quick succession call click_close
    // once, not once per tap.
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
    // Copied to a local so the null check and all the clearing below work on one reference.
    T target = this.target;
    // A second unbind(), or one after construction failed to set target, stops here instead of
    // throwing a NullPointerException on the view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's fields drops its references to views of the bound layout, so they are
    // not held through the fragment afterwards.
    target.tv_member_counts = null;
    target.iv_head_icon = null;
    target.tv_host_name = null;
    target.iv_head_gz = null;
    target.message_layout = null;
    target.iv_play_battle = null;
    target.battle_result = null;
    target.watchvhall_regain = null;
    target.watchvhall_gain = null;
    target.lv_play_message = null;
    target.rv_user_avatar = null;
    target.giftFrameLayout1 = null;
    target.giftFrameLayout2 = null;
    target.big_gift = null;
    target.super_gift = null;
    target.iv_gif = null;
    target.tv_message = null;
    target.mLinearLayoutSubClass = null;
    target.content_guard_imag = null;
    target.ll_play_bottom = null;
    target.ll_top = null;
    target.test_guess = null;

    // Removing each listener breaks the view-to-fragment link held by the captured target; nulling
    // the field afterwards drops this object's own reference.
    ivHeadGzView.setOnClickListener(null);
    ivHeadGzView = null;
    watchvhallGainView.setOnClickListener(null);
    watchvhallGainView = null;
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

    // Cleared last, after the listeners are detached, so the guard above trips on any later call.
    this.target = null;
  }
}
