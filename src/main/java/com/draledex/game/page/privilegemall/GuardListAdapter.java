/*
 * Renders guard entries as list rows using the item_tqscs layout shared with MemberListAdapter,
 * caching child views in a tag holder for recycled rows. Tapping a row opens WebMallActivity with
 * the row's guard_type; unlike the frame and member adapters, no report is sent.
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
import com.draledex.game.utils.AppUtils;
import com.draledex.game.page.webview.WebMallActivity;

public class GuardListAdapter extends SimpleListAdapter<Guard_list> {

    public GuardListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GuardViewHolder viewHolder;
        // Only a fresh row inflates and looks up views; a recycled convertView already carries its
        // GuardViewHolder in the tag.
        if (convertView == null) {
            viewHolder = new GuardViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_tqscs, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_tqsc_name);
            viewHolder.introText = (TextView) convertView.findViewById(R.id.item_tqsc_ts);
            viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_tqsc_image);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_tqsc_kt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GuardViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(getItems().get(position).getName());
        viewHolder.introText.setText(getItems().get(position).getIntro());
        AppUtils.setImageFromUri(viewHolder.image , getItems().get(position).getImage());
        // Set again on each getView call so the captured position matches the row's current item;
        // the two empty strings are passed as they are, and only guard_type comes from the item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebMallActivity.start(activity , "" , "" , getItems().get(position).getGuard_type());

            }
        });
        return convertView;
    }

    class GuardViewHolder {
        TextView nameText; // 标题
        TextView introText; //介绍
        SimpleDraweeView image; //图像
        ImageView icon;
    }
}
