/*
 * Overlay with three choices, each reporting an "over" result to liveTopView with the index "0",
 * "1" or "2" and then closing; the dismiss area closes without reporting. It has no show method of
 * its own. shown turns true when the view is attached to a window, so hide removes it only after
 * some caller has attached it.
 */
package com.draledex.game.page.live.newtop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.game.R;

public class FloatBattleOverView extends BaseFloatingView {
    public FloatBattleOverView(Context context, int layoutId,LiveTopView liveTopView) {
        super(context);
        // Inflates into this view first, so the findViewById calls below find the layout's
        // children.
        inflate(context, layoutId, this);
        layout = (LinearLayout) findViewById(R.id.floatjie_layout);
        dismissLayout = (RelativeLayout) findViewById(R.id.dismiss);
        option0Text = (TextView) findViewById(R.id.floatjie_wyl);
        option1Text = (TextView) findViewById(R.id.floatjie_wsl);
        option2Text = (TextView) findViewById(R.id.floatjie_wjg);
        dismissLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        option0Text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The middle argument is always empty here; only the index differs between the
                // options.
                liveTopView.showRoomInfo("over","","0");
                hide();
            }
        });
        option1Text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                liveTopView.showRoomInfo("over","","1");
                hide();
            }
        });
        option2Text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                liveTopView.showRoomInfo("over","","2");
                hide();
            }
        });
    }

    private boolean shown = false;
    public TextView option0Text;
    public TextView option1Text;
    public TextView option2Text;
    RelativeLayout dismissLayout;
    LinearLayout layout;

    /**
     * When not shown this only resets the flag, so a second hide does nothing.
     */
    public void hide() {
        if (shown)
            super.removeFromWindow();
        shown = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shown = true;
    }
}
