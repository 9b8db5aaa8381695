/*
 * Builds a popup describing a live-room host, with icon, nickname, invite code, bulletin, and
 * follow and guard buttons. Construction inflates the layout, looks up the views and dims the
 * activity window to 0.5 alpha. bindData then fills the views from a LiveModelW and picks each
 * button's label and color from its flag. Only the icon and the follow and guard views are public,
 * so the caller can attach click handlers; the name, id and info texts are set only through
 * bindData. Dismissing resets the alpha to 1.0.
 */
package com.draledex.game.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.utils.FormatUtils;

public class NarratePopup extends PopupWindow {
    private View contentView;
    /**
     * Kept so that bindData can resolve colors from resources.
     */
    private Context context;
    public SimpleDraweeView iconView;
    public TextView followText;
    public TextView guardText;
    private TextView nameText;
    private TextView hyidText;
    private TextView infoText;

    public NarratePopup(Activity activity) {
        super(activity);
        this.context = activity;
        init(activity);
    }

    /** 绑定数据 */
	public void bindData(LiveModelW narrate) {
	    FormatUtils.setImageFromUri(iconView, narrate.user_icon);
		nameText.setText(narrate.user_nick);
		hyidText.setText(narrate.invite_code);
		infoText.setText(narrate.bulletin);
        // Only the exact string "1" counts as followed. For example, "0" or "true" shows the
        // yellow "+ 关注" label.
        if (narrate.room_user_followed.equals("1")) {
            // 已经关注
            followText.setText("已关注");
            followText.setTextColor(context.getResources().getColor(R.color.my_gray));
        } else {
            // 未关注
            followText.setText("+ 关注");
            followText.setTextColor(context.getResources().getColor(R.color.main_yellow));
        }

        // The guard flag follows the same rule: "1" gives the gray "已守护", and anything else gives
        // the yellow "+ 守护".
        if (narrate.isGuard.equals("1")) {
            // 已守护
            guardText.setText("已守护");
            guardText.setTextColor(context.getResources().getColor(R.color.my_gray));
        } else {
            // 未守护
            guardText.setText("+ 守护");
            guardText.setTextColor(context.getResources().getColor(R.color.main_yellow));
        }
	}

    private void init(final Activity activity) {
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(R.layout.popwindow_narrate, null);
        iconView = (SimpleDraweeView) contentView.findViewById(R.id.narrate_icon);
        nameText = (TextView) contentView.findViewById(R.id.narrate_name);
        hyidText = (TextView) contentView.findViewById(R.id.narrate_hyid);
        infoText = (TextView) contentView.findViewById(R.id.narrate_info);
        guardText = (TextView) contentView.findViewById(R.id.narrate_guard);
        followText = (TextView) contentView.findViewById(R.id.narrate_follow);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Wraps the width and fills the parent's height; no animation style is set.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setWindowAlpha(activity, 0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1.0f);
            }
        });

    }

    public void setWindowAlpha(Activity activity, float bf) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = bf;
        activity.getWindow().setAttributes(params);
    }
}
