/*
 * Renders each owned avatar frame as a list row with a level icon, name, expiry text, a radio mark
 * and a divider. Inflated rows are reused through a view holder kept in the view tag. The hosting
 * activity stores the user's choice with setSelectedPosition and then asks the list to redraw, so
 * the radio and divider state of every visible row follows that one shared index.
 */
package com.draledex.game.page.privilegemall.mallmanage;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.base.adapter.SimpleListAdapter;
import com.draledex.game.utils.AppUiUtils;

public class FrameListAdapter extends SimpleListAdapter<Frame_list> {
    /**
     * Index of the row shown as chosen. It is 0 until set, so row 0 is marked before the first
     * setSelectedPosition call; -1 marks no row.
     */
    private int selectedPosition;

    public FrameListAdapter(Activity activity) {
        super(activity);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameViewHolder holder;
        if (convertView == null) {
            holder = new FrameViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_tqsetting_activity, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.tqseting_bj);
            holder.nameView = (TextView) convertView.findViewById(R.id.tqseting_tx_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.tqseting_tx_sj);
            holder.imageView = (ImageView) convertView.findViewById(R.id.tqseting_txk);
            holder.radioView = (ImageView) convertView.findViewById(R.id.tqseting_radio);
            holder.divider = convertView.findViewById(R.id.v1);

            convertView.setTag(holder);
        } else {
            holder = (FrameViewHolder) convertView.getTag();
        }

        // The frame id becomes a level number for AppUiUtils.getLevelIconId, which supplies the
        // drawable id for the row icon.
        int frameLevel = Integer.parseInt(String.valueOf(getItems().get(position).getApp_frame_id()));
        holder.imageView.setImageResource(AppUiUtils.getLevelIconId(activity, frameLevel));
        holder.dateView.setText(getItems().get(position).getExpiration_time());
        holder.nameView.setText(getItems().get(position).getName());


        // Dividers are hidden on the chosen row and on the row just above it. With
        // selectedPosition 3, rows 2 and 3 lose their divider; with -1, none is hidden because no
        // position equals -1 or -2.
        if( selectedPosition == position|| selectedPosition-1==position)
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);

        // Each branch sets the radio image explicitly, so a recycled row never keeps the checked
        // mark from the position it showed before.
        if (selectedPosition == position){

            Log.i("zqk","tempPosition == position"+selectedPosition);
            holder.radioView.setImageResource(R.mipmap.btn_radio_on);
        }
        else {
            holder.radioView.setImageResource(R.mipmap.btn_radio_off);
        }

        return convertView;
    }


    class FrameViewHolder {
        LinearLayout container;
        ImageView imageView;
        TextView nameView;
        TextView dateView;
        ImageView radioView;
        View divider;
    }
}
