/*
 * Connects a RoomInfoFragmentHOb instance to its inflated layout, using Butter Knife's Finder to
 * look up each view by resource id from the given source. The constructor stores the typed views
 * in the target's fields and, for thirteen views, installs a DebouncingOnClickListener that
 * forwards the tap to a handler method on the target. unbind() reverses this: it nulls every view
 * field on the target, then detaches each listener through the private view references kept here.
 * Construction must come before unbind(), and unbind() may run only once, because the cleared
 * target field marks the binding as finished.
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
 * T is bounded by RoomInfoFragmentHOb, so the same binding also serves any subclass of that
 * fragment. The fields it writes must be visible to this class in the same package.
 */
public class RoomInfoFragmentHObBinding<T extends RoomInfoFragmentHOb> implements Unbinder {
  /**
   * Holds the target until unbind() sets it to null; that null is the only record that unbinding
   * has already happened.
   */
  protected T target;

  /**
   * Each private View below keeps the view that received a click listener. Several of them, such
   * as share, room, message, back, head, download and gift, have no field on the target, so this
   * reference is the only way unbind() can reach them again.
   */
  private View viewHeadGz;

  private View viewGain;

  private View viewDanmaku;

  private View viewGuard;

  private View viewGuess;

  private View viewFight;

  private View viewShare;

  private View viewRoom;

  private View viewMessage;

  private View viewBack;

  private View viewHead;

  private View viewDownload;

  private View viewGift;

  /**
   * Every id looked up here must exist in source with the expected type, or the finder throws and
   * construction stops partway. By then, earlier fields are already assigned and earlier listeners
   * already attached. The description strings go only into the finder's error messages.
   */
  public RoomInfoFragmentHObBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and the cast in one call. A missing id or a view of
    // another class fails at once rather than leaving a null field.
    target.tv_member_counts = finder.findRequiredViewAsType(source, R.id.tv_member_counts, "field 'tv_member_counts'", TextView.class);
    target.iv_head_icon = finder.findRequiredViewAsType(source, R.id.iv_head_icon, "field 'iv_head_icon'", SimpleDraweeView.class);
    target.tv_host_name = finder.findRequiredViewAsType(source, R.id.tv_host_name, "field 'tv_host_name'", TextView.class);
    // Views that need both a field and a click handler are fetched untyped first. The same View
    // object can then be cast into the target field and also kept for the listener.
    view = finder.findRequiredView(source, R.id.iv_head_gz, "field 'iv_head_gz' and method 'click_'");
    target.iv_head_gz = finder.castView(view, R.id.iv_head_gz, "field 'iv_head_gz'", TextView.class);
    viewHeadGz = view;
    // The anonymous listener captures the final target parameter. Until unbind() clears it, the
    // view holds a reference to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_(v);
      }
    });
    // The field name and the layout id differ here (message_layout against ll_play_message). A
    // search for one will not find the other.
    target.message_layout = finder.findRequiredViewAsType(source, R.id.ll_play_message, "field 'message_layout'", LinearLayout.class);
    target.iv_play_battle = finder.findRequiredViewAsType(source, R.id.iv_play_battle, "field 'iv_play_battle'", ImageView.class);
    // battle_result is bound from over_result_bg, another case where field name and id do not
    // match.
    target.battle_result = finder.findRequiredViewAsType(source, R.id.over_result_bg, "field 'battle_result'", ImageView.class);
    target.lv_play_message = finder.findRequiredViewAsType(source, R.id.lv_play_message, "field 'lv_play_message'", ListView.class);
    target.rv_user_avatar = finder.findRequiredViewAsType(source, R.id.rv_user_avatar, "field 'rv_user_avatar'", RecyclerView.class);
    target.watchvhall_regain = finder.findRequiredViewAsType(source, R.id.watchvhall_regain, "field 'watchvhall_regain'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.watchvhall_gain, "field 'watchvhall_gain' and method 'reagain'");
    target.watchvhall_gain = finder.castView(view, R.id.watchvhall_gain, "field 'watchvhall_gain'", TextView.class);
    viewGain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reagain(v);
      }
    });
    target.giftFrameLayout1 = finder.findRequiredViewAsType(source, R.id.gift_layout1, "field 'giftFrameLayout1'", GiftFrameLayout.class);
    target.giftFrameLayout2 = finder.findRequiredViewAsType(source, R.id.gift_layout2, "field 'giftFrameLayout2'", GiftFrameLayout.class);
    target.big_gift = finder.findRequiredViewAsType(source, R.id.big_gift, "field 'big_gift'", GifImageView.class);
    target.super_gift = finder.findRequiredViewAsType(source, R.id.super_gift, "field 'super_gift'", SimpleDraweeView.class);
    target.fish_gift = finder.findRequiredViewAsType(source, R.id.fish_gift, "field 'fish_gift'", GifImageView.class);
    target.fish2_gift = finder.findRequiredViewAsType(source, R.id.fish2_gift, "field 'fish2_gift'", GifImageView.class);
    target.iv_gif = finder.findRequiredViewAsType(source, R.id.iv_gif, "field 'iv_gif'", SimpleDraweeView.class);
    target.tv_message = finder.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    target.mLinearLayoutSubClass = finder.findRequiredViewAsType(source, R.id.linearLayoutSubClass, "field 'mLinearLayoutSubClass'", FrameLayout.class);
    // The lookup type is the IDanmakuView interface, so the cast succeeds for any view class in
    // the layout that implements it.
    target.mDanmakuView = finder.findRequiredViewAsType(source, R.id.sv_danmaku, "field 'mDanmakuView'", IDanmakuView.class);
    view = finder.findRequiredView(source, R.id.iv_play_dm, "field 'iv_play_dm' and method 'click_danmaku'");
    target.iv_play_dm = finder.castView(view, R.id.iv_play_dm, "field 'iv_play_dm'", ImageView.class);
    viewDanmaku = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_danmaku(v);
      }
    });
    // A LinearLayout serves as the click target here. Taps anywhere inside it that its children do
    // not consume reach click_guard.
    view = finder.findRequiredView(source, R.id.content_guard_imag, "field 'content_guard_imag' and method 'click_guard'");
    target.content_guard_imag = finder.castView(view, R.id.content_guard_imag, "field 'content_guard_imag'", LinearLayout.class);
    viewGuard = view;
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
    viewGuess = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_guess(v);
      }
    });
    // Both the field and the handler method are named test_fight. This binding exists only in this
    // class, not in the Vs binding.
    view = finder.findRequiredView(source, R.id.test_fight, "field 'test_fight' and method 'test_fight'");
    target.test_fight = finder.castView(view, R.id.test_fight, "field 'test_fight'", ImageView.class);
    viewFight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.test_fight(v);
      }
    });
    // From here to the end of the constructor, each view is bound only for its click handler. The
    // target gets no field, and only the private reference survives.
    view = finder.findRequiredView(source, R.id.test_share, "method 'click_share'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_share(v);
      }
    });
    // room_view forwards to click_hide_ui, so a tap on this view reaches the fragment's handler
    // like any button.
    view = finder.findRequiredView(source, R.id.room_view, "method 'click_hide_ui'");
    viewRoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_hide_ui(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_play_message, "method 'click_input'");
    viewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_input(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_play_back, "method 'click_close'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_close(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_head, "method 'click_info'");
    viewHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_info(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_play_download, "method 'click_download'");
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_download(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_play_gift, "method 'click_gift'");
    viewGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_gift(v);
      }
    });
  }

  /**
   * Call once, when the fragment's views are being torn down. Afterwards the target's view fields
   * are null and no bound view calls back into it.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind(), or a call after a failed clear, throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's fields lets the fragment outlive its view hierarchy without keeping
    // those views reachable.
    target.tv_member_counts = null;
    target.iv_head_icon = null;
    target.tv_host_name = null;
    target.iv_head_gz = null;
    target.message_layout = null;
    target.iv_play_battle = null;
    target.battle_result = null;
    target.lv_play_message = null;
    target.rv_user_avatar = null;
    target.watchvhall_regain = null;
    target.watchvhall_gain = null;
    target.giftFrameLayout1 = null;
    target.giftFrameLayout2 = null;
    target.big_gift = null;
    target.super_gift = null;
    target.fish_gift = null;
    target.fish2_gift = null;
    target.iv_gif = null;
    target.tv_message = null;
    target.mLinearLayoutSubClass = null;
    target.mDanmakuView = null;
    target.iv_play_dm = null;
    target.content_guard_imag = null;
    target.ll_play_bottom = null;
    target.ll_top = null;
    target.test_guess = null;
    target.test_fight = null;

    // The listeners are removed through the private references because the target fields above are
    // already null. Setting the listener to null drops each view's captured reference to the
    // target.
    viewHeadGz.setOnClickListener(null);
    viewHeadGz = null;
    viewGain.setOnClickListener(null);
    viewGain = null;
    viewDanmaku.setOnClickListener(null);
    viewDanmaku = null;
    viewGuard.setOnClickListener(null);
    viewGuard = null;
    viewGuess.setOnClickListener(null);
    viewGuess = null;
    viewFight.setOnClickListener(null);
    viewFight = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewRoom.setOnClickListener(null);
    viewRoom = null;
    viewMessage.setOnClickListener(null);
    viewMessage = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewHead.setOnClickListener(null);
    viewHead = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
    viewGift.setOnClickListener(null);
    viewGift = null;

    // Cleared last, so that the guard at the top rejects any later call.
    this.target = null;
  }
}
