/*
 * RecyclerView decoration that adds a fixed pixel inset around each item.
 */
package com.draledex.game.page.main.match.news.other;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerInsetsDecoration extends RecyclerView.ItemDecoration {

    /**
     * In pixels, because getItemOffsets works in pixels.
     */
    private int inset;

    public RecyclerInsetsDecoration(int inset) {
        this.inset = inset;
    }

    // Every item gets the same inset on all four sides
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Neighbouring items each add their own inset, so an inset of 8 leaves 16 pixels between
        // two items.
        outRect.set(inset, inset, inset, inset);

    }
}
