/*
 * Binds a CreateRoomActivity layout: each view is found by id, stored into the activity's matching
 * field when it has one, and each clickable view gets a debounced listener that forwards to the
 * activity's handler method. Besides title, nickname, password, cover, option and share views, it
 * binds a normal/versus choice made of two radio images and two clickable rows. The binder keeps
 * its own reference to every clickable view so that unbind, called once after the constructor, can
 * detach each listener and null every field. A second unbind throws.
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
 * The bound on T lets the constructor write CreateRoomActivity's view fields and invoke its
 * handlers with no casts; subclasses of that activity bind through the same class.
 */
public class CreateRoomViewBinder<T extends CreateRoomActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind relies on it being null afterwards to detect
     * a repeated call.
     */
    protected T target;

    /**
     * Private references to every view that got a listener. unbind needs them because sj_layout,
     * pc_layout, normal_layout, vs_layout, login_qq and login_zone are never stored on the
     * activity.
     */
    private View titleBackView;

    private View pswView;

    private View queView;

    private View coverView;

    private View signUpView;

    private View vLayoutView;

    private View hLayoutView;

    private View gLayoutView;

    private View bLayoutView;

    private View wxView;

    private View qqView;

    private View frView;

    private View zoneView;

    private View sjLayoutView;

    private View pcLayoutView;

    private View submitView;

    private View normalLayoutView;

    private View vsLayoutView;

    private View wbView;

    /**
     * source is what the Finder searches for each id. Binding is all-or-throw per view: a missing
     * id or a wrong view class raises an exception part-way through, and whatever was bound
     * earlier is left attached with no returned binder to undo it.
     */
    public CreateRoomViewBinder(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // The message text only appears in the exception when iv_title_back is not in the layout.
        view = finder.findRequiredView(source, R.id.iv_title_back, "field 'iv_title_back' and method 'clickback'");
        // The back control is expected to be a RelativeLayout; castView throws if the layout
        // declares another class.
        target.iv_title_back = finder.castView(view, R.id.iv_title_back, "field 'iv_title_back'", RelativeLayout.class);
        titleBackView = view;
        // The debouncing listener ignores clicks until the main thread re-enables them after a
        // prior click from any debouncing listener. Because of this, a double tap on back calls
        // clickback only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickback(v);
            }
        });
        // A field-only view: lookup and cast happen together, and nothing is kept for unbind
        // because no listener is attached.
        target.et_play_nick = finder.findRequiredViewAsType(source, R.id.et_play_nick, "field 'et_play_nick'", EditText.class);
        view = finder.findRequiredView(source, R.id.iv_pawsshome, "field 'iv_pawsshome' and method 'click_psw'");
        target.iv_pawsshome = finder.castView(view, R.id.iv_pawsshome, "field 'iv_pawsshome'", ImageView.class);
        pswView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_psw(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_gotoque, "field 'iv_gotoque' and method 'click_que'");
        target.iv_gotoque = finder.castView(view, R.id.iv_gotoque, "field 'iv_gotoque'", ImageView.class);
        queView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_que(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_play_cover_h, "field 'iv_play_cover_h' and method 'click_cover_h'");
        // castView rejects the cover if the layout uses anything other than a SimpleDraweeView
        // under this id.
        target.iv_play_cover_h = finder.castView(view, R.id.iv_play_cover_h, "field 'iv_play_cover_h'", SimpleDraweeView.class);
        coverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_cover_h(v);
            }
        });
        view = finder.findRequiredView(source, R.id.singnupactivity, "field 'singnupactivity' and method 'click_ll_game'");
        target.singnupactivity = finder.castView(view, R.id.singnupactivity, "field 'singnupactivity'", LinearLayout.class);
        signUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_ll_game(v);
            }
        });
        target.text_singnupactivity = finder.findRequiredViewAsType(source, R.id.text_singnupactivity, "field 'text_singnupactivity'", TextView.class);
        view = finder.findRequiredView(source, R.id.v_layout, "field 'v_layout' and method 'clickVL'");
        target.v_layout = finder.castView(view, R.id.v_layout, "field 'v_layout'", LinearLayout.class);
        vLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickVL(v);
            }
        });
        target.v_radio = finder.findRequiredViewAsType(source, R.id.v_radio, "field 'v_radio'", ImageView.class);
        view = finder.findRequiredView(source, R.id.h_layout, "field 'h_layout' and method 'clickHL'");
        target.h_layout = finder.castView(view, R.id.h_layout, "field 'h_layout'", LinearLayout.class);
        hLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickHL(v);
            }
        });
        target.h_radio = finder.findRequiredViewAsType(source, R.id.h_radio, "field 'h_radio'", ImageView.class);
        view = finder.findRequiredView(source, R.id.g_layout, "field 'g_layout' and method 'clickGL'");
        // g_layout is cast as LinearLayout here, so the layout element for this id must be a
        // LinearLayout.
        target.g_layout = finder.castView(view, R.id.g_layout, "field 'g_layout'", LinearLayout.class);
        gLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickGL(v);
            }
        });
        target.g_radio = finder.findRequiredViewAsType(source, R.id.g_radio, "field 'g_radio'", ImageView.class);
        view = finder.findRequiredView(source, R.id.b_layout, "field 'b_layout' and method 'clickBL'");
        target.b_layout = finder.castView(view, R.id.b_layout, "field 'b_layout'", LinearLayout.class);
        bLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBL(v);
            }
        });
        target.b_radio = finder.findRequiredViewAsType(source, R.id.b_radio, "field 'b_radio'", ImageView.class);
        // The normal and versus radio images are field-only. Their clickable rows are bound
        // further down to clicknormal and clickvs, which are the methods that can update these
        // images.
        target.normal_radio = finder.findRequiredViewAsType(source, R.id.normal_radio, "field 'normal_radio'", ImageView.class);
        target.vs_radio = finder.findRequiredViewAsType(source, R.id.vs_radio, "field 'vs_radio'", ImageView.class);
        // Submit is debounced like every other control, so repeated taps in one main-thread pass
        // produce a single click_create call.
        view = finder.findRequiredView(source, R.id.btn_play_submit, "field 'btn_play_submit' and method 'click_create'");
        target.btn_play_submit = finder.castView(view, R.id.btn_play_submit, "field 'btn_play_submit'", Button.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_create(v);
            }
        });
        view = finder.findRequiredView(source, R.id.login_wb, "field 'login_wb' and method 'click_wb'");
        target.login_wb = finder.castView(view, R.id.login_wb, "field 'login_wb'", ImageView.class);
        wbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_wb(v);
            }
        });
        view = finder.findRequiredView(source, R.id.login_wx, "field 'login_wx' and method 'click_wx'");
        target.login_wx = finder.castView(view, R.id.login_wx, "field 'login_wx'", ImageView.class);
        wxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_wx(v);
            }
        });
        view = finder.findRequiredView(source, R.id.login_fr, "field 'login_fr' and method 'click_fr'");
        target.login_fr = finder.castView(view, R.id.login_fr, "field 'login_fr'", ImageView.class);
        frView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_fr(v);
            }
        });
        target.sj_radio = finder.findRequiredViewAsType(source, R.id.sj_radio, "field 'sj_radio'", ImageView.class);
        target.pc_radio = finder.findRequiredViewAsType(source, R.id.pc_radio, "field 'pc_radio'", ImageView.class);
        // Method-only bindings start here. The description names just the method because no field
        // exists, and the stored reference is the only way unbind can later reach the view.
        view = finder.findRequiredView(source, R.id.sj_layout, "method 'clickSJL'");
        sjLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSJL(v);
            }
        });
        view = finder.findRequiredView(source, R.id.pc_layout, "method 'clickPCL'");
        pcLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPCL(v);
            }
        });
        // The normal-mode row forwards to clicknormal; it needs its own stored reference because
        // the activity never receives this view.
        view = finder.findRequiredView(source, R.id.normal_layout, "method 'clicknormal'");
        normalLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clicknormal(v);
            }
        });
        // Same pattern for the versus row: a missing vs_layout id throws here, after all earlier
        // rows already have listeners.
        view = finder.findRequiredView(source, R.id.vs_layout, "method 'clickvs'");
        vsLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickvs(v);
            }
        });
        view = finder.findRequiredView(source, R.id.login_qq, "method 'click_qq'");
        qqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_qq(v);
            }
        });
        // The zone row is the final lookup; once it succeeds, every clickable view has both a
        // listener and a stored reference.
        view = finder.findRequiredView(source, R.id.login_zone, "method 'click_zone'");
        zoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_zone(v);
            }
        });
    }

    /**
     * Undoes the constructor in three passes: null the activity's view fields, detach and drop
     * each stored clickable view, then clear target. The local copy of target is checked first, so
     * a second call fails fast with IllegalStateException instead of a NullPointerException on an
     * already-null view.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Each field set in the constructor is cleared here, so the activity cannot touch views of
        // a finished layout through them.
        target.iv_title_back = null;
        target.et_play_nick = null;
        target.iv_pawsshome = null;
        target.iv_gotoque = null;
        target.iv_play_cover_h = null;
        target.singnupactivity = null;
        target.text_singnupactivity = null;
        target.v_layout = null;
        target.v_radio = null;
        target.h_layout = null;
        target.h_radio = null;
        target.g_layout = null;
        target.g_radio = null;
        target.b_layout = null;
        target.b_radio = null;
        // The normal/versus radios must be cleared along with the others; a field set in the
        // constructor but skipped here would keep its view reachable from the activity.
        target.normal_radio = null;
        target.vs_radio = null;
        target.btn_play_submit = null;
        target.login_wb = null;
        target.login_wx = null;
        target.login_fr = null;
        target.sj_radio = null;
        target.pc_radio = null;

        // Removing a listener breaks the view's reference to the anonymous class, and through it
        // to target. The view field is nulled afterwards.
        titleBackView.setOnClickListener(null);
        titleBackView = null;
        pswView.setOnClickListener(null);
        pswView = null;
        queView.setOnClickListener(null);
        queView = null;
        coverView.setOnClickListener(null);
        coverView = null;
        signUpView.setOnClickListener(null);
        signUpView = null;
        vLayoutView.setOnClickListener(null);
        vLayoutView = null;
        hLayoutView.setOnClickListener(null);
        hLayoutView = null;
        gLayoutView.setOnClickListener(null);
        gLayoutView = null;
        bLayoutView.setOnClickListener(null);
        bLayoutView = null;
        submitView.setOnClickListener(null);
        submitView = null;
        wbView.setOnClickListener(null);
        wbView = null;
        wxView.setOnClickListener(null);
        wxView = null;
        frView.setOnClickListener(null);
        frView = null;
        sjLayoutView.setOnClickListener(null);
        sjLayoutView = null;
        pcLayoutView.setOnClickListener(null);
        pcLayoutView = null;
        // The normal and versus rows are detached through the binder's own references, since the
        // activity holds none.
        normalLayoutView.setOnClickListener(null);
        normalLayoutView = null;
        vsLayoutView.setOnClickListener(null);
        vsLayoutView = null;
        qqView.setOnClickListener(null);
        qqView = null;
        zoneView.setOnClickListener(null);
        zoneView = null;

        // Clearing target last turns any further unbind call into the IllegalStateException above.
        this.target = null;
    }
}
