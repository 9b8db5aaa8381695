/*
 * Binds the views of a CompetitionRoomActivity layout into the activity's fields and routes their
 * clicks to its handler methods, then undoes all of that on unbind. The constructor looks up each
 * view by id through the Finder, casts it where an activity field needs it, and keeps a private
 * reference to every clickable view so unbind can detach its listener even when the activity has
 * no field for that view. The constructor runs once, after the layout exists in source. unbind may
 * then run once; a second call throws.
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
 * T is bounded by CompetitionRoomActivity so the constructor can assign that activity's view
 * fields and call its click methods directly; a subclass of the activity can reuse this binder
 * unchanged.
 */
public class CompetitionRoomViewBinder<T extends CompetitionRoomActivity> implements Unbinder {
    /**
     * Set by the constructor and set to null at the end of unbind, which treats the null as its
     * already-unbound marker.
     */
    protected T target;

    /**
     * Each private View below is kept only so unbind can remove the listener attached to it.
     * sj_layout, pc_layout, login_qq and login_zone have no activity field, so these references
     * are the only handle on them.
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

    private View wbView;

    /**
     * Lookups run in the order written. The first id missing from the layout makes
     * findRequiredView throw, and a view of the wrong class makes castView throw. In either case,
     * fields assigned and listeners attached before that point stay in place.
     */
    public CompetitionRoomViewBinder(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // The description string is used only in the error message when the id is absent. It names
        // both the field and the handler this view serves.
        view = finder.findRequiredView(source, R.id.iv_title_back, "field 'iv_title_back' and method 'clickback'");
        // castView checks that the found view is a RelativeLayout before assigning it, so changing
        // this element's class in the layout means changing the class passed here too.
        target.iv_title_back = finder.castView(view, R.id.iv_title_back, "field 'iv_title_back'", RelativeLayout.class);
        titleBackView = view;
        // DebouncingOnClickListener ignores a click that arrives before the main thread has
        // re-enabled clicks after an earlier one, and that state is shared by all such listeners.
        // A quick double tap here, or on two bound views, therefore reaches only one handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickback(v);
            }
        });
        // Views with no click handler use findRequiredViewAsType, which looks up and casts in one
        // step. No reference is stored because there is no listener to remove later.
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
        // The cover must be a SimpleDraweeView in the layout; a plain ImageView under this id
        // makes castView throw.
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
        // Here g_layout is cast to RelativeLayout while the other option rows are LinearLayout, so
        // the layout's g_layout element must really be a RelativeLayout.
        target.g_layout = finder.castView(view, R.id.g_layout, "field 'g_layout'", RelativeLayout.class);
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
        // Thanks to the shared debounce, repeated fast taps on submit call click_create once per
        // main-thread pass, not once per tap.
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
        // From here on the views are bound only to a method. No activity field receives them, and
        // the local reference stored next is all unbind will have.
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
        // The QQ and zone rows are looked up last. If either id is missing, the constructor throws
        // after every earlier listener is attached, and no binder is returned that could unbind
        // them.
        view = finder.findRequiredView(source, R.id.login_qq, "method 'click_qq'");
        qqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_qq(v);
            }
        });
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
     * Reverses the constructor: it nulls every activity view field, detaches and forgets each
     * stored clickable view, and finally clears target. Reading target into a local first lets the
     * guard reject a second call with IllegalStateException before it would dereference an
     * already-null view field.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing these fields stops the activity from reaching views of a layout being torn
        // down. The four method-only views have no field here to clear.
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
        target.btn_play_submit = null;
        target.login_wb = null;
        target.login_wx = null;
        target.login_fr = null;
        target.sj_radio = null;
        target.pc_radio = null;

        // Each anonymous listener captures target, so removing it cuts the view's link back to the
        // activity. Nulling the field afterwards leaves the binder holding no view.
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
        qqView.setOnClickListener(null);
        qqView = null;
        zoneView.setOnClickListener(null);
        zoneView = null;

        // Cleared last; this null is what makes a repeated unbind throw instead of running again.
        this.target = null;
    }
}
