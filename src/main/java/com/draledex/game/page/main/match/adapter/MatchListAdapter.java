/*
 * Binds a list of MatchModel entries into rows of the item_match_room layout for a ListView.
 * getView inflates a row only when no recycled view is offered, looks up its child views once into
 * a MatchViewHolder stored as the view's tag, and sizes the row's icon, height and paddings from
 * AppConfig.displayWidth at that moment. Every call then refills the holder from the model at that
 * position: image, title, prize line, applicant progress, optional award title, and region, game,
 * status and type tags that are hidden when their field is empty. Because rows are reused, each
 * optional element sets its visibility on every path, so visibility left from an earlier match is
 * overwritten.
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
 * Holds the caller's list by reference without copying it, so getCount and getView see changes
 * made to that same list.
 */
public class MatchListAdapter extends BaseAdapter {
    Context context;
    ArrayList<MatchModel> matches;

    public MatchListAdapter(Context context, ArrayList<MatchModel> matches) {
        this.context = context;
        this.matches = matches;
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
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MatchViewHolder matchViewHolder = null;
        // Inflation, view lookup and sizing happen only for a new row. A recycled row reuses the
        // holder from its tag, so a change to AppConfig.displayWidth affects only rows inflated
        // after it.
        if (convertView == null) {
            matchViewHolder = new MatchViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_match_room, null);
            matchViewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
            matchViewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            matchViewHolder.title = (TextView) convertView.findViewById(R.id.title);
            matchViewHolder.prize = (TextView) convertView.findViewById(R.id.prize);
            matchViewHolder.region = (TextView) convertView.findViewById(R.id.region);
            matchViewHolder.game = (TextView) convertView.findViewById(R.id.game);
            matchViewHolder.status = (TextView) convertView.findViewById(R.id.status);
            matchViewHolder.gameType = (TextView) convertView.findViewById(R.id.game_type);
            matchViewHolder.time = (TextView) convertView.findViewById(R.id.time);
            matchViewHolder.progress = (TextView) convertView.findViewById(R.id.progress);
            matchViewHolder.line = convertView.findViewById(R.id.line);

            matchViewHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);
            matchViewHolder.tagLayout = (LinearLayout) convertView.findViewById(R.id.tag_layout);
            matchViewHolder.iconLayout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);

            matchViewHolder.chatPrice = (TextView) convertView.findViewById(R.id.item_chat_price);
            matchViewHolder.imageState = (ImageView) convertView.findViewById(R.id.imag_state);
            matchViewHolder.priceLayout = (LinearLayout) convertView.findViewById(R.id.item_price_layout);

            // Sizes scale with AppConfig.displayWidth over a base of 750. Multiplying before
            // dividing means the integer rounds down once, e.g. 1080 * 240 / 750 = 345 (345.6
            // truncated).
            matchViewHolder.iconLayout.getLayoutParams().width = AppConfig.displayWidth * 240 / 750;
            matchViewHolder.iconLayout.getLayoutParams().height = AppConfig.displayWidth * 240 / 750;
            matchViewHolder.layout.getLayoutParams().height = AppConfig.displayWidth * 280 / 750;
            matchViewHolder.icon.getLayoutParams().width = AppConfig.displayWidth * 240 / 750;
            matchViewHolder.icon.getLayoutParams().height = AppConfig.displayWidth * 240 / 750;
            matchViewHolder.layout.setPadding(AppConfig.displayWidth * 20 / 750, 0, AppConfig.displayWidth * 20 / 750, 0);
            matchViewHolder.titleLayout.setPadding(AppConfig.displayWidth * 20 / 750, AppConfig.displayWidth * 40 / 750, 0, 0);
            matchViewHolder.prize.setPadding(0, AppConfig.displayWidth * 15 / 750, 0, 0);
            matchViewHolder.tagLayout.setPadding(AppConfig.displayWidth * 20 / 750, 0, 0, AppConfig.displayWidth * 40 / 750);

            // Storing the holder as the tag is what lets the else branch skip the findViewById
            // lookups.
            convertView.setTag(matchViewHolder);
        } else {
            matchViewHolder = (MatchViewHolder) convertView.getTag();
        }
        // The divider line is hidden only under the final row, and the else branch must restore it
        // because a recycled view may have been the last row before. With 5 matches, only position
        // 4 hides it.
        if (position == matches.size() - 1) {
            matchViewHolder.line.setVisibility(View.GONE);
        } else {
            matchViewHolder.line.setVisibility(View.VISIBLE);
        }
        AppUtils.setImageFromUri(matchViewHolder.icon, matches.get(position).image);
        matchViewHolder.title.setText(matches.get(position).activ_name);
        matchViewHolder.prize.setText("比赛奖品：" + matches.get(position).award_name);
        // Progress reads current over total applicants, so 3 and 16 give "3/16".
        matchViewHolder.progress.setText(matches.get(position).current_apply_count + "/" + matches.get(position).total_apply_count);
        // The award-title block shows only for an award_title that AppUiUtils.isEmptyOrNull
        // rejects as empty.
        if (AppUiUtils.isEmptyOrNull(matches.get(position).award_title)) {
            matchViewHolder.priceLayout.setVisibility(View.GONE);
        } else {
            matchViewHolder.priceLayout.setVisibility(View.VISIBLE);
            matchViewHolder.chatPrice.setText(matches.get(position).award_title);
        }
        // An empty region hides the tag. Otherwise the text, padding, colour and background are
        // all set before it is made visible again.
        if (AppUiUtils.isEmptyOrNull(matches.get(position).region)){
            matchViewHolder.region.setVisibility(View.GONE);
        }else{
            matchViewHolder.region.setText(matches.get(position).region);
            // Horizontal padding narrows as the text lengthens: 2 characters get 22, 3 get 16,
            // longer ones 10. The >= 3 branch is only reached above 3. These are raw pixels, not
            // scaled by displayWidth.
            if (matches.get(position).region.length() == 2) {
                matchViewHolder.region.setPadding(22, 0, 22, 0);
            } else if (matches.get(position).region.length() == 3) {
                matchViewHolder.region.setPadding(16, 0, 16, 0);
            } else if (matches.get(position).region.length() >= 3) {
                matchViewHolder.region.setPadding(10, 0, 10, 0);
            }
            // Only regions starting with "QQ" get the QQ colour and background; every other
            // non-empty region gets the other scheme.
            if (matches.get(position).region.startsWith("QQ")) {
                matchViewHolder.region.setTextColor(context.getResources().getColor(R.color.tag_qq_color));
                matchViewHolder.region.setBackgroundResource(R.drawable.bg_tag_qq);
            } else {
                matchViewHolder.region.setTextColor(context.getResources().getColor(R.color.tag_wx_color));
                matchViewHolder.region.setBackgroundResource(R.drawable.bg_tag_wx);
            }
            matchViewHolder.region.setVisibility(View.VISIBLE);
        }
        if (AppUiUtils.isEmptyOrNull(matches.get(position).game_name)) {
            matchViewHolder.game.setVisibility(View.GONE);
        } else {
            matchViewHolder.game.setText(matches.get(position).game_name);
            // The same length-to-padding rule as the region tag applies here. A one-character name
            // matches no branch and keeps whatever padding the reused view last had.
            if (matches.get(position).game_name.length() == 2) {
                matchViewHolder.game.setPadding(22, 0, 22, 0);
            } else if (matches.get(position).game_name.length() == 3) {
                matchViewHolder.game.setPadding(16, 0, 16, 0);
            } else if (matches.get(position).game_name.length() >= 3) {
                matchViewHolder.game.setPadding(10, 0, 10, 0);
            }
            matchViewHolder.game.setTextColor(context.getResources().getColor(R.color.tag_game_color));
            matchViewHolder.game.setBackgroundResource(R.drawable.bg_tag_game);
            matchViewHolder.game.setVisibility(View.VISIBLE);
        }

        if (AppUiUtils.isEmptyOrNull(matches.get(position).activ_status)) {
            matchViewHolder.imageState.setVisibility(View.GONE);
        } else {
            matchViewHolder.imageState.setVisibility(View.VISIBLE);
            // APPLY and PROCEED each have their own icon, and INIT and CLOSE share the closed
            // icon. Any other non-empty status still shows the image view with the image it held
            // before.
            if (matches.get(position).activ_status.equals("APPLY")) {//报名中
                matchViewHolder.imageState.setImageResource(R.mipmap.ic_state_apply);
            } else if (matches.get(position).activ_status.equals("INIT")) {
                matchViewHolder.imageState.setImageResource(R.mipmap.ic_state_close);
            } else if (matches.get(position).activ_status.equals("CLOSE")) {
                matchViewHolder.imageState.setImageResource(R.mipmap.ic_state_close);
            } else if (matches.get(position).activ_status.equals("PROCEED")) {
                matchViewHolder.imageState.setImageResource(R.mipmap.ic_state_proceed);
            }
        }

        if (AppUiUtils.isEmptyOrNull(matches.get(position).activ_type)) {
            matchViewHolder.gameType.setVisibility(View.GONE);
        } else {
            // A label is chosen for AMUSE and BOUNTY only. Another type keeps the old text, but it
            // is hidden further down.
            if (matches.get(position).activ_type.equals("AMUSE")) {
                matchViewHolder.gameType.setText("娱乐赛");
            } else if (matches.get(position).activ_type.equals("BOUNTY")) {
                matchViewHolder.gameType.setText("赏金赛");
            }
            // Padding is measured on the raw type code, not on the label shown. "AMUSE" has 5
            // characters and "BOUNTY" 6, so both known types get 10 on each side.
            if (matches.get(position).activ_type.length() == 2) {
                matchViewHolder.gameType.setPadding(22, 0, 22, 0);
            } else if (matches.get(position).activ_type.length() == 3) {
                matchViewHolder.gameType.setPadding(16, 0, 16, 0);
            } else if (matches.get(position).activ_type.length() >= 3) {
                matchViewHolder.gameType.setPadding(10, 0, 10, 0);
            }
            // Visibility is decided here. Only types starting with AMUSE or BOUNTY show, each with
            // its own colour and background; any other value hides the tag.
            if (matches.get(position).activ_type.startsWith("AMUSE")) {
                matchViewHolder.gameType.setTextColor(context.getResources().getColor(R.color.tag_amuse_color));
                matchViewHolder.gameType.setBackgroundResource(R.drawable.bg_tag_amuse);
                matchViewHolder.gameType.setVisibility(View.VISIBLE);
            } else if (matches.get(position).activ_type.startsWith("BOUNTY")) {
                matchViewHolder.gameType.setTextColor(context.getResources().getColor(R.color.tag_bounty_color));
                matchViewHolder.gameType.setBackgroundResource(R.drawable.bg_tag_bounty);
                matchViewHolder.gameType.setVisibility(View.VISIBLE);
            } else {
                matchViewHolder.gameType.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so each one is looked up once per inflated row instead of on
     * every bind.
     */
    class MatchViewHolder {
        SimpleDraweeView icon;
        RelativeLayout layout;
        TextView title;
        TextView time;
        TextView prize;
        TextView region;
        TextView game;
        TextView status;
        TextView gameType;
        TextView progress;
        View line;
        LinearLayout titleLayout;
        LinearLayout tagLayout;
        RelativeLayout iconLayout;
        TextView chatPrice;
        ImageView imageState;
        LinearLayout priceLayout;
    }
}
