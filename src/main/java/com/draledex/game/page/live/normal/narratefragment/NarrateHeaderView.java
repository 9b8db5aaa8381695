/*
 * Header card for a streamer. It inflates narrate_header and fills the avatar, frame, name, ID,
 * bulletin, and the follow and guard buttons from a NarrateDataModel. Taps on the avatar, guard
 * and follow views are forwarded to the owning fragment as Handler messages. It keeps no data of
 * its own: the fragment decides what a tap does and calls bind or the state setters to redraw.
 */
package com.draledex.game.page.live.normal.narratefragment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.ViewContainer;
import com.draledex.game.beans.NarrateDataModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;

public class NarrateHeaderView extends ViewContainer implements View.OnClickListener {

    /**
     * Message codes sent through handler. NarrateFragmentNew switches on these same values, so
     * they must stay distinct.
     */
    public static final int ICON = 92033;
    public static final int GUARD = 92032;
    public static final int FOLLOW = 92031;
    LinearLayout layout;
    SimpleDraweeView iconView;
    SimpleDraweeView iconBgView;
    TextView nameView;
    TextView guardView;
    TextView hyidView;
    TextView followView;
    TextView infoView;
    private Handler handler;

    public NarrateHeaderView(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        initView();
    }

    public void bind(NarrateDataModel data) {
        // The frame image is set only for an id that is non-empty and not "0". That id is read as
        // a numeric level and mapped to an icon resource.
        if (!TextUtils.isEmpty(data.app_frame_id)&&!data.app_frame_id.equals("0")){
            int level = Integer.valueOf(data.app_frame_id);
            iconBgView.setImageResource(AppUiUtils.getLevelIconId(context, level));
        }
        AppUtils.setImageFromUri(iconView, data.user_icon);
        nameView.setText(data.user_nick);
        hyidView.setText("示例ID： " + data.invite_code);
        infoView.setText(data.bulletin);
        // A flag of "1" gives the gray "done" style, and any other value gives the yellow "+"
        // style. setFollowState and setGuardState use the same styles.
        if (data.is_follow.equals("1")) {
            followView.setText("已关注");
            followView.setTextColor(context.getResources().getColor(R.color.my_gray));
            followView.setBackgroundResource(R.drawable.bg_narrate_hui);
        } else {
            followView.setText("+ 关注");
            followView.setTextColor(context.getResources().getColor(R.color.main_yellow));
            followView.setBackgroundResource(R.drawable.bg_narrate_yellow);
        }
        if (data.is_guard.equals("1")) {
            guardView.setText("已守护");
            guardView.setTextColor(context.getResources().getColor(R.color.my_gray));
            guardView.setBackgroundResource(R.drawable.bg_narrate_hui);
        } else {
            guardView.setText("+ 守护");
            guardView.setTextColor(context.getResources().getColor(R.color.main_yellow));
            guardView.setBackgroundResource(R.drawable.bg_narrate_yellow);
        }
    }

    /**
     * Only moves to the guarded style. The button returns to "+ 守护" only through a new bind.
     */
    public void setGuardState() {
        guardView.setText("已守护");
        guardView.setTextColor(context.getResources().getColor(R.color.my_gray));
        guardView.setBackgroundResource(R.drawable.bg_narrate_hui);
    }

    public void setFollowState(String state) {
        if (state.equals("1")) {
            followView.setText("已关注");
            followView.setTextColor(context.getResources().getColor(R.color.my_gray));
            followView.setBackgroundResource(R.drawable.bg_narrate_hui);
        } else {
            followView.setText("+ 关注");
            followView.setTextColor(context.getResources().getColor(R.color.main_yellow));
            followView.setBackgroundResource(R.drawable.bg_narrate_yellow);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout is inflated without a parent, so the inner layout's width is set directly to
        // the display width.
        view = LayoutInflater.from(context).inflate(R.layout.narrate_header, null);
        layout = (LinearLayout) view.findViewById(R.id.layout);
        layout.getLayoutParams().width = AppConfig.displayWidth;
        iconView = (SimpleDraweeView) view.findViewById(R.id.narrate_icon);
        iconBgView = (SimpleDraweeView) view.findViewById(R.id.narrate_icon_bg);
        nameView = (TextView) view.findViewById(R.id.narrate_name);
        hyidView = (TextView) view.findViewById(R.id.narrate_hyid);
        guardView = (TextView) view.findViewById(R.id.narrate_guard);
        followView = (TextView) view.findViewById(R.id.narrate_follow);
        infoView = (TextView) view.findViewById(R.id.narrate_info);

        // Only these three views react to clicks, and onClick routes them by view id.
        iconView.setOnClickListener(this);
        guardView.setOnClickListener(this);
        followView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.narrate_icon:
                // sendEmptyMessage queues the code on the handler's thread rather than calling the
                // fragment directly.
                handler.sendEmptyMessage(ICON);
                break;
            case R.id.narrate_guard:
                handler.sendEmptyMessage(GUARD);
                break;
            case R.id.narrate_follow:
                handler.sendEmptyMessage(FOLLOW);
                break;
        }
    }
}
