/*
 * Binds a MatchModel into a card with a 16:9 video frame, a title, a cover image, a viewer count,
 * a nickname and one of two state labels chosen by model.type. Unlike the card holders, this one
 * recomputes the frame size and paddings on every bind instead of once in the constructor.
 */
package com.draledex.game.page.main.match.newrecommend.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.config.AppConfig;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.utils.AppUtils;

public class LiveHolder extends AbstractViewHolder<MatchModel> {

    SimpleDraweeView image;
    TextView viewerCountText;
    TextView nameText;
    TextView stateText;
    TextView officialText;
    RelativeLayout videoLayout;

    public LiveHolder(View itemView) {
        super(itemView);

        image = (SimpleDraweeView) itemView.findViewById(R.id.tv_image);
        viewerCountText = (TextView) itemView.findViewById(R.id.viewer_count1);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        stateText = (TextView) itemView.findViewById(R.id.void_state);
        officialText = (TextView) itemView.findViewById(R.id.official_txt);
        videoLayout = (RelativeLayout) itemView.findViewById(R.id.tv_view);

    }

    public void bind(MatchModel model) {

        int padsing = (AppConfig.displayWidth * 20 / 750);
        // 16:9 frame inside the horizontal padding
        videoLayout.getLayoutParams().height = ((AppConfig.displayWidth - padsing * 2)/16) * 9;
        videoLayout.setPadding(AppConfig.displayWidth * 20 / 750, 0, AppConfig.displayWidth * 20 / 750, 0);
        // The left padding is 25 design units, the top and right use the 20-unit padsing, and the
        // bottom is 10 units.
        officialText.setPadding(AppConfig.displayWidth * 25/750,padsing,padsing,AppConfig.displayWidth * 10 / 750);
        officialText.setText(model.title);

        AppUtils.setImageFromUri(image, model.image);
        viewerCountText.setText(model.view_count);
        nameText.setText(model.user_nick);
        // model.type must be non-null, because equals is called on it directly. "video" selects
        // the first label; any other value selects the second.
        if (model.type.equals("video")) {
            stateText.setText("直播回看");
        } else {
            stateText.setText("直播现场");
        }

    }

}
