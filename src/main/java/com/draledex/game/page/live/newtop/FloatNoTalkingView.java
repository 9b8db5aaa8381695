/*
 * Shows a confirm/cancel floating dialog tied to one message. setMsg stores the message, the OK
 * button passes it to the callback's onMessage and closes, and the cancel button only closes.
 * setMsg has to run before OK is pressed; otherwise the stored message is still null when it is
 * forwarded.
 */
package com.draledex.game.page.live.newtop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.beans.MyTMessage;

public class FloatNoTalkingView extends BaseFloatingView {
    private boolean shown = false;
    LinearLayout closeLayout;
    public TextView okText;
    public TextView cancelText;
    public TextView dialogText;
    /**
     * Message held until OK is pressed; each setMsg call replaces it, and dismiss does not clear
     * it.
     */
    private MyTMessage message;


    public FloatNoTalkingView(Context context, int viewId, LiveTopView callback) {
        super(context);
        View.inflate(context, viewId, this);
        closeLayout = (LinearLayout) findViewById(R.id.float_close_layout);
        okText = (TextView) findViewById(R.id.Float_close_ok);
        cancelText = (TextView) findViewById(R.id.Float_close_no);
        dialogText = (TextView) findViewById(R.id.floatdailog_text);

        okText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the message before dismissing, so onMessage runs while the dialog is
                // still attached.
                callback.onMessage(message);
                dismiss();
            }
        });


        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMsg(MyTMessage myMessage) {
        message = myMessage;

    }

    /**
     * Attaches only while hidden; shown then lets dismiss know there is a window view to remove.
     */
    public void show() {
        if (!shown)
            super.addToWindow(this);
        shown = true;
    }

    public void dismiss() {
        if (shown)
            super.removeFromWindow();
        shown = false;
    }


}
