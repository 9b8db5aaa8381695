/*
 * Shows a mixed list of MatchModel items, choosing one of five holder types from each item's Type
 * field. getItemViewType reads Type, onCreateViewHolder inflates the matching layout and attaches
 * a click handler, and onBindViewHolder casts the holder back and binds the item. Clicks reach an
 * OnItemChildClickListener with the position shifted down by the XRecyclerView header count, so
 * the listener gets an index into the list.
 */
package com.draledex.game.page.main.match.newrecommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draledex.game.R;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.page.main.match.newrecommend.holder.AbstractViewHolder;
import com.draledex.game.page.main.match.newrecommend.holder.ChatHolder;
import com.draledex.game.page.main.match.newrecommend.holder.LiveHolder;
import com.draledex.game.page.main.match.newrecommend.holder.OrtherHolder;
import com.draledex.game.page.main.match.newrecommend.holder.SystemHolder;
import com.draledex.game.page.main.match.newrecommend.holder.TitleHolder;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.refresh.XRecyclerView;

import java.util.ArrayList;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<MatchModel> list = new ArrayList<MatchModel>();
    /**
     * Type of each item in list order, appended by collectTypes.
     */
    private ArrayList<Integer> types = new ArrayList<Integer>();
    private OnItemChildClickListener listener;

    public RecyclerAdapter(Context context, ArrayList<MatchModel> list) {
        this.inflater = LayoutInflater.from(context);
        // The adapter keeps the caller's list itself, so addItems also grows the caller's list.
        this.list = list;
        collectTypes(list);
    }

    /**
     * Appends without clearing, so calling this twice on the same list records each type twice.
     */
    public void collectTypes(ArrayList<MatchModel> list){
        for (int i = 0; i < list.size(); i++) {
            types.add(list.get(i).Type);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractViewHolder<MatchModel> holder = null;
        // The header count is captured when the holder is created; it stays 0 if the parent is not
        // an XRecyclerView.
        int headerCount=0;
        if(parent instanceof XRecyclerView){
            headerCount=((XRecyclerView) parent).getHeaderViewCount();
        }
        // View types 1 to 5 map to title, live, chat room, system and other holders; any other
        // value returns null.
        switch (viewType) {
            case 1:
                holder = new TitleHolder(inflater.inflate(R.layout.item_match_title, parent, false));
                bindItemClick(holder,headerCount);
                break;
            case  2:
                holder = new LiveHolder(inflater.inflate(R.layout.item_match_live, parent, false));
                bindItemClick(holder,headerCount);
                break;
            case  3:
                holder = new ChatHolder(inflater.inflate(R.layout.item_chat_room, parent, false));
                bindItemClick(holder,headerCount);
                break;
            case 4:
                holder = new SystemHolder(inflater.inflate(R.layout.item_match_room, parent, false));
                bindItemClick(holder,headerCount);
                break;
            case 5:
                holder = new OrtherHolder(inflater.inflate(R.layout.item_match_room, parent, false));
                bindItemClick(holder,headerCount);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast matches because onCreateViewHolder built the holder for this same view type.
        switch (getItemViewType(position)) {
            case 1:
                TitleHolder titleHolder = (TitleHolder) holder;
                titleHolder.bind( list.get(position));
                break;
            case 2:
                LiveHolder liveHolder = (LiveHolder) holder;
                liveHolder.bind( list.get(position));
                break;
            case 3:
                ChatHolder chatHolder = (ChatHolder) holder;
                chatHolder.bind( list.get(position));
                break;
            case 4:
                SystemHolder systemHolder = (SystemHolder) holder;
                systemHolder.bind( list.get(position));
                break;
            case 5:
                OrtherHolder ortherHolder = (OrtherHolder) holder;
                ortherHolder.bind( list.get(position));
            break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).Type;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public MatchModel getItem(int position) {
        return list.get(position);
    }


    /**
     * Appends the items and redraws the whole list rather than only the new rows.
     */
    public void addItems(ArrayList<MatchModel> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<MatchModel> list){
        this.list=list;
        notifyDataSetChanged();
    }


    /**
     *  实现相应的点击事件
     * @param holder
     */
    private void bindItemClick(final AbstractViewHolder holder, final int headerCount) {
        // The listener must be set before holders are created, because a holder made while
        // listener is null never gets a click handler.
        if (null != listener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.debug("jdoe","item======================="+holder.getLayoutPosition());
                    // With one header view, layout position 3 reaches the listener as item 2.
                    listener.onItemChildClick(RecyclerAdapter.this, v, holder.getLayoutPosition()-headerCount);
                }
            });
        }
    }


    /**
     * item事件监听
     * @param listener
     */
    public void setOnRecyclerViewItemChildClickListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }


    /**
     * 事件接口
     */
    public interface OnItemChildClickListener {
        void onItemChildClick(RecyclerAdapter adapter, View view, int position);
    }
}
