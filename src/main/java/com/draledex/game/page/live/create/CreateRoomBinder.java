/*
 * Connects the views of a CreateRoomActivity_old screen to its fields and click methods, in the
 * form of a ButterKnife generated binder. The constructor looks each view up in source through the
 * Finder and stores it in the target's field. For clickable views it also installs a
 * DebouncingOnClickListener that forwards the click to a target method. The binder keeps its own
 * reference to each clicked view, so unbind can detach the listeners after it has nulled the
 * target's fields. unbind works once per binder; a second call throws.
 */
package com.draledex.game.page.live.create;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

/**
 * The type parameter lets one binder serve CreateRoomActivity_old and its subclasses, since it
 * only touches fields and methods resolved on that class.
 */
public class CreateRoomBinder<T extends CreateRoomActivity_old> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses null as its already-cleared mark.
   */
  protected T target;

  /**
   * Each of these holds a view that got a click listener, including the three login views that
   * have no target field, so unbind can clear the listener.
   */
  private View llGamesView;

  private View btnPlaySubmitView;

  private View ivPlayCoverHView;

  private View ivTitleBackView;

  private View bLayoutView;

  private View gLayoutView;

  private View hLayoutView;

  private View vLayoutView;

  private View ivPawsHomeView;

  private View ivGotoQueView;

  private View loginWbView;

  private View loginWxView;

  private View loginFrView;

  /**
   * findRequiredView and findRequiredViewAsType throw if the id is missing from source, and the
   * quoted text names the field or method in that error. A layout that drops one of these ids
   * therefore fails here at bind time.
   */
  public CreateRoomBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_game = finder.findRequiredViewAsType(source, R.id.tv_game, "field 'tv_game'", TextView.class);
    // Looked up once and then cast, so the same instance is stored in ll_games and receives the
    // listener.
    view = finder.findRequiredView(source, R.id.ll_games, "field 'll_games' and method 'click_ll_game'");
    target.ll_games = finder.castView(view, R.id.ll_games, "field 'll_games'", LinearLayout.class);
    llGamesView = view;
    // The anonymous listener captures target, which is why unbind must clear it from the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_ll_game(p0);
      }
    });
    target.et_play_nick = finder.findRequiredViewAsType(source, R.id.et_play_nick, "field 'et_play_nick'", EditText.class);
    view = finder.findRequiredView(source, R.id.btn_play_submit, "field 'btn_play_submit' and method 'click_create'");
    target.btn_play_submit = finder.castView(view, R.id.btn_play_submit, "field 'btn_play_submit'", Button.class);
    btnPlaySubmitView = view;
    // A quick double tap on the submit button reaches click_create once, because the debouncing
    // base ignores further clicks until a re-enable it posted to the main thread has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_create(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_play_cover_h, "field 'iv_play_cover_h' and method 'click_cover_h'");
    target.iv_play_cover_h = finder.castView(view, R.id.iv_play_cover_h, "field 'iv_play_cover_h'", SimpleDraweeView.class);
    ivPlayCoverHView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_cover_h(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title_back, "field 'iv_title_back' and method 'clickback'");
    target.iv_title_back = finder.castView(view, R.id.iv_title_back, "field 'iv_title_back'", RelativeLayout.class);
    ivTitleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.b_layout, "field 'bLayout' and method 'clickBL'");
    target.bLayout = finder.castView(view, R.id.b_layout, "field 'bLayout'", LinearLayout.class);
    bLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBL(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.g_layout, "field 'gLayout' and method 'clickGL'");
    target.gLayout = finder.castView(view, R.id.g_layout, "field 'gLayout'", LinearLayout.class);
    gLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGL(p0);
      }
    });
    // b_radio and g_radio are only stored; no listener is set on them here.
    target.b_radio = finder.findRequiredViewAsType(source, R.id.b_radio, "field 'b_radio'", ImageView.class);
    target.g_radio = finder.findRequiredViewAsType(source, R.id.g_radio, "field 'g_radio'", ImageView.class);
    view = finder.findRequiredView(source, R.id.h_layout, "field 'hLayout' and method 'clickHL'");
    target.hLayout = finder.castView(view, R.id.h_layout, "field 'hLayout'", LinearLayout.class);
    hLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHL(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.v_layout, "field 'vLayout' and method 'clickVL'");
    target.vLayout = finder.castView(view, R.id.v_layout, "field 'vLayout'", LinearLayout.class);
    vLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVL(p0);
      }
    });
    // Field and id names differ here: vCheck comes from v_radio and hCheck from h_radio.
    target.vCheck = finder.findRequiredViewAsType(source, R.id.v_radio, "field 'vCheck'", ImageView.class);
    target.hCheck = finder.findRequiredViewAsType(source, R.id.h_radio, "field 'hCheck'", ImageView.class);
    view = finder.findRequiredView(source, R.id.iv_pawsshome, "field 'iv_pawsshome' and method 'click_psw'");
    target.iv_pawsshome = finder.castView(view, R.id.iv_pawsshome, "field 'iv_pawsshome'", ImageView.class);
    ivPawsHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_psw(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_gotoque, "field 'iv_gotoque' and method 'click_que'");
    target.iv_gotoque = finder.castView(view, R.id.iv_gotoque, "field 'iv_gotoque'", ImageView.class);
    ivGotoQueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_que(p0);
      }
    });
    // The three login views are bound only for clicks; the description has no field part, and only
    // loginWbView, loginWxView and loginFrView keep them.
    view = finder.findRequiredView(source, R.id.login_wb, "method 'click_wb'");
    loginWbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_wb(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_wx, "method 'click_wx'");
    loginWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_wx(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_fr, "method 'click_fr'");
    loginFrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_fr(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first call target is null, so a second unbind fails fast with
    // IllegalStateException instead of touching nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Releases the activity's references to its views; any later use of these fields in the
    // activity sees null.
    target.tv_game = null;
    target.ll_games = null;
    target.et_play_nick = null;
    target.btn_play_submit = null;
    target.iv_play_cover_h = null;
    target.iv_title_back = null;
    target.bLayout = null;
    target.gLayout = null;
    target.b_radio = null;
    target.g_radio = null;
    target.hLayout = null;
    target.vLayout = null;
    target.vCheck = null;
    target.hCheck = null;
    target.iv_pawsshome = null;
    target.iv_gotoque = null;

    // Each listener is removed before its reference is dropped, because the listener still holds
    // target and would keep the activity reachable through the view.
    llGamesView.setOnClickListener(null);
    llGamesView = null;
    btnPlaySubmitView.setOnClickListener(null);
    btnPlaySubmitView = null;
    ivPlayCoverHView.setOnClickListener(null);
    ivPlayCoverHView = null;
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
    bLayoutView.setOnClickListener(null);
    bLayoutView = null;
    gLayoutView.setOnClickListener(null);
    gLayoutView = null;
    hLayoutView.setOnClickListener(null);
    hLayoutView = null;
    vLayoutView.setOnClickListener(null);
    vLayoutView = null;
    ivPawsHomeView.setOnClickListener(null);
    ivPawsHomeView = null;
    ivGotoQueView.setOnClickListener(null);
    ivGotoQueView = null;
    loginWbView.setOnClickListener(null);
    loginWbView = null;
    loginWxView.setOnClickListener(null);
    loginWxView = null;
    loginFrView.setOnClickListener(null);
    loginFrView = null;

    // Set last, after every view is cleared, so the null check above marks a complete unbind.
    this.target = null;
  }
}
