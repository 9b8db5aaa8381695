/*
 * Copies LiveOverActivity's two icon views and its name text into the activity's fields and routes
 * clicks on the back view to clickback. unbind later reverses both and marks the binder as
 * cleared.
 */
package com.draledex.game.page.live.normal;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

/**
 * Binds the required views of LiveOverActivity and a debounced click on back.
 * findRequired calls throw if a view is missing or has the wrong type.
 */
public class LiveOverActivityUnbinder<T extends LiveOverActivity> implements Unbinder {
    /**
     * Set in the constructor and nulled at the end of unbind. A null value is what marks the
     * bindings as already cleared.
     */
    protected T target;

    /**
     * Kept so that unbind can remove the listener it was given.
     */
    private View btnOverFirst;

    public LiveOverActivityUnbinder(final T target, Finder finder, Object source) {
        this.target = target;

        target.user_icon = finder.findRequiredViewAsType(source, R.id.user_icon, "field 'user_icon'", SimpleDraweeView.class);
        target.bg_user_icon = finder.findRequiredViewAsType(source, R.id.bg_user_icon, "field 'bg_user_icon'", SimpleDraweeView.class);
        target.nameTxt = finder.findRequiredViewAsType(source, R.id.name, "field 'nameTxt'", TextView.class);
        btnOverFirst = finder.findRequiredView(source, R.id.back, "method 'clickback'");
        // The debouncing listener drops clicks that arrive too close to the previous one, so a
        // fast double tap calls clickback once.
        btnOverFirst.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickback(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind lands here and throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.user_icon = null;
        target.bg_user_icon = null;
        target.nameTxt = null;

        // Clearing the listener drops the anonymous listener's hold on target.
        btnOverFirst.setOnClickListener(null);
        btnOverFirst = null;

        this.target = null;
    }
}
