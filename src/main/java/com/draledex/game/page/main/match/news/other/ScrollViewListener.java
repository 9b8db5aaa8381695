/*
 * Callback for ObservableScrollView, called with the current and previous scroll offsets.
 */
package com.draledex.game.page.main.match.news.other;

import android.widget.ScrollView;

public interface ScrollViewListener {

    void onScrollChanged(ScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
