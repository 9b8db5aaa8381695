/*
 * Connects UploadVideoActivity's view fields and click handlers to the inflated layout. The
 * constructor finds each required view through Finder and stores it in the activity's fields. It
 * also sets debounced click listeners that call click_ll_game, click_cover_h, clickback and
 * clickPlayVideo. unbind reverses this by nulling the activity fields, removing the listeners from
 * the four stored views and dropping the target.
 */
package com.draledex.game.page.mycenter.myvideo.uploadvideo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

public class UploadVideoActivityBinding<T extends UploadVideoActivity>
        implements Unbinder {
    /**
     * Set to null by unbind. A second unbind sees null and throws.
     */
    protected T target;

    /**
     * These four views are kept only so unbind can remove their click listeners.
     */
    private View gamesView;

    private View coverView;

    private View backView;

    private View submitView;

    public UploadVideoActivityBinding(final T target, Finder finder,
                                      Object source) {
        this.target = target;

        View view;
        target.text_singnupactivity = finder.findRequiredViewAsType(source,
                R.id.text_singnupactivity, "field 'text_singnupactivity'",
                TextView.class);
        target.iv_game = finder.findRequiredViewAsType(source, R.id.iv_game,
                "field 'iv_game'", ImageView.class);
        // Views that are both a field and a click source are found once with findRequiredView and
        // then cast, so one lookup serves both uses.
        view = finder.findRequiredView(source, R.id.ll_games,
                "field 'll_games' and method 'click_ll_game'");
        target.ll_games = finder.castView(view, R.id.ll_games, "field 'll_games'",
                LinearLayout.class);
        gamesView = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a double tap does not open the
        // popup twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click_ll_game(p0);
            }
        });
        target.et_video_name = finder.findRequiredViewAsType(source,
                R.id.et_video_name, "field 'et_video_name'", EditText.class);
        view = finder.findRequiredView(source, R.id.iv_play_cover_h,
                "field 'iv_play_cover_h' and method 'click_cover_h'");
        target.iv_play_cover_h = finder.castView(view, R.id.iv_play_cover_h,
                "field 'iv_play_cover_h'", SimpleDraweeView.class);
        coverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click_cover_h(p0);
            }
        });
        // The back and submit views only get listeners and are not stored in activity fields.
        view = finder.findRequiredView(source, R.id.iv_back,
                "method 'clickback'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickback(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_play_submit,
                "method 'clickPlayVideo'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlayVideo(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice fails here instead of touching views that were already released.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.text_singnupactivity = null;
        target.iv_game = null;
        target.ll_games = null;
        target.et_video_name = null;
        target.iv_play_cover_h = null;

        // The listeners are removed so the views no longer hold references that call back into the
        // activity.
        gamesView.setOnClickListener(null);
        gamesView = null;
        coverView.setOnClickListener(null);
        coverView = null;
        backView.setOnClickListener(null);
        backView = null;
        submitView.setOnClickListener(null);
        submitView = null;

        this.target = null;
    }
}
