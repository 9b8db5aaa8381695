/*
 * Fills list rows with Ticket_list items, reusing the member item layout: image, name and end time
 * are shown, while the consume text and buy image are hidden. Rows are recycled through a holder
 * kept in the row's tag, and the buy image carries a listener that opens TicketPayActivity for the
 * ticket's id.
 */
package com.draledex.game.page.privilegemall.mallmanage;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.adapter.SimpleListAdapter;
import com.draledex.game.page.privilegemall.pcenter.ticketpay.TicketPayActivity;
import com.draledex.game.utils.FrescoUtils;

public class TicketListAdapter extends SimpleListAdapter<Ticket_list> {

    public TicketListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TicketViewHolder ticketViewHolder = null;
        // Only a freshly inflated row needs its child views looked up; a recycled row brings its
        // holder in the tag.
        if (convertView == null) {
            ticketViewHolder = new TicketViewHolder();
            // This is the same layout MemberListAdapter uses; here two more of its children,
            // memberStting_xf and memberStting_gm, are looked up.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_member_activity, null);
            ticketViewHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.memberStting_img);
            ticketViewHolder.nameView = (TextView) convertView.findViewById(R.id.memberStting_name);
            ticketViewHolder.endTimeView = (TextView) convertView.findViewById(R.id.memberStting_sj);
            ticketViewHolder.consumeView = (TextView) convertView.findViewById(R.id.memberStting_xf);
            ticketViewHolder.buyView = (ImageView) convertView.findViewById(R.id.memberStting_gm);
            convertView.setTag(ticketViewHolder);

        } else {
            ticketViewHolder = (TicketViewHolder) convertView.getTag();
        }
        // Each bind reads the item at position again, so values from the row's previous item are
        // overwritten.
        FrescoUtils.setImageFromUri(ticketViewHolder.imageView, getItems().get(position).getImage());
        ticketViewHolder.endTimeView.setText(getItems().get(position).getEnd_time());
        ticketViewHolder.nameView.setText(getItems().get(position).getName());
        // Both views are hidden on every bind, so every row, recycled or new, shows them hidden.
        ticketViewHolder.consumeView.setVisibility(View.GONE);
        ticketViewHolder.buyView.setVisibility(View.GONE);

        // A new listener on each bind captures the current position, replacing the one from the
        // row's earlier item.
        ticketViewHolder.buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ticket id is passed as a string, made by concatenating an empty string.
                TicketPayActivity.start(activity,getItems().get(position).getId()+"");
            }
        });
        return convertView;
    }

    class TicketViewHolder {
        SimpleDraweeView imageView;
        TextView nameView;
        TextView endTimeView;
        TextView consumeView;
        ImageView buyView;
    }

}
