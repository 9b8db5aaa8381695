/*
 * Builds the header shown above the match list. It inflates its layout, sizes the video card from
 * the screen width and sets a state label from the activity type. bindVideo later fills the card
 * from a MoreResponse. A tap on the cover image only posts message 91001 to the handler the owner
 * passed in, which leaves playback to the owner. The constructor stores handler, context and
 * activType before it calls initView, because initView reads activType.
 */
package com.draledex.game.page.main.match.more;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.ViewContainer;
import com.draledex.game.config.AppConfig;
import com.draledex.game.utils.AppUtils;

public class MatchMoreHeader extends ViewContainer implements View.OnClickListener {


    private RelativeLayout tvView;
    private LinearLayout tvLayout;
    private SimpleDraweeView tvImage;
    private TextView officialTxt,tvName,voidState;
    private LinearLayout countLayout;

    private TextView viewerCount;
    Handler handler;
    private String activType;
    private SimpleDraweeView markIcon;

    public MatchMoreHeader(Context context, int width, Handler handler, String activType) {
        super(context);
        this.handler=handler;
        this.context = context;
        this.activType = activType;
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        view = LayoutInflater.from(context).inflate(R.layout.layout_match_more_header, null);

        officialTxt = (TextView) view.findViewById(R.id.official_txt);
        tvView = (RelativeLayout) view.findViewById(R.id.tv_view);
        tvLayout = (LinearLayout) view.findViewById(R.id.tv_layout);
        tvImage = (SimpleDraweeView) view.findViewById(R.id.tv_image);
        markIcon = (SimpleDraweeView) view.findViewById(R.id.mark_icon);
        viewerCount = (TextView) view.findViewById(R.id.viewer_count2);
        countLayout = (LinearLayout) view.findViewById(R.id.count_layout);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        voidState = (TextView) view.findViewById(R.id.void_state);


        // Scales a 15-unit margin from a 750-wide design; with displayWidth 1080 this is 16200/750
        // = 21 after integer truncation.
        int module_margin = AppConfig.displayWidth * 15 / 750;
        tvView.setPadding(module_margin,0,module_margin,0);
        // Keeps a 16:9 card inside the margins: with width 1080 and margin 21, 1038/16 truncates
        // to 64 before multiplying, and 64*9 gives 576.
        tvView.getLayoutParams().height = (AppConfig.displayWidth-module_margin*2)/16*9;

        // activType must be non-null; any value not listed keeps the layout's own label text.
        if(activType.equals("SYSTEM_ACTIV")) {
            voidState.setText("比赛回看");
        }else if(activType.equals("CHAT_ROOM")) {
            voidState.setText("比赛回看");
        }else if(activType.equals("LIVE")) {
            voidState.setText("比赛现场");
        } else if(activType.equals("ORTHER_ACTIV")) {
            voidState.setText("比赛回看");
        }

    }

    public void bindVideo(MoreResponse video) {
        AppUtils.setImageFromUri(tvImage,video.video.image);
        tvImage.setOnClickListener(this);
        officialTxt.setText(video.video.title);
        tvName.setText(video.video.user_nick);

        // For LIVE the label follows the video type, so this can overwrite the label set in
        // initView; other types show the click count instead of the view count.
        if(activType.equals("LIVE")) {
            viewerCount.setText(video.video.view_count);
            if(video.video.type.equals("video")){
                voidState.setText("比赛回看");
            }else{
                voidState.setText("比赛现场");
            }
        } else {
            viewerCount.setText(video.video.click_count);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
              case R.id.tv_image:
                handler.sendEmptyMessage(91001);
                break;
        }
    }
}
