/*
 * Builds a full-width popup showing a user's profile card: name, signature, follow and fan counts,
 * avatar, background image, sex icon, level and action views, all public fields. The constructor
 * inflates the layout, looks up each view once, wires only the dismiss area and dims the activity
 * window to 0.5 alpha. Both ways of closing the popup bring the alpha back to 1.0. The follow,
 * home and report views get no listener here, so tapping them does nothing unless the caller
 * attaches one.
 */
package com.draledex.game.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

/**
 * 用户主界面
 */
public class HomePopup extends PopupWindow {

    public View contentView;
    public TextView nameText;
    public TextView signatureText;
    public TextView fansFollowText;
    public TextView fansText;
    public TextView followButton;
    public TextView homeButton;
    public RelativeLayout dismissLayout;
    public SimpleDraweeView headIcon;
    public ImageView sexIcon;
    public RelativeLayout reportLayout;
    public SimpleDraweeView headBgIcon;
    public TextView levelText;

    public HomePopup(Activity context) {
        super(context);
        init(context);
    }

    private void init(final Activity activity){
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView  = mLayoutInflater.inflate(R.layout.popwindow_home, null);
        nameText = (TextView) contentView.findViewById(R.id.popwindow_home_name);
        signatureText = (TextView) contentView.findViewById(R.id.popwindow_home_qianming);
        fansFollowText = (TextView) contentView.findViewById(R.id.popwindow_home_guanzhu);
        fansText = (TextView) contentView.findViewById(R.id.popwindow_home_fensi);
        followButton = (TextView) contentView.findViewById(R.id.popwindow_home_follow);
        homeButton = (TextView) contentView.findViewById(R.id.popwindow_home_zhuye);
        dismissLayout = (RelativeLayout) contentView.findViewById(R.id.popwindow_home_dismiss);
        // SimpleDraweeView is Fresco's image view, so the head and background images are loaded
        // through Fresco.
        headIcon = (SimpleDraweeView) contentView.findViewById(R.id.popwindow_home_head);
        headBgIcon = (SimpleDraweeView) contentView.findViewById(R.id.popwindow_home_head_bg);
        sexIcon = (ImageView) contentView.findViewById(R.id.popwindow_home_sex);
        reportLayout = (RelativeLayout) contentView.findViewById(R.id.popwindow_home_report);
        levelText = (TextView) contentView.findViewById(R.id.lv_text);

        // Tapping the dismiss area closes the popup and resets the window alpha. dismiss also
        // fires the OnDismissListener below, which sets the same value of 1.0.
        dismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v) {
                dismiss();
                setWindowAlpha(activity,1.0f);
            }
        });
        setContentView(contentView);
        // Spans the full width and wraps its content in height, the reverse of the competition
        // popups.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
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

    /**
     * Fades the whole activity window: 0.5 dims it under the popup and 1.0 restores it.
     */
    public void setWindowAlpha(Activity activity,float bf){
        WindowManager.LayoutParams params=activity.getWindow().getAttributes();
        params.alpha = bf;
        activity.getWindow().setAttributes(params);
    }
}
