/*
 * Shows a centered, content-sized confirmation overlay tied to one MyTMessage given at
 * construction. The constructor stores the message and context, then setupWindow prepares
 * wrap-content window parameters, and inflateView adds the layout and wires two buttons. Confirm
 * sends a broadcast with action "live" carrying a result code and the message, then removes the
 * overlay; cancel only removes it. show and dismiss both check isAttachedToWindow before they
 * touch the window manager.
 */
package com.draledex.game.page.live.top;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.beans.MyTMessage;

@SuppressLint("NewApi")
public class FloatOut extends LinearLayout {

    View contentView;
    private WindowManager windowManager;// 管理全局浮窗
    private WindowManager.LayoutParams layoutParams;// 浮窗的布局参数
    private int screenWidth, screenHeight;
    LinearLayout closeLayout;
    public TextView dialogText;// 弹窗的提示文字
    public TextView confirmButton;// 弹窗的确定按钮
    public TextView cancelButton;// 弹窗的取消按钮
    /**
     * Sent as the res_code extra when confirm is pressed, so a receiver of the "live" broadcast
     * can tell which outcome produced it.
     */
    private final int confirmResCode = 984;
    private final int cancelResCode = 983;
    private MyTMessage message;
    /**
     * Kept so that the confirm listener, which runs later, has a context to send the broadcast
     * from.
     */
    Context context;

    public FloatOut(Context context, MyTMessage message) {
        super(context);
        this.message = message;
        this.context = context;
        setupWindow(context);
    }

    private void setupWindow(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.width = LayoutParams.WRAP_CONTENT;// 宽
        layoutParams.height = LayoutParams.WRAP_CONTENT;// 高
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.RGBA_8888;

        addView(inflateView(context));
    }

    private View inflateView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.float_out,
                null);

        closeLayout = (LinearLayout) contentView
                .findViewById(R.id.float_close_layout);// 整个窗体
        // The buttons are public fields, so holders of this overlay can change their text or
        // listeners after construction.
        confirmButton = (TextView) contentView
                .findViewById(R.id.Float_close_ok);// 确定
        cancelButton = (TextView) contentView.findViewById(R.id.Float_close_no);// 取消
        // 提示文字
        dialogText = (TextView) contentView
                .findViewById(R.id.floatdailog_text);
        confirmButton.setOnClickListener(new OnClickListener() {// 确定点击事件

            @Override
            public void onClick(View v) {
                // The intent names no component, so it is matched by action alone; a matching
                // receiver gets res_code 984 and the same message object given to the constructor.
                Intent intent = new Intent();
                intent.setAction("live");
                intent.putExtra("res_code", confirmResCode);
                intent.putExtra("myTMessage", message);
                FloatOut.this.context.sendBroadcast(intent);
                // The broadcast is sent before the overlay is removed, so the message goes out
                // even though the view then leaves the window.
                dismiss();

            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {// 取消点击事件

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return contentView;
    }

    /**
     * 显示固定的窗口
     */
    public void show() {

        // An exception from addView is swallowed, so a failed add leaves the overlay hidden while
        // show still returns normally and writes its log line.
        try {
            if (!isAttachedToWindow()) {
                windowManager.addView(this, layoutParams);
            }
        } catch (Exception e) {
        }

        Log.i("zqk", "显示");
    }

    /**
     * 移除浮框
     */
    public void dismiss() {

        // The attachment check makes dismiss do nothing when the overlay was never added or has
        // already been removed.
        if (isAttachedToWindow()) {

            windowManager.removeView(this);
        }

    }

}
