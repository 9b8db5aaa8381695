/*
 * Binds the views of WaitingPersonageActivity and routes their clicks, in the Butter Knife style.
 * The constructor looks up each required view in `source` through the `Finder`, casts it and
 * stores it in the target's fields. It gives seven of those views, plus `iv_back`, a debouncing
 * click listener that forwards the clicked view to a target method. `unbind` undoes this in one
 * call: it nulls the target's view fields, removes every listener and drops the target. After
 * that, a second `unbind` throws.
 */
package com.draledex.game.page.match.personagematch;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class WaitingPersonageActivityUnbinder<T extends WaitingPersonageActivity> implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as cleared, which unbind checks before
   * doing anything.
   */
  protected T target;

  /**
   * Each private View field below keeps a clicked view only so unbind can remove its listener
   * later; views bound without a click handler need no such field.
   */
  private View cancelListView;

  private View voiceView;

  private View micView;

  private View messageView;

  private View helpView;

  private View shareView;

  private View settingView;

  private View backView;

  public WaitingPersonageActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for every view that gets both a target field and a click handler, so the uncast view
    // can receive the listener after castView.
    View view;
    // findRequiredViewAsType does lookup and cast in one step; the quoted text names the binding
    // in the error raised when the id is absent or the type does not match.
    target.lv_play_message = finder.findRequiredViewAsType(source, R.id.list, "field 'lv_play_message'", ListView.class);
    // Lookup and cast are split here because the listener is set on the plain View while the field
    // needs the ImageView type.
    view = finder.findRequiredView(source, R.id.cancel_list_btn, "field 'cancel_list_btn' and method 'clicktakeoff'");
    target.cancel_list_btn = finder.castView(view, R.id.cancel_list_btn, "field 'cancel_list_btn'", ImageView.class);
    cancelListView = view;
    // The Butter Knife debouncer ignores a click that arrives while another debounced click is
    // still being handled, so a quick double tap calls clicktakeoff only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicktakeoff(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_voice, "field 'btn_voice' and method 'clickvoice'");
    target.btn_voice = finder.castView(view, R.id.btn_voice, "field 'btn_voice'", ImageView.class);
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickvoice(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_mic, "field 'btn_mic' and method 'clickmic'");
    target.btn_mic = finder.castView(view, R.id.btn_mic, "field 'btn_mic'", ImageView.class);
    micView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickmic(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_message, "field 'btn_message' and method 'clickMsg'");
    target.btn_message = finder.castView(view, R.id.btn_message, "field 'btn_message'", ImageView.class);
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMsg(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chat_help, "field 'chat_help' and method 'clickhelp'");
    target.chat_help = finder.castView(view, R.id.chat_help, "field 'chat_help'", ImageView.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickhelp(p0);
      }
    });
    // These four views only fill fields and have no click handler, so nothing of theirs is kept
    // for unbind.
    target.member_layout = finder.findRequiredViewAsType(source, R.id.member_layout, "field 'member_layout'", LinearLayout.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.title_info = finder.findRequiredViewAsType(source, R.id.title_info, "field 'title_info'", TextView.class);
    target.layout = finder.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.iv_share, "field 'iv_share' and method 'clickShare'");
    target.iv_share = finder.castView(view, R.id.iv_share, "field 'iv_share'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_setting, "field 'iv_setting' and method 'clicksetting'");
    target.iv_setting = finder.castView(view, R.id.iv_setting, "field 'iv_setting'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicksetting(p0);
      }
    });
    // iv_back is bound to a method only, with no target field, so unbind clears just its listener
    // and backView.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickClose'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local first so the null check and the clearing use one value; a second unbind
    // call finds null and throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the activity's references keeps its code from touching views after the bindings are
    // gone.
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
    target.iv_share = null;
    target.iv_setting = null;

    // Listeners are removed before the fields are nulled, because each listener captures target; a
    // view left holding one would keep the activity reachable.
    cancelListView.setOnClickListener(null);
    cancelListView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
    micView.setOnClickListener(null);
    micView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    backView.setOnClickListener(null);
    backView = null;

    // Cleared last, so a call that failed partway through does not look as if it had already
    // completed.
    this.target = null;
  }
}
