/*
 * Shows a list-selection popup over an activity and dims that activity's window while the popup is
 * alive. The caller fills the public ListView and reads the buttons. Cancel closes the popup.
 * Confirm only posts a message and leaves the popup open, so closing it on confirm is up to the
 * Handler side. Dismissal, by any route, restores the window's full opacity.
 */
package com.draledex.game.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.R;

public class MatchSelectPopup extends PopupWindow {
    private View rootView;
    private LinearLayout layout;
    private Handler handler;
    public ListView matchList;
    public TextView noButton;
    public TextView okButton;

    /**
     * initView runs before the handler is assigned. This works because the confirm listener reads
     * the field at click time, not at wiring time.
     */
    public MatchSelectPopup(Activity activity, Handler hanmdler) {
        super(activity);
        initView(activity);
        this.handler = hanmdler;
    }

    private void initView(final Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.popwindow_matchselect, null);
        layout = (LinearLayout) rootView
                .findViewById(R.id.matchselect_layout);
        matchList = (ListView) rootView.findViewById(R.id.matchselect_list);
        noButton = (TextView) rootView.findViewById(R.id.matchselect_no);
        okButton = (TextView) rootView.findViewById(R.id.matchselect_ok);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss() here: the popup stays open after confirm until the caller closes
                // it.
                handler.sendEmptyMessage(92020);
            }
        });

        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));
        // The dimming happens at construction, not at show time. A popup that is built but never
        // shown and dismissed leaves the activity at half opacity.
        setWindowAlpha(activity, 0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1);
            }
        });
    }

    /**
     * Changes the alpha of the activity's whole window. 0.5f dims it behind the popup and 1
     * restores it.
     */
    public void setWindowAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
