/*
 * Wraps an inflated layout as a floating window view that exposes two camera image views and holds
 * a player container. show and dismiss consult the shown flag, so the view is attached or detached
 * only when its state actually changes.
 */
package com.draledex.game.page.live.newtop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draledex.game.R;
import com.draledex.game.utils.LogUtil;

public class FloatHOnlineView extends BaseFloatingView {
    /**
     * True between show() and dismiss(), matching whether the view is currently added to the
     * window.
     */
    private boolean shown = false;
    private RelativeLayout playerLayout = null;
    public ImageView cameraFdView;
    public ImageView cameraSxinView;

    public FloatHOnlineView(Context context, int lytId,LiveTopView callback) {
        super(context);
        View.inflate(context, lytId, this);

        cameraFdView = (ImageView) this.findViewById(R.id.camera_fd);
        cameraSxinView = (ImageView) this.findViewById(R.id.camera_sxin);
        playerLayout = (RelativeLayout) this.findViewById(R.id.sv_player1);

        // This click only writes a debug log line.
        cameraSxinView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.debug("yzs", "click---onresume1......");
            }
        });

        cameraFdView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {



            }
        });
    }

    /**
     * Further calls while the view is shown do nothing, so the same view is never added twice.
     */
    public void show() {
        if(!shown)
            super.addToWindow(this);
        shown = true;
    }

    public void dismiss() {
        if(shown)
            super.removeFromWindow();
        shown = false;
    }
}
