/*
 * Feeds a ListView with one row per MatchModel in the list it is given, showing an image, title,
 * applicant progress, prize, an optional price line, region and game tags and a status icon.
 * getView reuses rows through a holder kept in the view's tag. Views are found and sized once per
 * inflated row, and every later call only rewrites content and visibility for the current
 * position. Each optional part is shown or hidden anew on every call, so a recycled row does not
 * carry over the previous item's visibility, though some paddings and images are only written on
 * certain branches.
 */
package com.draledex.game.page.main.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;

import java.util.ArrayList;

/**
 * getCount, getItem and getView all read the same matches list, so its size at the moment of each
 * call decides how many rows exist and which item a position means.
 */
public class ChatRoomAdapter extends BaseAdapter {

    Context context;

    /**
     * The constructor keeps the list it receives, not a copy; a null list makes getCount throw.
     */
    ArrayList<MatchModel> matches;

    public ChatRoomAdapter(Context context, ArrayList<MatchModel> list ){

        this.context=context;
        this.matches = list;
    }

    @Override
    public int getCount() {
        return matches.size();
    }

    @Override
    public Object getItem(int position) {
        return matches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ChatRoomViewHolder mViewHolder;

        // Sizes and paddings are set only when a row is first inflated. Recycled rows keep the
        // values computed from AppConfig.displayWidth at that time.
        if (convertView == null) {
            mViewHolder = new ChatRoomViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_room, null);

            mViewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
            mViewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
            mViewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
            mViewHolder.progressText = (TextView) convertView.findViewById(R.id.progress);
            mViewHolder.prizeText = (TextView) convertView.findViewById(R.id.prize);
            mViewHolder.regionText = (TextView) convertView.findViewById(R.id.region);
            mViewHolder.gameText = (TextView) convertView.findViewById(R.id.game);
            mViewHolder.statusText = (TextView) convertView.findViewById(R.id.status);
            mViewHolder.lineView = convertView.findViewById(R.id.line);
            mViewHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);
            mViewHolder.tagLayout = (LinearLayout) convertView.findViewById(R.id.tag_layout);
            mViewHolder.iconLayout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
            mViewHolder.priceText = (TextView) convertView.findViewById(R.id.item_chat_price);
            mViewHolder.stateImage = (ImageView) convertView.findViewById(R.id.imag_state);
            mViewHolder.priceLayout = (LinearLayout) convertView.findViewById(R.id.item_price_layout);

            // Each size is a design value scaled by displayWidth/750, multiplying before dividing
            // so integer division truncates only once. With displayWidth 1080 the height is
            // 1080*280/750 = 403 and the icon is 345, and paddings of 20 and 40 become 28 and 57.
            // Dividing first would give 1080/750 = 1 and leave the raw design values.
            mViewHolder.rootLayout.getLayoutParams().height = AppConfig.displayWidth * 280 / 750;
            mViewHolder.icon.getLayoutParams().width = AppConfig.displayWidth * 240 / 750;
            mViewHolder.icon.getLayoutParams().height = AppConfig.displayWidth * 240 / 750;
            mViewHolder.iconLayout.getLayoutParams().width = AppConfig.displayWidth * 240 / 750;
            mViewHolder.iconLayout.getLayoutParams().height = AppConfig.displayWidth * 240 / 750;

            mViewHolder.rootLayout.setPadding(AppConfig.displayWidth*20/750,0,AppConfig.displayWidth*20/750,0);
            mViewHolder.titleLayout.setPadding(AppConfig.displayWidth*20/750,AppConfig.displayWidth*40/750,0,0);
            mViewHolder.prizeText.setPadding(0,AppConfig.displayWidth*20/750,0,0);
            mViewHolder.tagLayout.setPadding(AppConfig.displayWidth*20/750,0,0,AppConfig.displayWidth*40/750);

            // Storing the holder in the row's tag lets a recycled row skip all the findViewById
            // calls and sizing above.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ChatRoomViewHolder) convertView.getTag();
        }

        // The divider is hidden only on the last item, so the list ends without a trailing line.
        // With 5 matches, position 4 hides it and positions 0 to 3 show it.
        if (position == matches.size() - 1) {
            mViewHolder.lineView.setVisibility(View.GONE);
        } else {
            mViewHolder.lineView.setVisibility(View.VISIBLE);
        }

        AppUtils.setImageFromUri(mViewHolder.icon, matches.get(position).image);
        mViewHolder.titleText.setText(matches.get(position).title);
        // Progress reads as count over total; apply_count 3 and total_apply_count 16 give 3/16.
        mViewHolder.progressText.setText(matches.get(position).apply_count + "/" + matches.get(position).total_apply_count);
        // The prize text is always shown, with a fixed label placed before award_name.
        mViewHolder.prizeText.setText("比赛奖品：" + matches.get(position).award_name);

        // When AppUiUtils.isEmptyOrNull accepts award_title, the whole price layout is hidden;
        // otherwise the layout is shown with that title.
        if(AppUiUtils.isEmptyOrNull(matches.get(position).award_title)){
            mViewHolder.priceLayout.setVisibility(View.GONE);
        }else {
            mViewHolder.priceLayout.setVisibility(View.VISIBLE);
            mViewHolder.priceText.setText(matches.get(position).award_title);
        }

        if (AppUiUtils.isEmptyOrNull(matches.get(position).region)) {
            mViewHolder.regionText.setVisibility(View.GONE);
        } else {

            mViewHolder.regionText.setText(matches.get(position).region);

            // This padding is in raw pixels, not scaled by displayWidth. Two characters give 22 on
            // each side, three give 16, and longer text 10, since length 3 is caught first and the
            // last branch only ever sees lengths above 3. A one-character region matches no branch
            // and keeps the padding the view already had.
            if(matches.get(position).region.length() == 2){
                mViewHolder.regionText.setPadding(22,0,22,0);
            }else if(matches.get(position).region.length() == 3){
                mViewHolder.regionText.setPadding(16,0,16,0);
            }else if(matches.get(position).region.length() >= 3){
                mViewHolder.regionText.setPadding(10,0,10,0);
            }

            // Any region starting with QQ takes the QQ colour and background; every other
            // non-empty region takes the second tag style.
            if (matches.get(position).region.startsWith("QQ")) {
                mViewHolder.regionText.setTextColor(context.getResources().getColor(R.color.tag_qq_color));
                mViewHolder.regionText.setBackgroundResource(R.drawable.bg_tag_qq);
            } else {
                mViewHolder.regionText.setTextColor(context.getResources().getColor(R.color.tag_wx_color));
                mViewHolder.regionText.setBackgroundResource(R.drawable.bg_tag_wx);
            }
            mViewHolder.regionText.setVisibility(View.VISIBLE);
        }
        if (AppUiUtils.isEmptyOrNull(matches.get(position).game_name)) {
            mViewHolder.gameText.setVisibility(View.GONE);
        } else {
            mViewHolder.gameText.setText(matches.get(position).game_name);

            // Same width rule as the region tag, except that names longer than 3 characters get 12
            // pixels on each side instead of 10.
            if(matches.get(position).game_name.length() == 2){
                mViewHolder.gameText.setPadding(22,0,22,0);
            }else if(matches.get(position).game_name.length() == 3){
                mViewHolder.gameText.setPadding(16,0,16,0);
            }else if(matches.get(position).game_name.length() >= 3){
                mViewHolder.gameText.setPadding(12,0,12,0);
            }

            mViewHolder.gameText.setTextColor(context.getResources().getColor(R.color.tag_game_color));
            mViewHolder.gameText.setBackgroundResource(R.drawable.bg_tag_game);
            mViewHolder.gameText.setVisibility(View.VISIBLE);
        }

        // INIT and CLOSE share one icon. A non-empty status outside the four known values leaves
        // the view visible with whatever image it last held, which on a recycled row is the
        // previous item's icon.
        if (AppUiUtils.isEmptyOrNull(matches.get(position).activ_status)) {
            mViewHolder.stateImage.setVisibility(View.GONE);
        } else {
            mViewHolder.stateImage.setVisibility(View.VISIBLE);
            if(matches.get(position).activ_status.equals("APPLY")){
                mViewHolder.stateImage.setImageResource(R.mipmap.ic_state_apply);
            }else if(matches.get(position).activ_status.equals("INIT")){
                mViewHolder.stateImage.setImageResource(R.mipmap.ic_state_close);
            }else if(matches.get(position).activ_status.equals("CLOSE")){
                mViewHolder.stateImage.setImageResource(R.mipmap.ic_state_close);
            }else if(matches.get(position).activ_status.equals("PROCEED")){
                mViewHolder.stateImage.setImageResource(R.mipmap.ic_state_proceed);
            }
        }

        return convertView;
    }

    /**
     * Keeps every view found at inflation, so later getView calls on a recycled row can update
     * them directly.
     */
    class ChatRoomViewHolder {

        SimpleDraweeView icon;
        RelativeLayout iconLayout;
        RelativeLayout rootLayout;
        TextView titleText;
        ImageView stateImage;
        TextView progressText;
        TextView prizeText;
        TextView regionText;
        TextView gameText;
        TextView statusText;
        TextView priceText;
        LinearLayout priceLayout;

        LinearLayout titleLayout;
        LinearLayout tagLayout;

        View lineView;
    }
}
