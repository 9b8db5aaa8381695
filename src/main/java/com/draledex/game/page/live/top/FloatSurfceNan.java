/*
 * Shows a full-screen overlay with a wheel image that rotateTo spins to one of six preset angles.
 * The constructor fills the raw angle list before setupWindow, because inflateView reads that list
 * to build the normalized angles that animateRotation uses for its start and end. currentIndex
 * carries the resting slot from one spin to the next, so each animation starts where the previous
 * one stopped. The dismiss button removes the overlay, and show adds it while ignoring any
 * failure.
 */
package com.draledex.game.page.live.top;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draledex.game.R;

import java.util.ArrayList;
import java.util.List;

public class FloatSurfceNan extends LinearLayout {
    private WindowManager windowManager;// 管理全局浮窗
    private WindowManager.LayoutParams layoutParams;// 浮窗的布局参数
    private int screenWidth, screenHeight;
    View contentView;// 视图
    private ImageView pictureView;
    private ImageView dismissButton;
    private ImageView bgImage;
    /**
     * The same index picks the same slot in baseAngles and normalizedAngles, and rotateTo indexes
     * into both through animateRotation.
     */
    private List<Float> baseAngles; // 原始角度
    private List<Float> normalizedAngles; // 规整后角度（原始角度 - 270，取值 [0, 360)）
    private RotateAnimation rotateAnimation; // 动画以及动画属性
    private final float startAngle = 270f;
    /**
     * Starts at 0 by field default, so the first spin begins at slot 0, whose normalized angle is
     * 0 degrees.
     */
    private int currentIndex; // 当前区域下标
    Context context;

    private String[] labels = {"运动", "逃过一劫", "唱歌", "跳绳", "贴纸条", "神秘礼物"};

    public FloatSurfceNan(Context context) {
        super(context);
        this.context = context;
        initAngles();
        setupWindow(context);
    }

    //判断是否横屏
    public boolean isLandscape() {
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        } else return false;
    }

    /**
     * Must run before setupWindow, since inflateView iterates this list; these six values
     * normalize to 0, 65, 120, 185, 240 and 305.
     */
    private void initAngles() {
        baseAngles = new ArrayList<>();
        baseAngles.add(270f);
        baseAngles.add(335f);
        baseAngles.add(30f);
        baseAngles.add(95f);
        baseAngles.add(150f);
        baseAngles.add(215f);
    }

    private void setupWindow(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        // Before Android O this overlay uses TYPE_PHONE; from O on, TYPE_APPLICATION_OVERLAY is
        // required.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.width = LayoutParams.FILL_PARENT;// 宽
        layoutParams.height = LayoutParams.FILL_PARENT;// 高
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.RGBA_8888;
        addView(inflateView(context));
    }


    public void rotateTo(int targetIndex) {
        // Subtracting 1 and then 6 maps targetIndex 7 to 12 onto slots 0 to 5; any other value
        // gives an index outside the six-entry lists, and get throws IndexOutOfBoundsException.
        int sc = targetIndex - 1 - 6;
        Log.i("zqk", sc + "sc");

        Log.i("当前item的id===" + currentIndex, "随机数==" + sc);
        Log.i("当前item的id===" + currentIndex, "结束的item的id==" + sc);
        animateRotation(currentIndex, sc);
        // Stored after the animation starts, so the next call begins from this slot's angle.
        currentIndex = sc;
    }

    private View inflateView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.float_surfceview_nan,
                null);
        pictureView = (ImageView) contentView.findViewById(R.id.imag_surfceview_nv);
        //关闭操作
        dismissButton = (ImageView) contentView.findViewById(R.id.id_dismiss_btn);

        bgImage = (ImageView) contentView.findViewById(R.id.imag_surfceview_bg);
        normalizedAngles = new ArrayList<>();
        for (int i = 0; i < baseAngles.size(); i++) {
            // 角度规整后基础角度数值 = 原始角度 - 270
            float baseAngle = baseAngles.get(i) - startAngle;
            // The non-short-circuit | gives the same result as >= 0 here; for example, 30 - 270 =
            // -240 becomes 120.
            if (baseAngle == 0 | baseAngle > 0) {
                normalizedAngles.add(baseAngle);
            } else {
                // 负角度加 360
                normalizedAngles.add(360 + baseAngle);
            }
            Log.i("zqk", "listImag==" + String.valueOf(normalizedAngles.get(i)));
        }

        pictureView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        dismissButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return contentView;
    }

    private void animateRotation(int fromIndex, int toIndex) {

        float fromDegree = baseAngles.get(fromIndex);
        float toDegree = baseAngles.get(toIndex);

        // Thirty full turns plus the target's normalized angle, so the spin ends pointing at the
        // target slot: slot 2 gives 10800 + 120 = 10920 degrees.
        float endDegree = 360 * 30 + normalizedAngles.get(toIndex);

        // The rotation pivots on the image center. It starts at the previous slot's normalized
        // angle, which is where setFillAfter left the image, so the wheel does not jump; from slot
        // 0 to slot 2 it runs from 0 to 10920 degrees over 3 seconds.
        rotateAnimation = new RotateAnimation(normalizedAngles.get(fromIndex), endDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(3000);
        rotateAnimation.setFillAfter(true);

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Log.i("----------", "---------------------------------------------");
            }
        });

        pictureView.startAnimation(rotateAnimation); // setFillAfter 使动画结束后保持在结束位置
    }

    /**
     * 显示浮框
     */
    public void show() {

        if (isLandscape()) {
        }
        try {
            // Exceptions from addView, such as on a repeat call while the overlay is already
            // shown, are swallowed, and the log line still runs.
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
        }

        Log.i("zqk", "显示");
    }

    /**
     * 移除浮框
     */
    public void dismiss() {

        try {
            // If the view is not currently added, removeView throws, and the stack trace is
            // printed instead of the log line.
            windowManager.removeView(this);

            Log.i("zqk", "销毁");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
