/*
 * ScrollView that passes each scroll position change on to one optional listener, after the
 * framework has handled the scroll itself.
 */
package com.draledex.game.page.main.match.news.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    /**
     * Holds a single listener. Setting a new one replaces the old one, and null turns callbacks
     * off.
     */
    private ScrollViewListener listener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (listener != null) {
            // Passes this view along with the new (l, t) and previous (oldl, oldt) offsets.
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
