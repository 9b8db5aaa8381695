/*
 * Feeds a ListView with one row per MatchModel, built like the chat room rows but titled by
 * activ_name, counting current_apply_count against the total and adding a match type tag. getView
 * inflates and sizes a row only when no row is offered for reuse, keeps the found views in a
 * holder in the row's tag, and then on every call rewrites text, tag styles and visibility from
 * the item at that position. The adapter holds the list it was given, and getCount, getItem and
 * getView all read that field, so they see its contents at the time of each call.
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

public class MatchRoomAdapter extends BaseAdapter {

    Context context;

    /**
     * Kept by reference from the constructor, not copied; a null list makes getCount throw.
     */
    ArrayList<MatchModel> matches;

    public MatchRoomAdapter(Context context, ArrayList<MatchModel> list ){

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
        // Position doubles as id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MatchRoomViewHolder mViewHolder;

        // Sizes and paddings are applied only on first inflation. Reused rows keep what
        // displayWidth gave at that moment.
        if (convertView == null) {
            mViewHolder = new MatchRoomViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_match_room, null);

            mViewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
            mViewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
            mViewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
            mViewHolder.prizeText = (TextView) convertView.findViewById(R.id.prize);
            mViewHolder.regionText = (TextView) convertView.findViewById(R.id.region);
            mViewHolder.gameText = (TextView) convertView.findViewById(R.id.game);
            mViewHolder.statusText = (TextView) convertView.findViewById(R.id.status);
            mViewHolder.gameTypeText = (TextView) convertView.findViewById(R.id.game_type);
            mViewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
            mViewHolder.progressText = (TextView) convertView.findViewById(R.id.progress);
            mViewHolder.lineView = convertView.findViewById(R.id.line);
            mViewHolder.iconLayout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
            mViewHolder.priceText = (TextView) convertView.findViewById(R.id.item_chat_price);
            mViewHolder.stateImage = (ImageView) convertView.findViewById(R.id.imag_state);
            mViewHolder.priceLayout = (LinearLayout) convertView.findViewById(R.id.item_price_layout);
            mViewHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);
            mViewHolder.tagLayout = (LinearLayout) convertView.findViewById(R.id.tag_layout);

            // Sizes scale a design value by displayWidth/750, multiplying first so only the final
            // division truncates. With displayWidth 1080 the icon is 1080*240/750 = 345 and the
            // row height is 403.
            mViewHolder.iconLayout.getLayoutParams().width = AppConfig.displayWidth * 240 / 750;
            mViewHolder.iconLayout.getLayoutParams().height = AppConfig.displayWidth * 240 / 750;

            mViewHolder.rootLayout.getLayoutParams().height = AppConfig.displayWidth * 280 / 750;
            mViewHolder.icon.getLayoutParams().width = AppConfig.displayWidth * 240 / 750;
            mViewHolder.icon.getLayoutParams().height = AppConfig.displayWidth * 240 / 750;

            mViewHolder.rootLayout.setPadding(AppConfig.displayWidth*20/750,0,AppConfig.displayWidth*20/750,0);
            mViewHolder.titleLayout.setPadding(AppConfig.displayWidth*20/750,AppConfig.displayWidth*40/750,0,0);
            // Prize and time use a top padding of 15 design units, smaller than in the chat room
            // rows. With displayWidth 1080 this gives 21.
            mViewHolder.prizeText.setPadding(0,AppConfig.displayWidth*15/750,0,0);
            mViewHolder.timeText.setPadding(0,AppConfig.displayWidth*15/750,0,0);
            mViewHolder.tagLayout.setPadding(AppConfig.displayWidth*20/750,0,0,AppConfig.displayWidth*40/750);


            // The tag carries the holder, so reused rows go straight to the else branch and skip
            // the lookups and sizing.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MatchRoomViewHolder) convertView.getTag();
        }

        // Only the last position hides the divider. With 3 matches, position 2 has no line under
        // it while positions 0 and 1 keep one.
        if (position == matches.size() - 1) {
            mViewHolder.lineView.setVisibility(View.GONE);
        } else {
            mViewHolder.lineView.setVisibility(View.VISIBLE);
        }

        // The icon is given the current item's image on every call, including for recycled rows,
        // so a row is never left without being handed the new picture.
        AppUtils.setImageFromUri(mViewHolder.icon, matches.get(position).image);
        mViewHolder.titleText.setText(matches.get(position).activ_name);
        mViewHolder.prizeText.setText("比赛奖品："+matches.get(position).award_name);
        // Progress shows current_apply_count over total_apply_count; 7 and 32 give 7/32.
        mViewHolder.progressText.setText(matches.get(position).current_apply_count+"/"+matches.get(position).total_apply_count);

        // When AppUiUtils.isEmptyOrNull accepts award_title the whole price layout is hidden;
        // otherwise it is shown with that title.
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
            // Raw pixel padding chosen by text length. Two characters give 22, three give 16, and
            // anything longer gets 10 because length 3 is taken first. A single character matches
            // no branch and changes nothing.
            if(matches.get(position).region.length() == 2){
                mViewHolder.regionText.setPadding(22,0,22,0);
            }else if(matches.get(position).region.length() == 3){
                mViewHolder.regionText.setPadding(16,0,16,0);
            }else if(matches.get(position).region.length() >= 3){
                mViewHolder.regionText.setPadding(10,0,10,0);
            }
            // A QQ prefix selects the QQ colour and background; any other non-empty region gets
            // the second style.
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

            // Same rule as the region tag, with 10 pixels on each side for names over 3
            // characters.
            if(matches.get(position).game_name.length() == 2){
                mViewHolder.gameText.setPadding(22,0,22,0);
            }else if(matches.get(position).game_name.length() == 3){
                mViewHolder.gameText.setPadding(16,0,16,0);
            }else if(matches.get(position).game_name.length() >= 3){
                mViewHolder.gameText.setPadding(10,0,10,0);
            }
            mViewHolder.gameText.setTextColor(context.getResources().getColor(R.color.tag_game_color));
            mViewHolder.gameText.setBackgroundResource(R.drawable.bg_tag_game);
            mViewHolder.gameText.setVisibility(View.VISIBLE);
        }

        if (AppUiUtils.isEmptyOrNull(matches.get(position).activ_status)) {
            mViewHolder.stateImage.setVisibility(View.GONE);
        } else {
            mViewHolder.stateImage.setVisibility(View.VISIBLE);
            // INIT and CLOSE map to the same icon. An unlisted but non-empty status stays visible
            // with the image the view last had.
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

        if (AppUiUtils.isEmptyOrNull(matches.get(position).activ_type)) {
            mViewHolder.gameTypeText.setVisibility(View.GONE);
        } else {
            // The label is chosen by exact match on the type code, so only AMUSE and BOUNTY set
            // text here, each to its own fixed label.
            if (matches.get(position).activ_type.equals("AMUSE")) {
                mViewHolder.gameTypeText.setText("娱乐赛");
            } else if(matches.get(position).activ_type.equals("BOUNTY")){
                mViewHolder.gameTypeText.setText("赏金赛");
            }
            // Length is measured on the type code, not on the label shown. AMUSE has 5 characters
            // and BOUNTY 6, so both fall to the last branch and get 10 pixels on each side.
            if(matches.get(position).activ_type.length() == 2){
                mViewHolder.gameTypeText.setPadding(22,0,22,0);
            }else if(matches.get(position).activ_type.length() == 3){
                mViewHolder.gameTypeText.setPadding(16,0,16,0);
            }else if(matches.get(position).activ_type.length() >= 3){
                mViewHolder.gameTypeText.setPadding(10,0,10,0);
            }

            // Style and visibility test a prefix, while the label above needs an exact match. A
            // type that starts with neither AMUSE nor BOUNTY is hidden here, so a non-empty but
            // unknown type shows no tag.
            if (matches.get(position).activ_type.startsWith("AMUSE")) {
                mViewHolder.gameTypeText.setTextColor(context.getResources().getColor(R.color.tag_amuse_color));
                mViewHolder.gameTypeText.setBackgroundResource(R.drawable.bg_tag_amuse);
                mViewHolder.gameTypeText.setVisibility(View.VISIBLE);
            } else if(matches.get(position).activ_type.startsWith("BOUNTY")){
                mViewHolder.gameTypeText.setTextColor(context.getResources().getColor(R.color.tag_bounty_color));
                mViewHolder.gameTypeText.setBackgroundResource(R.drawable.bg_tag_bounty);
                mViewHolder.gameTypeText.setVisibility(View.VISIBLE);
            }  else {
                mViewHolder.gameTypeText.setVisibility(View.GONE);
            }
        }



        return convertView;
    }

    /**
     * Keeps the views found at inflation so a recycled row can be refilled without searching its
     * layout again.
     */
    class MatchRoomViewHolder {

        SimpleDraweeView icon;
        RelativeLayout iconLayout;
        RelativeLayout rootLayout;
        TextView titleText;
        TextView progressText;
        TextView prizeText;
        TextView regionText;
        TextView gameText;
        TextView statusText;
        TextView gameTypeText;
        TextView timeText;
        TextView priceText;
        LinearLayout priceLayout;
        ImageView stateImage;
        LinearLayout titleLayout;
        LinearLayout tagLayout;

        View lineView;
    }
}
