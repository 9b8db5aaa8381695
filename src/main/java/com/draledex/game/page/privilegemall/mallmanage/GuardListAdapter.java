/*
 * Lists the guards the user holds. Each row loads the player's avatar from a URI and shows the
 * player name, guard name and expiry text. Each row also has a next area that opens
 * WebMallActivity for that player and guard type. Row views are inflated once and reused through a
 * holder stored in the view tag.
 */
package com.draledex.game.page.privilegemall.mallmanage;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.adapter.SimpleListAdapter;
import com.draledex.game.page.privilegemall.Guard_list;
import com.draledex.game.page.webview.WebMallActivity;
import com.draledex.game.utils.AppUtils;

public class GuardListAdapter extends SimpleListAdapter<Guard_list> {

    public GuardListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GuardViewHolder holder;
        if (convertView == null) {
            holder = new GuardViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_members_activity, null);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.memberStting_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.memberStting_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.memberStting_sj);
            holder.guardNameView = (TextView) convertView.findViewById(R.id.guardStting_name);
            holder.nextLayout = (RelativeLayout) convertView.findViewById(R.id.rl_next);
            convertView.setTag(holder);
        } else {
            holder = (GuardViewHolder) convertView.getTag();
        }
        AppUtils.setImageFromUri(holder.avatarView, getItems().get(position).getPlayer_icon());
        holder.timeView.setText(getItems().get(position).getExpiration_time());
        holder.nameView.setText(getItems().get(position).getPalyer_name());

        // The guard name and the next area are made visible on every bind, so a reused row shows
        // them whatever state it had before.
        holder.guardNameView.setVisibility(View.VISIBLE);
        holder.guardNameView.setText(getItems().get(position).getName());
        holder.nextLayout.setVisibility(View.VISIBLE);
        // A new listener is attached on each bind, so a recycled row opens the entry for its
        // current position rather than the one it first showed. The player id is passed as a
        // string, with an empty string as the second argument.
        holder.nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WebMallActivity.start(activity,getItems().get(position).getPlayer_id()+"","",getItems().get(position).getGuard_type());
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    class GuardViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        TextView guardNameView;
        TextView timeView;
        RelativeLayout nextLayout;
    }
}
