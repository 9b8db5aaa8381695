/*
 * Binds a MatchModel into a fixed-height card row. The constructor looks up every child view once
 * and sizes the card from AppConfig.displayWidth. bind then writes the icon, title and prize, plus
 * three optional parts: the entry fee, the region and game tags, and a status badge. RecyclerView
 * reuses holders, so each optional part is explicitly set visible or gone on every bind; otherwise
 * the previous item's state would show through. The sizes use whatever displayWidth holds when the
 * holder is constructed and are never recomputed.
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

public class ChatHolder extends AbstractViewHolder<MatchModel> {

    /**
     * Child views resolved once in the constructor; bind writes into only some of them.
     */
    SimpleDraweeView icon;
    RelativeLayout contentLayout;
    TextView titleText;
    TextView progressText;
    TextView prizeText;
    TextView regionText;
    TextView gameText;
    TextView statusText;
    TextView entryFeeText;
    View divider;
    LinearLayout titleLayout;
    LinearLayout tagLayout;
    RelativeLayout iconLayout;
    TextView priceText;
    ImageView stateImage;
    LinearLayout priceLayout;

    public ChatHolder(View itemView) {
        super(itemView);
        icon = (SimpleDraweeView) itemView.findViewById(R.id.icon);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.layout);
        titleText = (TextView) itemView.findViewById(R.id.title);
        progressText = (TextView) itemView.findViewById(R.id.progress);
        prizeText = (TextView) itemView.findViewById(R.id.prize);
        regionText = (TextView) itemView.findViewById(R.id.region);
        gameText = (TextView) itemView.findViewById(R.id.game);
        statusText = (TextView) itemView.findViewById(R.id.status);
        entryFeeText = (TextView) itemView.findViewById(R.id.entryfee);
        divider = itemView.findViewById(R.id.line);
        titleLayout = (LinearLayout) itemView.findViewById(R.id.title_layout);
        tagLayout = (LinearLayout) itemView.findViewById(R.id.tag_layout);
        iconLayout = (RelativeLayout) itemView.findViewById(R.id.icon_layout);
        priceText = (TextView) itemView.findViewById(R.id.item_chat_price);
        stateImage = (ImageView) itemView.findViewById(R.id.imag_state);
        priceLayout = (LinearLayout) itemView.findViewById(R.id.item_price_layout);

        // sizes are scaled against a 750-unit design width
        contentLayout.getLayoutParams().height = AppConfig.displayWidth * 280 / 750;
        // With displayWidth 1080, the card is 1080*280/750 = 403 px high, and the icon and its
        // frame are 1080*240/750 = 345 px square. Multiplying before dividing truncates only once.
        icon.getLayoutParams().width = AppConfig.displayWidth * 240 / 750;
        icon.getLayoutParams().height = AppConfig.displayWidth * 240 / 750;
        iconLayout.getLayoutParams().width = AppConfig.displayWidth * 240 / 750;
        iconLayout.getLayoutParams().height = AppConfig.displayWidth * 240 / 750;
        // Twenty design units of side padding is 28 px at width 1080. The paddings below follow
        // the same rule: 40 units = 57 px, 20 = 28 px, 10 = 14 px.
        contentLayout.setPadding(AppConfig.displayWidth * 20 / 750, 0, AppConfig.displayWidth * 20 / 750, 0);
        titleLayout.setPadding(AppConfig.displayWidth * 20 / 750, AppConfig.displayWidth * 40 / 750, 0, 0);
        prizeText.setPadding(0,AppConfig.displayWidth * 20 / 750, 0, 0);
        entryFeeText.setPadding(0, AppConfig.displayWidth * 10 / 750, 0, 0);
        tagLayout.setPadding(AppConfig.displayWidth * 20 / 750, 0, 0,
                AppConfig.displayWidth * 40 / 750);

    }

    /**
     * model.region, game_name and activ_status are dereferenced only after their emptiness check.
     * award_name is concatenated as is, so a null value shows as the text "null" after the prize
     * label.
     */
    public void bind(MatchModel model) {

        AppUtils.setImageFromUri(icon, model.image);
        titleText.setText(model.title);
        prizeText.setText("比赛奖品：" + model.award_name);

        // Both branches set visibility, so a fee hidden for one item reappears for the next item
        // that has one.
        if (AppUiUtils.isEmptyOrNull(model.expense_count)) {
            entryFeeText.setVisibility(View.GONE);
        }else {
            entryFeeText.setVisibility(View.VISIBLE);
            entryFeeText.setText("报名费：" + model.expense_count + " 刀币");
        }

        if (AppUiUtils.isEmptyOrNull(model.region)) {
            regionText.setVisibility(View.GONE);
        }else {
            regionText.setText(model.region);
            // Tag padding is in raw pixels, not scaled by displayWidth: 2 characters get 22 px
            // each side, 3 get 16, and longer names get 10 (the ">= 3" test only sees lengths
            // above 3). A 1-character region matches no branch and keeps whatever padding the view
            // had from its last bind.
            if (model.region.length() == 2) {
                regionText.setPadding(22,0,22,0);
            }else if (model.region.length() == 3) {
                regionText.setPadding(16,0,16,0);
            }else if (model.region.length() >= 3) {
                regionText.setPadding(10,0,10,0);
            }
            // Any region whose text starts with "QQ" gets the qq color and background; every other
            // non-empty region gets the wx pair.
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
            // The length rule is the same as for the region tag, except that names longer than 3
            // characters get 12 px per side. The game tag always uses the single game color and
            // background.
            if (model.game_name.length() == 2) {
                gameText.setPadding(22,0,22,0);
            }else if (model.game_name.length() == 3) {
                gameText.setPadding(16,0,16,0);
            }else if (model.game_name.length() >= 3) {
                gameText.setPadding(12,0,12,0);
            }
            gameText.setTextColor(AppGlobals.appContext.getResources().getColor(R.color.tag_game_color));
            gameText.setBackgroundResource(R.drawable.bg_tag_game);
            gameText.setVisibility(View.VISIBLE);
        }
        // Only the exact, case-sensitive values "APPLY" and "PROCEED" show a badge here. Every
        // other status, including an empty one, leaves the image gone.
        if(AppUiUtils.isEmptyOrNull(model.activ_status)){
            stateImage.setVisibility(View.GONE);
        } else {
            if (model.activ_status.equals("APPLY")) {
                stateImage.setImageResource(R.mipmap.ic_state_apply);
                stateImage.setVisibility(View.VISIBLE);
            } else if(model.activ_status.equals("PROCEED")){
                stateImage.setImageResource(R.mipmap.ic_state_proceed);
                stateImage.setVisibility(View.VISIBLE);
            } else {
                stateImage.setVisibility(View.GONE);
            }
        }
    }

}
