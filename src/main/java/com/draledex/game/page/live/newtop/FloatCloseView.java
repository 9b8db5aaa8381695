/*
 * Confirmation overlay: ok calls liveTopView.onRefresh and then closes, cancel only closes, and
 * messageView is public for the caller to set the text. show and hide are guarded by shown, so a
 * repeated show adds the view once and a repeated hide does nothing.
 */
package com.draledex.game.page.live.newtop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.game.R;

public class FloatCloseView extends BaseFloatingView {
    public FloatCloseView(Context context, int layoutResId, final LiveTopView liveTopView) {
        super(context);
        inflate(context, layoutResId, this);
        layout = (LinearLayout) findViewById(R.id.float_close_layout);
        okView = (TextView) findViewById(R.id.Float_close_ok);
        cancelView = (TextView) findViewById(R.id.Float_close_no);
        messageView = (TextView) findViewById(R.id.floatdailog_text);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        okView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh is requested before removal, so onRefresh runs while the overlay is
                // still attached.
                liveTopView.onRefresh();
                hide();
            }
        });
    }

    private boolean shown = false;
    public TextView okView, cancelView, messageView;
    LinearLayout layout;

    public void show() {
        if (shown)
            return;
        super.addToWindow(this);
        shown = true;
    }

    public void hide() {
        if (shown)
            super.removeFromWindow();
        shown = false;
    }
}
