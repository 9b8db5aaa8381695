/*
 * Shows a report sheet whose reportList the caller fills and whose item clicks the caller handles;
 * the popup itself only sets up the window and closing. It dims the activity at construction.
 * dismissText and dismissView both close it and restore full opacity, and the dismiss listener
 * does the same for any other way of closing.
 */
package com.draledex.game.widget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.R;

public class ReportPopup extends PopupWindow {

    public View contentView;
    public TextView dismissText;
    public ListView reportList;
    public View dismissView;


    public ReportPopup(Activity activity) {
        super(activity);
        initView(activity);
    }

    private void initView(final Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_report, null);
        dismissText = (TextView) contentView.findViewById(R.id.report_diss);
        reportList = (ListView) contentView.findViewById(R.id.report_list);
        dismissView = (View) contentView.findViewById(R.id.report_view_diss);

        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                setWindowAlpha(activity, 1.0f);
            }
        });
        dismissText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                setWindowAlpha(activity, 1.0f);
            }
        });

        // ADJUST_RESIZE lets the popup window resize to make room for the soft keyboard.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        // The ARGB value gives a translucent black background, alpha 0x30, behind the content.
        setBackgroundDrawable(new ColorDrawable(0x30000000));
        setWindowAlpha(activity, 0.5f);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1.0f);
            }
        });

    }

    /**
     * Sets the opacity of the whole activity window; the attributes must be written back with
     * setAttributes for the change to take effect.
     */
    public void setWindowAlpha(Activity activity, float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        activity.getWindow().setAttributes(lp);
    }


}
