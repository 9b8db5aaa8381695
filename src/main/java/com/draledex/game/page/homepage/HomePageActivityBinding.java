/*
 * Binds a HomePageActivity to its layout with Butter Knife. The constructor looks up each view by
 * id in source through finder and stores most of them in fields of target. For the clickable views
 * it also attaches a debouncing listener that forwards to a handler method on target. unbind
 * reverses this: it nulls every field it set on target, detaches every listener it attached, and
 * then drops target. Build the binding once and unbind it at most once, because a second unbind
 * throws.
 */
package com.draledex.game.page.homepage;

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
import com.draledex.game.widget.NoScrollViewPager;

/**
 * The type bound lets the same binding serve HomePageActivity or any subclass, with target typed
 * as that subclass.
 */
public class HomePageActivityBinding<T extends HomePageActivity> implements Unbinder {
    protected T target;

    /**
     * Clickable views are kept here so unbind can remove their listeners. titleLeftView, sxView
     * and gzView have no field on target, so these are the only references the binding holds to
     * them.
     */
    private View gxbView;
    private View spView;
    private View shoufuView;
    private View shareView;
    private View dianView;
    private View titleLeftView;
    private View sxView;
    private View gzView;

    /**
     * source is whatever finder searches in, such as a view or an activity. Each required lookup
     * throws if the id is absent, and its description string names the field or method in that
     * message, so a missing id fails at bind time rather than later as a null.
     */
    public HomePageActivityBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.view_pager = finder.findRequiredViewAsType(source, R.id.main_viewPager, "field 'view_pager'", NoScrollViewPager.class);
        View view;
        // For views that are both a field and a click target, the raw View is found first and cast
        // separately, so the same object can take the listener. castView throws if the view is not
        // the given class.
        view = finder.findRequiredView(source, R.id.homepage_gxb, "field 'homepage_gxb' and method 'clickfindgoods'");
        target.homepage_gxb = finder.castView(view, R.id.homepage_gxb, "field 'homepage_gxb'", TextView.class);
        gxbView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
        // a quick double tap calls clickfindgoods once. The listener captures target, which is why
        // unbind must clear it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickfindgoods(p0);
            }
        });
        // lin1 and lin2 are taken as plain View with no cast, so any view type at those ids binds.
        target.lin1 = finder.findRequiredView(source, R.id.lin1, "field 'lin1'");
        view = finder.findRequiredView(source, R.id.homepage_sp, "field 'homepage_sp' and method 'clickbuyshow'");
        target.homepage_sp = finder.castView(view, R.id.homepage_sp, "field 'homepage_sp'", TextView.class);
        spView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickbuyshow(p0);
            }
        });
        target.lin2 = finder.findRequiredView(source, R.id.lin2, "field 'lin2'");
        view = finder.findRequiredView(source, R.id.shoufu_layout, "field 'shoufu_layout' and method 'shouHU'");
        target.shoufu_layout = finder.castView(view, R.id.shoufu_layout, "field 'shoufu_layout'", LinearLayout.class);
        shoufuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shouHU(p0);
            }
        });
        target.layut = finder.findRequiredViewAsType(source, R.id.layut, "field 'layut'", LinearLayout.class);
        target.follow_icon = finder.findRequiredViewAsType(source, R.id.follow_icon, "field 'follow_icon'", SimpleDraweeView.class);
        target.follow_icon_bg = finder.findRequiredViewAsType(source, R.id.follow_icon_bg, "field 'follow_icon_bg'", SimpleDraweeView.class);
        target.follow_sex = finder.findRequiredViewAsType(source, R.id.follow_sex, "field 'follow_sex'", ImageView.class);
        target.follow_name = finder.findRequiredViewAsType(source, R.id.follow_name, "field 'follow_name'", TextView.class);
        target.lv_text = finder.findRequiredViewAsType(source, R.id.lv_text, "field 'lv_text'", TextView.class);
        target.follow_qianming = finder.findRequiredViewAsType(source, R.id.follow_qianming, "field 'follow_qianming'", TextView.class);
        target.follow_guanzhu = finder.findRequiredViewAsType(source, R.id.follow_guanzhu, "field 'follow_guanzhu'", TextView.class);
        target.follow_fensi = finder.findRequiredViewAsType(source, R.id.follow_fensi, "field 'follow_fensi'", TextView.class);
        view = finder.findRequiredView(source, R.id.homepage_share, "field 'homepage_share' and method 'homepage_share'");
        target.homepage_share = finder.castView(view, R.id.homepage_share, "field 'homepage_share'", TextView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.homepage_share(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.homepage_dian, "field 'homepage_dian' and method 'clickHomepage_dian'");
        target.homepage_dian = finder.castView(view, R.id.homepage_dian, "field 'homepage_dian'", LinearLayout.class);
        dianView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHomepage_dian(p0);
            }
        });
        target.shoufu_name = finder.findRequiredViewAsType(source, R.id.shoufu_name, "field 'shoufu_name'", TextView.class);
        target.sfollow = finder.findRequiredViewAsType(source, R.id.sfollow, "field 'sfollow'", TextView.class);
        target.follow_jia = finder.findRequiredViewAsType(source, R.id.follow_jia, "field 'follow_jia'", ImageView.class);
        target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.rl_nkb = finder.findRequiredViewAsType(source, R.id.rl_nkb, "field 'rl_nkb'", RelativeLayout.class);
        // From here on, views are bound only for clicks: the description names a method and not a
        // field, and nothing is stored on target.
        view = finder.findRequiredView(source, R.id.ll_title_left, "method 'clickback'");
        titleLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickback(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.homepage_sx, "method 'clicksx'");
        sxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clicksx(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.homepage_gz, "method 'gz'");
        gzView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gz(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws here, instead of calling
        // setOnClickListener on view fields that were already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields lets the activity drop its references to the view tree; code in the
        // activity that reads them after unbind sees null.
        target.view_pager = null;
        target.homepage_gxb = null;
        target.lin1 = null;
        target.homepage_sp = null;
        target.lin2 = null;
        target.shoufu_layout = null;
        target.layut = null;
        target.follow_icon = null;
        target.follow_icon_bg = null;
        target.follow_sex = null;
        target.follow_name = null;
        target.lv_text = null;
        target.follow_qianming = null;
        target.follow_guanzhu = null;
        target.follow_fensi = null;
        target.homepage_share = null;
        target.homepage_dian = null;
        target.shoufu_name = null;
        target.sfollow = null;
        target.follow_jia = null;
        target.tv_title = null;
        target.rl_nkb = null;

        // Each listener is removed before its reference is dropped. The anonymous listeners hold
        // target, so leaving them on the views would keep the activity reachable from any view
        // that outlives it.
        gxbView.setOnClickListener(null);
        gxbView = null;
        spView.setOnClickListener(null);
        spView = null;
        shoufuView.setOnClickListener(null);
        shoufuView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        dianView.setOnClickListener(null);
        dianView = null;
        titleLeftView.setOnClickListener(null);
        titleLeftView = null;
        sxView.setOnClickListener(null);
        sxView = null;
        gzView.setOnClickListener(null);
        gzView = null;

        // Cleared last, so the guard above catches any repeated unbind.
        this.target = null;
    }
}
