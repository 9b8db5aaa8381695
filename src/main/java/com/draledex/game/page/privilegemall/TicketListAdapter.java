/*
 * Binds a list of Ticket_list items to rows that show a name, an intro and an image, reusing row
 * views through a ViewHolder stored as the row's tag. Tapping a row opens TicketPayActivity for
 * that item's id and reports the tap.
 */
package com.draledex.game.page.privilegemall;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.adapter.SimpleListAdapter;
import com.draledex.game.mannger.report.ReportManager;
import com.draledex.game.page.privilegemall.pcenter.ticketpay.TicketPayActivity;
import com.draledex.game.utils.AppUtils;

public class TicketListAdapter extends SimpleListAdapter<Ticket_list> {

    public TicketListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a newly inflated row looks up its child views; recycled rows reuse the holder kept
        // in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_tqscs, null);
            holder.name = convertView.findViewById(R.id.item_tqsc_name);
            holder.intro = convertView.findViewById(R.id.item_tqsc_ts);
            holder.image = convertView.findViewById(R.id.item_tqsc_image);
            holder.badge = convertView.findViewById(R.id.item_tqsc_kt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(getItems().get(position).getName());
        holder.intro.setText(getItems().get(position).getIntro());
        AppUtils.setImageFromUri(holder.image, getItems().get(position).getImage());
        // The listener is replaced on every bind, so a recycled row opens the item at its current
        // position and not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketPayActivity.start(activity,""+getItems().get(position).getId());
                // The id is turned into a string with "" + and sent with report code "3".
                ReportManager.getInstance(activity).reportVipDetail("3",""+getItems().get(position).getId());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView intro;
        SimpleDraweeView image;
        ImageView badge;
    }
}
