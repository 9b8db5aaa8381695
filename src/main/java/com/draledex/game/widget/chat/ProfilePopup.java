/*
 * Builds a fixed-size profile card in which every padding, view size and window dimension is a
 * design value on a 750-wide base scaled by AppConfig.displayWidth. A value N in the code is N
 * pixels on a 750-pixel display and proportionally more on wider ones. The constructor does all
 * setup through initView, which looks up the views, applies the sizes, configures the window and
 * then dims the activity. setWindowAlpha is the one place in this class that changes the
 * activity's window alpha, both for dimming and for restoring it on dismiss.
 */
package com.draledex.game.widget.chat;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.config.AppConfig;

/**
 * Profile card sized entirely from AppConfig.displayWidth. Constructing it dims the activity to
 * 0.5, and dismissing restores it. The caller fills and wires the public views.
 */
public class ProfilePopup extends PopupWindow {


    public SimpleDraweeView avatarView;
    public SimpleDraweeView backgroundView;
    public TextView nameView;
    public TextView signatureView;
    public TextView levelView;
    public TextView followView;
    public TextView homepageView;
    public TextView shotOffView;
    public TextView levelTextView;
    public ImageView sexView;
    public RelativeLayout reportLayout;

    public View contentView;
    private LinearLayout bottomLayout;
    private LinearLayout infoLayout;
    private RelativeLayout headLayout;
    private View middleView;


    public ProfilePopup(Activity activity) {
        super(activity);
        initView(activity);
    }

    /**
     * activity is final because the dismiss listener created below captures it to restore the
     * alpha later.
     */
    private void initView(final Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.chat_popwindow_home, null);

        nameView = (TextView) contentView.findViewById(R.id.popwindow_home_name);
        signatureView = (TextView) contentView.findViewById(R.id.popwindow_home_qianming);
        levelView = (TextView) contentView.findViewById(R.id.popwindow_home_level);
        followView = (TextView) contentView.findViewById(R.id.popwindow_home_follow);
        homepageView = (TextView) contentView.findViewById(R.id.popwindow_home_zhuye);
        avatarView = (SimpleDraweeView) contentView.findViewById(R.id.popwindow_home_head);
        backgroundView = (SimpleDraweeView) contentView.findViewById(R.id.popwindow_home_head_bg);
        sexView = (ImageView) contentView.findViewById(R.id.popwindow_home_sex);
        reportLayout = (RelativeLayout) contentView.findViewById(R.id.popwindow_home_report);
        bottomLayout = (LinearLayout) contentView.findViewById(R.id.bottom_layout);
        infoLayout = (LinearLayout) contentView.findViewById(R.id.info_layout);
        headLayout = (RelativeLayout) contentView.findViewById(R.id.head_layout);
        shotOffView = (TextView) contentView.findViewById(R.id.shot_off);
        middleView = contentView.findViewById(R.id.view_middle);
        levelTextView = (TextView) contentView.findViewById(R.id.lv_text);

        bottomLayout.getLayoutParams().height = AppConfig.displayWidth * 80 / 750; //底部按钮高度
        middleView.getLayoutParams().height = AppConfig.displayWidth * 30 / 750; //中间的view高度
        reportLayout.setPadding(AppConfig.displayWidth * 20 / 750, AppConfig.displayWidth * 20 / 750, AppConfig.displayWidth * 30 / 750, 0); //举报view padding
        headLayout.setPadding(AppConfig.displayWidth * 20 / 750, AppConfig.displayWidth * 40 / 750, AppConfig.displayWidth * 10 / 750, 0);   //头像view padding
        // This top padding and the one on the next line use the same displayWidth / 750 scale as
        // the rest; at 750 they are 15 and 40 pixels.
        shotOffView.setPadding(0, AppConfig.displayWidth * 15 / 750, 0, 0);
        infoLayout.setPadding(0, AppConfig.displayWidth * 40 / 750, 0, 0);
        // With displayWidth 750: headSize is 140 and the head area is 175 x 220. The avatar is 140
        // * 72 / 100 = 100, truncated from 100.8, and the popup is 544 x 330.
        int headSize = AppConfig.displayWidth * 140 / 750;
        // The head area is 35 units wider and 80 units taller than the avatar background, both
        // scaled the same way.
        headLayout.getLayoutParams().width = AppConfig.displayWidth * 35 / 750 + headSize;
        headLayout.getLayoutParams().height = AppConfig.displayWidth * 80 / 750 + headSize;
        avatarView.getLayoutParams().width =  headSize * 72 / 100;
        avatarView.getLayoutParams().height =  headSize * 72 / 100;
        backgroundView.getLayoutParams().width = headSize;
        backgroundView.getLayoutParams().height = headSize;
        this.setContentView(contentView);
        // The popup has a fixed size rather than wrapping its content. Both sides scale with
        // displayWidth at a 544:330 ratio.
        this.setWidth(AppConfig.displayWidth * 544 / 750);
        this.setHeight(AppConfig.displayWidth * 330 / 750);
        // Focusable so the popup takes input focus while shown, and touchable so its views receive
        // clicks.
        this.setFocusable(true);
        this.setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setWindowAlpha(activity, 0.5f);
        // This listener is the only code in the class that sets the alpha back to 1.0, so every
        // way of dismissing undoes the dimming.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1.0f);
            }
        });

    }

    /**
     * Changes the opacity of the whole activity window rather than adding a dim layer behind the
     * popup, so 0.5 makes the activity half transparent. The attributes are read, changed and
     * written back because editing the returned object alone does not apply the change to the
     * window.
     */
    public void setWindowAlpha(Activity activity, float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        activity.getWindow().setAttributes(lp);
    }

}
