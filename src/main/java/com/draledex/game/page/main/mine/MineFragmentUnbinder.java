/*
 * Binds the views of a MineFragment and wires their click handlers, then undoes both in unbind.
 * The constructor uses the Finder to look up each required id in the source, casts it, and stores
 * it in the fragment's fields. For sixteen of those views it attaches a DebouncingOnClickListener
 * that forwards the click to a matching method on the fragment. Each clickable view is also kept
 * in a private field of this class, because unbind needs those references to detach the listeners.
 * The target field is the shared state: non-null means bound, null means already cleared.
 */
package com.draledex.game.page.main.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

public class MineFragmentUnbinder<T extends MineFragment> implements Unbinder {
    /**
     * Set once by the constructor and cleared by unbind, so a null value is what makes a second
     * unbind call fail.
     */
    protected T target;

    /**
     * This field and the fifteen after it exist only so unbind can reach each clickable view again
     * and clear its listener; nothing else reads them.
     */
    private View headClickView;

    private View earningsView;

    private View playView;

    private View videoView;

    private View narrateView;

    private View attentionView;

    private View settingsView;

    private View accountView;

    private View privilegeView;

    private View beansView;

    private View downloadView;

    private View letterView;

    private View homePageView;

    private View manageView;

    private View informationView;

    private View competitionView;

    /**
     * Lookups run in order and any missing id or wrong type throws at once, so a failure partway
     * through leaves the fields assigned before it set on the target.
     */
    public MineFragmentUnbinder(final T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType does the lookup and the cast in one step; the quoted description
        // is only used in the exception message when the id is not found.
        target.tv_my_Id = finder.findRequiredViewAsType(source, R.id.tv_my_Id, "field 'tv_my_Id'", TextView.class);
        View view;
        // Views that are both a field and a click source use two steps, because the untyped view
        // is needed for the listener and the stored reference while the cast copy goes into the
        // field.
        view = finder.findRequiredView(source, R.id.iv_my_head, "field 'iv_my_head' and method 'clickChangDetails'");
        target.iv_my_head = finder.castView(view, R.id.iv_my_head, "field 'iv_my_head'", SimpleDraweeView.class);
        headClickView = view;
        // The listener captures the final target parameter, so the view keeps the fragment
        // reachable until unbind removes it; the debouncing base class swallows a repeat click
        // delivered before it re-enables clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickChangDetails(v);
            }
        });
        target.iv_my_head_bg = finder.findRequiredViewAsType(source, R.id.iv_my_head_bg, "field 'iv_my_head_bg'", SimpleDraweeView.class);
        target.tv_my_name = finder.findRequiredViewAsType(source, R.id.tv_my_name, "field 'tv_my_name'", TextView.class);
        target.red_hint = finder.findRequiredViewAsType(source, R.id.red_hint, "field 'red_hint'", TextView.class);
        target.tv_my_qianming = finder.findRequiredViewAsType(source, R.id.tv_my_qianming, "field 'tv_my_qianming'", TextView.class);
        target.lv_text = finder.findRequiredViewAsType(source, R.id.lv_text, "field 'lv_text'", TextView.class);
        target.lv_layout = finder.findRequiredViewAsType(source, R.id.lv_layout, "field 'lv_layout'", LinearLayout.class);
        view = finder.findRequiredView(source, R.id.first_img_shouyi, "field 'first_img_shouyi' and method 'clickMyshouyi'");
        target.first_img_shouyi = finder.castView(view, R.id.first_img_shouyi, "field 'first_img_shouyi'", LinearLayout.class);
        earningsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMyshouyi(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ic_matching_play, "field 'ic_matching_play' and method 'clickPlay'");
        target.ic_matching_play = finder.castView(view, R.id.ic_matching_play, "field 'ic_matching_play'", ImageView.class);
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPlay(v);
            }
        });
        target.iv_sex = finder.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
        view = finder.findRequiredView(source, R.id.first_img_video, "field 'first_img_video' and method 'clickMyVideo'");
        target.first_img_video = finder.castView(view, R.id.first_img_video, "field 'first_img_video'", LinearLayout.class);
        videoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMyVideo(v);
            }
        });
        target.my_narrate_state = finder.findRequiredViewAsType(source, R.id.my_narrate_state, "field 'my_narrate_state'", ImageView.class);
        view = finder.findRequiredView(source, R.id.my_narrate_bg, "field 'my_narrate_bg' and method 'clickNarrate'");
        target.my_narrate_bg = finder.castView(view, R.id.my_narrate_bg, "field 'my_narrate_bg'", RelativeLayout.class);
        narrateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickNarrate(v);
            }
        });
        // From here on the views are click-only: the fragment has no field for them, so the view
        // lives only in this class's private field.
        view = finder.findRequiredView(source, R.id.first_img_gz, "method 'clickAttention'");
        attentionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAttention(v);
            }
        });
        view = finder.findRequiredView(source, R.id.first_img_sz, "method 'clickStting'");
        settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickStting(v);
            }
        });
        view = finder.findRequiredView(source, R.id.first_img_zh, "method 'clickAccount'");
        accountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAccount(v);
            }
        });
        view = finder.findRequiredView(source, R.id.first_img_sc, "method 'clickPrivilege'");
        privilegeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPrivilege(v);
            }
        });
        view = finder.findRequiredView(source, R.id.first_img_beans, "method 'click_beans'");
        beansView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_beans(v);
            }
        });
        view = finder.findRequiredView(source, R.id.first_img_download, "method 'clickDownload'");
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDownload(v);
            }
        });
        view = finder.findRequiredView(source, R.id.first_img_znx, "method 'clickletter'");
        letterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickletter(v);
            }
        });
        // The root background view gets a click handler as well, forwarding to clickHomePage.
        view = finder.findRequiredView(source, R.id.ll_bg, "method 'clickHomePage'");
        homePageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickHomePage(v);
            }
        });
        view = finder.findRequiredView(source, R.id.first_img_manage, "method 'clickManage'");
        manageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickManage(v);
            }
        });
        view = finder.findRequiredView(source, R.id.first_img_information, "method 'clickinformation'");
        informationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickinformation(v);
            }
        });
        view = finder.findRequiredView(source, R.id.first_img_competition, "method 'click_competition'");
        competitionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_competition(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the field into a local first, so the null check and the clearing below all use one
        // reference.
        T target = this.target;
        // A second call, or a call after the target was cleared, throws instead of hitting null
        // view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // All fourteen view fields set by the constructor are nulled, so the fragment no longer
        // holds views after its layout goes away.
        target.tv_my_Id = null;
        target.iv_my_head = null;
        target.iv_my_head_bg = null;
        target.tv_my_name = null;
        target.red_hint = null;
        target.tv_my_qianming = null;
        target.lv_text = null;
        target.lv_layout = null;
        target.first_img_shouyi = null;
        target.ic_matching_play = null;
        target.iv_sex = null;
        target.first_img_video = null;
        target.my_narrate_state = null;
        target.my_narrate_bg = null;

        // Each listener is removed before the reference is dropped, because the anonymous listener
        // holds the fragment; leaving it would keep the fragment reachable from a live view.
        headClickView.setOnClickListener(null);
        headClickView = null;
        earningsView.setOnClickListener(null);
        earningsView = null;
        playView.setOnClickListener(null);
        playView = null;
        videoView.setOnClickListener(null);
        videoView = null;
        narrateView.setOnClickListener(null);
        narrateView = null;
        attentionView.setOnClickListener(null);
        attentionView = null;
        settingsView.setOnClickListener(null);
        settingsView = null;
        accountView.setOnClickListener(null);
        accountView = null;
        privilegeView.setOnClickListener(null);
        privilegeView = null;
        beansView.setOnClickListener(null);
        beansView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
        letterView.setOnClickListener(null);
        letterView = null;
        homePageView.setOnClickListener(null);
        homePageView = null;
        manageView.setOnClickListener(null);
        manageView = null;
        informationView.setOnClickListener(null);
        informationView = null;
        competitionView.setOnClickListener(null);
        competitionView = null;

        // Cleared last, so the bound state only reads as cleared once every field and listener
        // above has been reset.
        this.target = null;
    }
}
