/*
 * Shows the same bottom-anchored chat settings panel with one more option, backed by its own
 * layout. The constructor inflates the view and applies width-based sizing. It binds each option
 * to a fixed message code on the caller's Handler, then the popup dismisses itself. The confirm
 * button just closes the popup. The options send codes and do nothing else; the caller owns what
 * each code means and must handle each one.
 */
package com.draledex.game.widget.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.draledex.game.R;
import com.draledex.game.config.AppConfig;

/**
 * 聊天设置弹窗（含随机选项）
 */
public class ChatSettingTwoDialog extends PopupWindow {
    /**
     * Target of every option's empty message; set once in the constructor and never replaced.
     */
    private Handler handler;
    LinearLayout contentLayout;// 主要内容布局
    Button submitButton;// 确定
    private View rootView;// 主布局容器
    private Context context;

    public ChatSettingTwoDialog(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.dialog_chat_settingtwo, null);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.layout);
        submitButton = (Button) rootView.findViewById(R.id.submit_btn);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 控制软键盘安全显示
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // Integer arithmetic on the screen width. A 720-wide screen gives 720*31/75 = 297, plus 2
        // = 299 pixels of panel height.
        setHeight(AppConfig.displayWidth * 31 / 75 + 2);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // A transparent drawable. Leaving the background null would change how PopupWindow handles
        // outside touches and the back key.
        setBackgroundDrawable(new ColorDrawable(0));
        // Consumes all touches on the root, so taps between options neither reach views behind the
        // popup nor do anything else.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Rescales the confirm button's height: at 720 wide, 720*110/750 = 105 pixels.
        submitButton.getLayoutParams().height = AppConfig.displayWidth * 110 / 750;
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Each option follows the same order: post the code first, then dismiss.
        rootView.findViewById(R.id.prepare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(92004);
                dismiss();
            }
        });
        rootView.findViewById(R.id.link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(92008);
                dismiss();
            }
        });
        rootView.findViewById(R.id.has_match).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(92009);
                dismiss();
            }
        });
        rootView.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(92019);
                dismiss();
            }
        });
        // This option exists only in this panel. The layout must contain the id, or findViewById
        // returns null and the constructor throws.
        rootView.findViewById(R.id.random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(92036);
                dismiss();
            }
        });
    }

    /**
     * A plain pass-through to PopupWindow.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
