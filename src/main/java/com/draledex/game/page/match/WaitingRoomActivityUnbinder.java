/*
 * Wires the waiting-room activity to its layout. The constructor looks up each required view in
 * the source through the Finder and casts it into the matching target field. For nine views it
 * also installs a debounced click listener that forwards to a target method. The constructor keeps
 * its own reference to every clickable view, including the back button, which has no target field,
 * so that unbind can later detach those listeners. unbind clears both the target fields and the
 * listeners, and a second call to it throws.
 */
package com.draledex.game.page.match;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class WaitingRoomActivityUnbinder<T extends WaitingRoomActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind; a null value is how unbind tells that
   * it has already run.
   */
  protected T target;

  /**
   * Clickable views are kept here, apart from the target's fields, so unbind can still reach them
   * after it has nulled those fields.
   */
  private View cancelListBtnView;

  private View btnVoiceView;

  private View btnMicView;

  private View btnMessageView;

  private View chatHelpView;

  private View layoutAnimatorView;

  private View ivShareView;

  private View ivSettingView;

  private View ivBackView;

  public WaitingRoomActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails with the given description when the id is missing or of the
    // wrong type, so a layout lacking any of these views stops binding here.
    target.lv_play_message = finder.findRequiredViewAsType(source, R.id.list, "field 'lv_play_message'", ListView.class);
    View view;
    // Each clickable view is looked up once, then cast into its field, kept for unbind and given a
    // listener; the same local is reused for every such view.
    view = finder.findRequiredView(source, R.id.cancel_list_btn, "field 'cancel_list_btn' and method 'clicktakeoff'");
    target.cancel_list_btn = finder.castView(view, R.id.cancel_list_btn, "field 'cancel_list_btn'", ImageView.class);
    cancelListBtnView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one is released, so a
    // burst of taps does not run the handler repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicktakeoff(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_voice, "field 'btn_voice' and method 'clickvoice'");
    target.btn_voice = finder.castView(view, R.id.btn_voice, "field 'btn_voice'", ImageView.class);
    btnVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickvoice(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_mic, "field 'btn_mic' and method 'clickmic'");
    target.btn_mic = finder.castView(view, R.id.btn_mic, "field 'btn_mic'", ImageView.class);
    btnMicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickmic(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_message, "field 'btn_message' and method 'clickMsg'");
    target.btn_message = finder.castView(view, R.id.btn_message, "field 'btn_message'", ImageView.class);
    btnMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMsg(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chat_help, "field 'chat_help' and method 'clickhelp'");
    target.chat_help = finder.castView(view, R.id.chat_help, "field 'chat_help'", ImageView.class);
    chatHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickhelp(p0);
      }
    });
    target.member_layout = finder.findRequiredViewAsType(source, R.id.member_layout, "field 'member_layout'", LinearLayout.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.title_info = finder.findRequiredViewAsType(source, R.id.title_info, "field 'title_info'", TextView.class);
    target.layout = finder.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.layout_animator, "field 'layout_animator' and method 'clicklayout_animator'");
    target.layout_animator = finder.castView(view, R.id.layout_animator, "field 'layout_animator'", LinearLayout.class);
    layoutAnimatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicklayout_animator(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_share, "field 'iv_share' and method 'clickShare'");
    target.iv_share = finder.castView(view, R.id.iv_share, "field 'iv_share'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_setting, "field 'iv_setting' and method 'clicksetting'");
    target.iv_setting = finder.castView(view, R.id.iv_setting, "field 'iv_setting'", ImageView.class);
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicksetting(p0);
      }
    });
    // The back button is bound only for its click handler; no target field receives it, which is
    // why unbind has no matching null assignment.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickClose'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose(p0);
      }
    });
  }

  /**
   * Clears the target's view fields first, then removes every listener through the kept view
   * references, and finally drops the target.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv_play_message = null;
    target.cancel_list_btn = null;
    target.btn_voice = null;
    target.btn_mic = null;
    target.btn_message = null;
    target.chat_help = null;
    target.member_layout = null;
    target.title = null;
    target.title_info = null;
    target.layout = null;
    target.layout_animator = null;
    target.iv_share = null;
    target.iv_setting = null;

    // Removing the listeners matters because the anonymous listener classes capture the target, so
    // the views would otherwise keep the activity reachable.
    cancelListBtnView.setOnClickListener(null);
    cancelListBtnView = null;
    btnVoiceView.setOnClickListener(null);
    btnVoiceView = null;
    btnMicView.setOnClickListener(null);
    btnMicView = null;
    btnMessageView.setOnClickListener(null);
    btnMessageView = null;
    chatHelpView.setOnClickListener(null);
    chatHelpView = null;
    layoutAnimatorView.setOnClickListener(null);
    layoutAnimatorView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    // Nulling the target last is what makes the null check at the top of this method reject a
    // repeated call.
    this.target = null;
  }
}
