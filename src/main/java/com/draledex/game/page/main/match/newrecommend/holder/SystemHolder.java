/*
 * Binds a MatchModel into a fixed-height card with icon, title, prize, optional entry fee, region
 * and game tags, and a status badge. The constructor finds every child view and applies sizes
 * scaled from AppConfig.displayWidth once. bind then sets content and, for each optional part, an
 * explicit visible or gone state, because RecyclerView hands the same holder to different items.
 * The title comes from model.activ_name rather than model.title, and timeText is looked up but
 * given no padding.
 */
package com.draledex.game.page.main.match.newrecommend.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.config.AppConfig;
import com.draledex.game.base.AppGlobals;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.AppUiUtils;

public class SystemHolder extends AbstractViewHolder<MatchModel> {

    /**
     * Child views found once at construction; bind writes into only some of them.
     */
    SimpleDraweeView icon;
    RelativeLayout contentLayout;
    TextView titleText;
    TextView prizeText;
    TextView regionText;
    TextView gameText;
    TextView statusText;
    TextView gameTypeText;
    TextView timeText;
    TextView progressText;
    TextView entryFeeText;
    View divider;
    RelativeLayout iconLayout;
    TextView priceText;
    ImageView stateImage;
    LinearLayout priceLayout;
    LinearLayout titleLayout;
    LinearLayout tagLayout;


    public SystemHolder(View itemView) {
        super(itemView);
        icon = (SimpleDraweeView) itemView.findViewById(R.id.icon);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.layout);
        titleText = (TextView) itemView.findViewById(R.id.title);
        prizeText = (TextView) itemView.findViewById(R.id.prize);
        regionText = (TextView) itemView.findViewById(R.id.region);
        gameText = (TextView) itemView.findViewById(R.id.game);
        statusText = (TextView) itemView.findViewById(R.id.status);
        gameTypeText = (TextView) itemView.findViewById(R.id.game_type);
        timeText = (TextView) itemView.findViewById(R.id.time);
        progressText = (TextView) itemView.findViewById(R.id.progress);
        entryFeeText = (TextView) itemView.findViewById(R.id.entryfee);
        divider = itemView.findViewById(R.id.line);
        titleLayout = (LinearLayout) itemView.findViewById(R.id.title_layout);
        tagLayout = (LinearLayout) itemView.findViewById(R.id.tag_layout);
        iconLayout = (RelativeLayout) itemView.findViewById(R.id.icon_layout);
        priceText = (TextView) itemView.findViewById(R.id.item_chat_price);
        stateImage = (ImageView) itemView.findViewById(R.id.imag_state);
        priceLayout = (LinearLayout) itemView.findViewById(R.id.item_price_layout);

        // sizes are scaled against a 750-unit design width
        iconLayout.getLayoutParams().width = AppConfig.displayWidth * 240 / 750;
        iconLayout.getLayoutParams().height = AppConfig.displayWidth * 240 / 750;
        contentLayout.getLayoutParams().height = AppConfig.displayWidth * 280 / 750;
        icon.getLayoutParams().width = AppConfig.displayWidth * 240 / 750;
        icon.getLayoutParams().height = AppConfig.displayWidth * 240 / 750;
        // At width 720, 20 design units is 19 px and 40 units is 38 px. The 15-unit prize spacing
        // is 14 px and the 10-unit fee spacing is 9 px.
        contentLayout.setPadding(AppConfig.displayWidth * 20 / 750, 0, AppConfig.displayWidth * 20 / 750, 0);
        titleLayout.setPadding(AppConfig.displayWidth * 20 / 750, AppConfig.displayWidth * 40 / 750, 0, 0);
        prizeText.setPadding(0,AppConfig.displayWidth * 15 / 750, 0, 0);
        entryFeeText.setPadding(0, AppConfig.displayWidth * 10 / 750, 0, 0);
        tagLayout.setPadding(AppConfig.displayWidth * 20 / 750, 0, 0,
                AppConfig.displayWidth * 40 / 750);

    }

    /**
     * Writes the model into the card on each bind. A null award_name becomes the text "null"
     * through string concatenation. region, game_name and activ_status are read only after the
     * emptiness check passes.
     */
    public void bind(MatchModel model) {

        AppUtils.setImageFromUri(icon, model.image);
        // The heading text is the activity name, not model.title.
        titleText.setText(model.activ_name);
        prizeText.setText("比赛奖品：" + model.award_name);
        // Visibility is set in both branches so a reused holder does not keep the previous item's
        // fee row.
        if (AppUiUtils.isEmptyOrNull(model.expense_count)) {
            entryFeeText.setVisibility(View.GONE);
        }else {
            entryFeeText.setVisibility(View.VISIBLE);
            entryFeeText.setText("报名费："+model.expense_count+" 刀币");
        }
        if (AppUiUtils.isEmptyOrNull(model.region)) {
            regionText.setVisibility(View.GONE);
        }else {
            regionText.setText(model.region);
            // Padding is in raw pixels: 22 per side for 2 characters, 16 for 3, and 10 for longer
            // names, because length 3 is matched by the branch before ">= 3". A 1-character region
            // keeps its prior padding.
            if (model.region.length() == 2) {
                regionText.setPadding(22,0,22,0);
            }else if (model.region.length() == 3) {
                regionText.setPadding(16,0,16,0);
            }else if (model.region.length() >= 3) {
                regionText.setPadding(10,0,10,0);
            }
            // A "QQ" prefix selects the qq color and background; every other region falls to the
            // wx pair.
            if (model.region.startsWith("QQ")) {
                regionText.setTextColor(AppGlobals.appContext.getResources().getColor(R.color.tag_qq_color));
                regionText.setBackgroundResource(R.drawable.bg_tag_qq);
            } else {
                regionText.setTextColor(AppGlobals.appContext.getResources().getColor(R.color.tag_wx_color));
                regionText.setBackgroundResource(R.drawable.bg_tag_wx);
            }
            regionText.setVisibility(View.VISIBLE);
        }

        if (AppUiUtils.isEmptyOrNull(model.game_name)) {
            gameText.setVisibility(View.GONE);
        }else {
            gameText.setText(model.game_name);
            // The same length rule as the region tag, 10 px for longer names, with the fixed game
            // color and background.
            if (model.game_name.length() == 2) {
                gameText.setPadding(22,0,22,0);
            }else if (model.game_name.length() == 3) {
                gameText.setPadding(16,0,16,0);
            }else if (model.game_name.length() >= 3) {
                gameText.setPadding(10,0,10,0);
            }
            gameText.setTextColor(AppGlobals.appContext.getResources().getColor(R.color.tag_game_color));
            gameText.setBackgroundResource(R.drawable.bg_tag_game);
            gameText.setVisibility(View.VISIBLE);
        }
        if(AppUiUtils.isEmptyOrNull(model.activ_status)){
            stateImage.setVisibility(View.GONE);
        } else {
            // "INIT" and "CLOSE" share the close icon. An unmatched status hides the image.
            stateImage.setVisibility(View.VISIBLE);
            if (model.activ_status.equals("APPLY")) {
                stateImage.setImageResource(R.mipmap.ic_state_apply);
            } else if(model.activ_status.equals("INIT")){
                stateImage.setImageResource(R.mipmap.ic_state_close);
            } else if(model.activ_status.equals("CLOSE")){
                stateImage.setImageResource(R.mipmap.ic_state_close);
            } else if(model.activ_status.equals("PROCEED")){
                stateImage.setImageResource(R.mipmap.ic_state_proceed);
            } else {
                stateImage.setVisibility(View.GONE);
            }
        }
        // gameTypeText is GONE after either branch, so the type tag never appears in this card.
        if (AppUiUtils.isEmptyOrNull(model.activ_type)) {
            gameTypeText.setVisibility(View.GONE);
        }else {
            gameTypeText.setVisibility(View.GONE);
        }
    }

}
