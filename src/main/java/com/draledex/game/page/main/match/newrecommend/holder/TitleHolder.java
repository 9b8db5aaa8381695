/*
 * Binds a section header row: an icon resource id and a title from the model, with the divider
 * shown under every header except the one whose title equals the fixed string checked in bind.
 * Padding is scaled once in the constructor from AppConfig.displayWidth.
 */
package com.draledex.game.page.main.match.newrecommend.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.config.AppConfig;
import com.draledex.game.beans.MatchModel;

public class TitleHolder extends AbstractViewHolder<MatchModel>{

    public ImageView titleImage;
    public TextView titleText;
    public View divider;
    public LinearLayout contentLayout;

    public TitleHolder(View itemView) {
        super(itemView);

        titleImage = (ImageView) itemView.findViewById(R.id.title_imag);
        titleText = (TextView) itemView.findViewById(R.id.title_name);
        divider = itemView.findViewById(R.id.title_view);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.layout);
        // 20 design units on the left, top and right, and 10 at the bottom: 28, 28, 28 and 14 px
        // at width 1080.
        contentLayout.setPadding(AppConfig.displayWidth * 20 / 750, AppConfig.displayWidth * 20 / 750, AppConfig.displayWidth * 20 / 750, AppConfig.displayWidth * 10 / 750);

    }

    public void bind(MatchModel model) {

        // model.imagId is used directly as a drawable resource id.
        titleImage.setImageResource(model.imagId);
        titleText.setText(model.title);
        // model.title must be non-null here, because equals is called on it directly.
        if (model.title.equals("比赛现场")) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }


}
