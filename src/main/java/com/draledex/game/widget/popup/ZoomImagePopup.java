/*
 * Shows an image in a popup whose box is as wide as AppConfig.displayWidth, and the caller sets
 * the picture on the public imageView. Construction sizes the box, wraps the window around it and
 * dims the activity to half opacity. The dismiss listener sets the alpha back to 1.0.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.config.AppConfig;

public class ZoomImagePopup extends PopupWindow {


    /**零击查看图片弹窗**/
    public SimpleDraweeView imageView;
    private View contentView;
    private LinearLayout layout;

    public ZoomImagePopup(Activity activity) {
        super(activity);
        initView(activity);
    }

    private void initView(final Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_zoomimage, null);
        imageView = (SimpleDraweeView) contentView.findViewById(R.id.zoomimage);
        layout = (LinearLayout) contentView.findViewById(R.id.layout);
        // The box size follows AppConfig.displayWidth with a fixed 177:100 aspect. Integer
        // division truncates: 1080 gives 1080 x 610, since 108000 / 177 = 610.17.
        layout.getLayoutParams().width = AppConfig.displayWidth;
        layout.getLayoutParams().height = AppConfig.displayWidth * 100 / 177;
        this.setContentView(contentView);
        // Wrap content so the window takes the box size set just above rather than a size of its
        // own.
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT
        );
        this.setFocusable(true);
        this.setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dimming begins here at construction, not when the popup is shown.
        setWindowAlpha(activity, 0.5f);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1.0f);
            }
        });

    }

    /**
     * Applies the opacity to the activity window by writing the changed attributes back.
     */
    public void setWindowAlpha(Activity activity, float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        activity.getWindow().setAttributes(lp);
    }
}
