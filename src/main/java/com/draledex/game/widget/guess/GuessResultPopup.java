/*
 * Shows a short message in a popup that is sized to its content and dims the host Activity's
 * window to half opacity. The constructor inflates the layout, sets up the popup and makes the
 * close area dismiss it. Callers set the text with setMessage and show the popup themselves.
 */
package com.draledex.game.widget.guess;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.R;

public class GuessResultPopup extends PopupWindow
{

    public View contentView;
    public TextView messageText;
    public LinearLayout dismissLayout;

    public GuessResultPopup(Activity context) {
        super(context);

        initView(context);
    }

    private void initView(final Activity context)
    {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_result_guess_watch, null);
        messageText = (TextView) contentView.findViewById(R.id.tv_text);
        dismissLayout = (LinearLayout) contentView.findViewById(R.id.ll_dis);
        initPopup(context);
        dismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message)
    {
        messageText.setText(message);
    }

    private void initPopup(final Activity context)
    {
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x30000000));

        // 设置背景颜色变暗
        setWindowAlpha(context, 0.5f);
        // Any dismissal, including a tap on the close area, restores full opacity.
        this.setOnDismissListener(new OnDismissListener() {
            public void onDismiss()
            {
                setWindowAlpha(context, 1.0f);
            }
        });

    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void setWindowAlpha(Activity context, float bgAlpha)
    {
        // Changes the alpha of the whole Activity window, from 0 for transparent to 1 for opaque,
        // by writing its attributes back.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = bgAlpha;
        context.getWindow().setAttributes(params);
    }
}
