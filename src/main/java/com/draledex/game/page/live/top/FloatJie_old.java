/*
 * Builds a centered overlay panel whose window size and inner square come from the screen size and
 * orientation at construction time. The constructor calls setupWindow, which fills the window
 * layout parameters and adds the inflated content as this view's only child. inflateView then
 * sizes the inner layout and makes the close button call dismiss. The layout parameters are kept
 * in a field. dismiss removes this view from the window manager only while it is attached.
 */
package com.draledex.game.page.live.top;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.game.R;

public class FloatJie_old extends LinearLayout {
    /**
     * Read once in setupWindow from the resource display metrics; a later rotation does not update
     * them, so every size stays as computed at construction.
     */
    private int screenWidth, screenHeight;

    private LinearLayout floatLayout;
    View contentView;// 视图

    private WindowManager windowManager;// 管理全局浮窗
    private WindowManager.LayoutParams layoutParams;// 浮窗的布局参数
    ImageView closeButton;// 关闭浮窗按钮
    TextView wylImage;
    TextView wslImage;
    TextView wjgImage;

    public FloatJie_old(Context context) {
        super(context);
        setupWindow(context);
    }

    //判断是否横屏
    public boolean isLandscape() {
        // Only ORIENTATION_LANDSCAPE gives true; portrait and any other value, such as undefined,
        // give false.
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        } else return false;
    }

    private void setupWindow(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();

        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows, while
        // earlier releases use TYPE_SYSTEM_ALERT.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Multiplying before dividing keeps integer precision. A 2340x1080 landscape display gives
        // height 2340*4/9 = 1040 and width 1080*3/4 = 810; a 1080 px wide portrait display gives
        // width 4320/7 = 617 and height 810.
        if (isLandscape()) {
            layoutParams.height = screenWidth * 4 / 9;
            layoutParams.width = screenHeight * 3 / 4;
        } else {
            layoutParams.width = screenWidth * 4 / 7;
            layoutParams.height = screenWidth * 3 / 4;
        }

        layoutParams.gravity = Gravity.CENTER;

        layoutParams.format = PixelFormat.RGBA_8888;

        addView(inflateView(context));
    }


    private View inflateView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.float_jie, null);

        floatLayout = (LinearLayout) contentView
                .findViewById(R.id.floatjie_layout);
        // The inner layout is forced square, with side screenHeight*4/7 in landscape and
        // screenWidth*4/7 in portrait, for example 1080*4/7 = 617 px.
        if (isLandscape()) {
            floatLayout.getLayoutParams().height = screenHeight * 4 / 7;
            floatLayout.getLayoutParams().width = screenHeight * 4 / 7;
        } else {
            floatLayout.getLayoutParams().width = screenWidth * 4 / 7;
            floatLayout.getLayoutParams().height = screenWidth * 4 / 7;
        }


        // Only the close button gets a listener. The three texts are just looked up.
        closeButton = (ImageView) contentView.findViewById(R.id.floatjie_clos);
        wylImage = (TextView) contentView.findViewById(R.id.floatjie_wyl);
        wslImage = (TextView) contentView.findViewById(R.id.floatjie_wsl);
        wjgImage = (TextView) contentView.findViewById(R.id.floatjie_wjg);
        // 关闭按钮
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing goes through dismiss, so it follows the same attached-only rule as an
                // outside call.
                dismiss();
            }
        });

        return contentView;
    }


    /**
     * 移除浮框
     */
    public void dismiss() {
        // Because of this check, a repeated call, or a call while the view is not attached, does
        // nothing instead of reaching removeView.
        if (isAttachedToWindow()) {
            windowManager.removeView(this);
        }
    }

}
