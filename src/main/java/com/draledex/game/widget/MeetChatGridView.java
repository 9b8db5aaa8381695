/*
 * Measures the grid with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest size a measure
 * spec carries. GridView then sizes itself to all its rows instead of a scrolling window.
 */
package com.draledex.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, for grids placed inside a ScrollView: it never
 * scrolls by itself, the enclosing view does.
 */
public class MeetChatGridView extends GridView {

    public MeetChatGridView(Context context) {
        super(context);
    }

    public MeetChatGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeetChatGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
