/*
 * Wraps an item view as a RecyclerView holder; the subclasses shown each add bind(MatchModel).
 */
package com.draledex.game.page.main.match.newrecommend.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractViewHolder<T> extends RecyclerView.ViewHolder {

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }

}
