/*
 * Renders member products as list rows with the item_tqscs layout, caching child views in a tag
 * holder for recycling. A tap opens MemberPayActivity for the row's member type and id and reports
 * the view with category "2", the counterpart of the "1" that FrameListAdapter sends for frames.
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
import com.draledex.game.utils.AppUtils;
import com.draledex.game.page.privilegemall.pcenter.memberpay.MemberPayActivity;

public class MemberListAdapter extends SimpleListAdapter<Member_list> {

    public MemberListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MemberViewHolder viewHolder;
        // Inflation and view lookup happen only for fresh rows; recycled ones reuse the holder
        // stored in their tag.
        if (convertView == null) {
            viewHolder = new MemberViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_tqscs, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_tqsc_name);
            viewHolder.introText = (TextView) convertView.findViewById(R.id.item_tqsc_ts);
            viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_tqsc_image);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_tqsc_kt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(getItems().get(position).getName());
        viewHolder.introText.setText(getItems().get(position).getIntro());
        AppUtils.setImageFromUri(viewHolder.image , getItems().get(position).getImage());
        // Set again on each bind so the listener reads the row's current position when tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // app_member_id is concatenated into a string, e.g. 7 becomes "7"; the last
                // argument is always an empty string, and the report sends member_type rather than
                // the id.
                MemberPayActivity.start(activity , getItems().get(position).getMember_type()
                        , ""+getItems().get(position).getApp_member_id() , "" );
                ReportManager.getInstance(activity).reportVipDetail("2",
                        getItems().get(position).getMember_type());
            }
        });
        return convertView;
    }

    class MemberViewHolder {
        TextView nameText; // 标题
        TextView introText; //介绍
        SimpleDraweeView image; //图像
        ImageView icon;
    }
}
