/*
 * Fills list rows with Member_list items: image, name and expiration time, plus a tappable area
 * that opens MemberPayActivity for that member. Rows are recycled through a holder stored in the
 * row's tag, so the child views are looked up only when a row is first inflated.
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
import com.draledex.game.page.privilegemall.pcenter.memberpay.MemberPayActivity;
import com.draledex.game.utils.FrescoUtils;

public class MemberListAdapter extends SimpleListAdapter<Member_list> {

    public MemberListAdapter(Activity context) {
        super(context);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MemberViewHolder memberViewHolder = null;
        // A null convertView means no recycled row is available, so a new row and holder are
        // built.
        if (convertView == null) {
            memberViewHolder = new MemberViewHolder();
            // Inflating with a null parent means the item layout's root layout params are not
            // applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_member_activity, null);

            memberViewHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.memberStting_img);
            memberViewHolder.nameView = (TextView) convertView.findViewById(R.id.memberStting_name);
            memberViewHolder.expirationView = (TextView) convertView.findViewById(R.id.memberStting_sj);
            memberViewHolder.nextLayout = (RelativeLayout) convertView.findViewById(R.id.rl_next);
            // Storing the holder as the tag lets recycled rows skip the findViewById calls.
            convertView.setTag(memberViewHolder);
        } else {
            memberViewHolder = (MemberViewHolder) convertView.getTag();
        }
        FrescoUtils.setImageFromUri(memberViewHolder.imageView, getItems().get(position).getImage());
        memberViewHolder.expirationView.setText(getItems().get(position).getExpiration_time());
        memberViewHolder.nameView.setText(getItems().get(position).getName());
        // Set on every bind so a recycled row always shows the area.
        memberViewHolder.nextLayout.setVisibility(View.VISIBLE);

        // A fresh listener replaces the one from the row's earlier use, so the captured position
        // always matches the item just bound.
        memberViewHolder.nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The member id is turned into a string by concatenating an empty string, and an
                // empty string is passed as the third argument.
                MemberPayActivity.start(activity,getItems().get(position).getMember_type(),getItems().get(position).getApp_member_id()+"","");
            }
        });
        return convertView;
    }

    class MemberViewHolder {
        SimpleDraweeView imageView;
        TextView nameView;
        TextView expirationView;
        RelativeLayout nextLayout;
    }

}
