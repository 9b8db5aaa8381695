/*
 * Renders frame products from the privilege mall as list rows, recycling row views through a
 * holder kept in the view tag. A tap opens FramePayActivity for the row's frame and reports the
 * view with category "1". Items come from SimpleListAdapter's getItems(), so the list that
 * PrivilegeMallActivity sets is what is read both when a row is drawn and when it is tapped.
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
import com.draledex.game.page.privilegemall.pcenter.framepay.FramePayActivity;
import com.draledex.game.utils.AppUtils;

public class FrameListAdapter extends SimpleListAdapter<Frame_list> {

    public FrameListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FrameViewHolder viewHolder;
        // New rows inflate item_tqsc and cache their child views in the tag; recycled rows reuse
        // that holder instead of searching the views again.
        if (convertView == null) {
            viewHolder = new FrameViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_tqsc, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_tqsc_name);
            viewHolder.introText = (TextView) convertView.findViewById(R.id.item_tqsc_ts);
            viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_tqsc_image);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_tqsc_kt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FrameViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(getItems().get(position).getName());
        viewHolder.introText.setText(getItems().get(position).getIntro());
        AppUtils.setImageFromUri(viewHolder.image , getItems().get(position).getImage());
        // A listener is set on every bind, so a recycled row opens the item at its current
        // position, not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are turned into strings by concatenation, e.g. app_frame_id 12 becomes "12";
                // productId is also the value the report receives.
                String productId = "" + getItems().get(position).getApp_frame_id();
                String name = getItems().get(position).getName();
                String productType = "" + getItems().get(position).getId();
                FramePayActivity.start(activity , getItems(), productId , name, productType);
                ReportManager.getInstance(activity).reportVipDetail("1", productId);
            }
        });
        return convertView;
    }

    class FrameViewHolder {
        TextView nameText; // 标题
        TextView introText; //介绍
        SimpleDraweeView image; //图像
        ImageView icon;
    }
}
