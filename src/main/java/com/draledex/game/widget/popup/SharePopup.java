/*
 * Shows a share sheet with five button layouts that the caller wires to its own share actions; the
 * popup handles only closing, through dismissText. It fills the screen width, wraps its content
 * height and dims the activity as soon as it is constructed. The dismiss listener restores full
 * opacity whichever way the popup closes.
 */
package com.draledex.game.widget.popup;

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

public class SharePopup extends PopupWindow {

    private View contentView;
    /**
     * No listeners are set on these buttons here; the caller must attach them.
     */
    public LinearLayout wxFriendBtn;
    public LinearLayout wxTimelineBtn;
    public LinearLayout weiboBtn;
    public LinearLayout qqBtn;
    public LinearLayout zoneBtn;

    private TextView dismissText;

    public SharePopup(Activity activity) {
        super(activity);
        initView(activity);
    }

    private void initView(final Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_share_new, null);
        wxFriendBtn = (LinearLayout) contentView.findViewById(R.id.btn_wxff);
        wxTimelineBtn = (LinearLayout) contentView.findViewById(R.id.btn_wxzz);
        weiboBtn = (LinearLayout) contentView.findViewById(R.id.btn_wbb);
        qqBtn = (LinearLayout) contentView.findViewById(R.id.btn_qq);
        zoneBtn = (LinearLayout) contentView.findViewById(R.id.btn_zone);
        dismissText = (TextView) contentView.findViewById(R.id.share_dismiss);

        dismissText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through dismiss, which fires the dismiss listener below and so also
                // restores the alpha.
                dismiss();
            }
        });
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setWindowAlpha(activity, 0.5f);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1.0f);
            }
        });

    }

    /**
     * Reads the activity window's attributes, sets their alpha and writes them back; 0.5 halves
     * the opacity of the whole activity window.
     */
    public void setWindowAlpha(Activity activity, float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        activity.getWindow().setAttributes(lp);
    }


}
