/*
 * Shows a full-screen update prompt whose intro text and update button the caller fills and wires;
 * the popup handles only its own dismiss button. It takes a plain Context and never changes any
 * window's alpha.
 */
package com.draledex.game.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.R;

public class UpdatePopup extends PopupWindow {

    public TextView introText;
    public ImageView dismissButton;
    public ImageView updateButton;


    private View contentView;
    private Context context;

    public UpdatePopup(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.popwindow_update, null);
        introText = (TextView) contentView.findViewById(R.id.update_intro);
        updateButton = (ImageView) contentView.findViewById(R.id.update_btn);
        dismissButton = (ImageView) contentView.findViewById(R.id.update_dismiss);

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Both dimensions match the parent, so the popup covers the window it is shown over.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Returning true consumes every touch that no child takes, so taps on blank parts of the
        // full-size popup stop at the root view.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

}
