/*
 * Measures the list with an effectively unbounded AT_MOST height, so it reports the full height of
 * all its rows.
 */
package com.draledex.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, for lists placed inside a ScrollView or another
 * list: it never scrolls by itself, the enclosing view does.
 */
public class FullExpandedList extends ListView {

    public FullExpandedList(Context context) {
        super(context);
    }

    public FullExpandedList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullExpandedList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the largest size a measure spec can carry, so every row is measured and counted
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // In AT_MOST mode, ListView adds up its rows' heights up to the given size and takes that
        // sum as its height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
