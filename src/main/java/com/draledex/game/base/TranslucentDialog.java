/*
 * Builds a centred, title-less dialog that closes on an outside touch, from a layout id, sized to
 * a fixed share of the screen width. Each create call replaces the stored static instance with a
 * new dialog.
 */
package com.draledex.game.base;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.draledex.game.R;

/**
 * 透明对话框类，继承自android.app.Dialog类
 *
 * @see Dialog
 */
public class TranslucentDialog extends Dialog {
    public TranslucentDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
    }

    /**
     * 单实例
     */
    private static TranslucentDialog instance = null;

    /**
     * 创建透明对话框
     *
     * @param context 上下文
     * @return 透明对话框
     */
    public static TranslucentDialog create(Context context, int layoutId) {
        instance = null;
        instance = new TranslucentDialog(context);
        instance.requestWindowFeature(Window.FEATURE_NO_TITLE);
        instance.setCanceledOnTouchOutside(true);
        instance.setContentView(layoutId);

        Window window = instance.getWindow();
        window.setGravity(Gravity.CENTER); // 显示在中间

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);// 获取窗口管理器
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;// 获取屏幕宽度
        WindowManager.LayoutParams wl = window.getAttributes();
        // (int) (34 * 0.75) is 25, so the width is screenWidth * 25 / 34 in integer arithmetic;
        // for 1080 px that is 27000 / 34 = 794 px.
        wl.width = width * (int) (34 * 0.75) / 34;
        window.setAttributes(wl);
        return instance;
    }
}
