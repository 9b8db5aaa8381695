/*
 * Creates a full-screen, transparent-backed popup from popwindow_startgame. It exposes its title,
 * time and intro text views publicly so the caller can fill them before showing it. It is not
 * focusable, so key events and input stay with the window underneath. It has no listeners, so the
 * caller must dismiss it.
 */
package com.draledex.game.widget.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.R;

public class StartGamePopup extends PopupWindow {
    public View rootView;
    private Handler handler;
    private Context context;
    private LinearLayout layout;
    private ImageView image;
    /**
     * Public so the caller sets their text directly; positionView is bound to the startgame_intro
     * view.
     */
    public TextView titleView,timeView,positionView;

    public StartGamePopup(Context activity,Handler hanmdler) {
        super(activity);
        this.handler = hanmdler;
        this.context = activity;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.popwindow_startgame, null);
        layout = (LinearLayout) rootView
                .findViewById(R.id.startgame_layout);
        image = (ImageView) rootView.findViewById(R.id.startgame_imag);
        titleView = (TextView) rootView.findViewById(R.id.startgame_title);
        timeView = (TextView) rootView.findViewById(R.id.startgame_time);
        positionView = (TextView) rootView.findViewById(R.id.startgame_intro);

        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Non-focusable, so the back key goes to the underlying activity rather than closing this
        // popup.
        this.setFocusable(false);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0));
    }
}
