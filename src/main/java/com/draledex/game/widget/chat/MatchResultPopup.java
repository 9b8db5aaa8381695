/*
 * Shows a full-screen popup where the user picks one of three match outcomes and, for a win,
 * attaches a screenshot before submitting to the owning Handler. The three outcome labels act as a
 * radio group: each click sets result to SUCCESS, DEFEATED or DISABLED and restyles all three so
 * the picked one looks selected. Tapping the add-image view sends 92014, and the owner passes a
 * chosen path back through setScreenshotPath; submit then validates and sends 92015 with a
 * two-item list of outcome and path. Failed validation shows a toast and keeps the popup open.
 */
package com.draledex.game.widget.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.config.AppConfig;
import com.draledex.game.utils.ToastUtils;

import java.util.ArrayList;

public class MatchResultPopup extends PopupWindow {

    private Context context;
    private Handler handler;
    private View contentView;
    /**
     * Empty means no outcome has been picked yet, and submit refuses until a label click sets one;
     * later clicks simply overwrite it.
     */
    private String result = "";
    /**
     * Required only when result is SUCCESS; the other outcomes may submit with this still empty,
     * sending an empty path.
     */
    private String screenshotPath = "";

    LinearLayout dialogLayout, buttonLayout, resultLayout;
    Button submitButton, cancelButton;
    View middleView;
    TextView titleView, title2View, title3View;
    private TextView succText, failText;
    /**
     * Public, so code outside this class can load a picture into it; here it is only sized and
     * listened to for taps.
     */
    public SimpleDraweeView addImage;
    private TextView noResultText;


    public MatchResultPopup(Context mContext, Handler handler) {
        super(mContext);
        this.context = mContext;
        this.handler = handler;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.dialog_chat_result, null);

        dialogLayout = (LinearLayout) contentView.findViewById(R.id.layout);
        buttonLayout = (LinearLayout) contentView.findViewById(R.id.btn_layout);
        resultLayout = (LinearLayout) contentView.findViewById(R.id.result_layout);
        submitButton = (Button) contentView.findViewById(R.id.submit_btn);
        cancelButton = (Button) contentView.findViewById(R.id.cancle_btn);
        middleView = contentView.findViewById(R.id.middle);
        titleView = (TextView) contentView.findViewById(R.id.title);
        title2View = (TextView) contentView.findViewById(R.id.title2);
        title3View = (TextView) contentView.findViewById(R.id.title3);
        succText = (TextView) contentView.findViewById(R.id.succ);
        failText = (TextView) contentView.findViewById(R.id.fail);
        addImage = (SimpleDraweeView) contentView.findViewById(R.id.add_img);
        noResultText = (TextView) contentView.findViewById(R.id.no_result);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0));

        // Scaled from a 750-wide design. With displayWidth 1080 the panel is 797 x 895, since 1080
        // * 622 / 750 truncates 895.68 to 895.
        dialogLayout.getLayoutParams().width = AppConfig.displayWidth * 554 / 750;
        dialogLayout.getLayoutParams().height = AppConfig.displayWidth * 622 / 750;

        // Returning true swallows touches that reach the root outside its child controls, so they
        // neither fall through nor close the popup.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ///////// 布局 /////////
        succText.getLayoutParams().width = AppConfig.displayWidth * 130 / 750;
        // The other two outcome labels get the same 130 design units as succText above; at
        // displayWidth 1080 each is 1080 * 130 / 750 = 187 px wide.
        failText.getLayoutParams().width = AppConfig.displayWidth * 130 / 750;
        noResultText.getLayoutParams().width = AppConfig.displayWidth * 130 / 750;
        titleView.setPadding(0, AppConfig.displayWidth * 30 / 750, 0, AppConfig.displayWidth * 30 / 750);
        buttonLayout.getLayoutParams().height = AppConfig.displayWidth * 94 / 750;
        middleView.getLayoutParams().height = AppConfig.displayWidth * 52 / 750;
        // The result row is 80 units high with 38 units of side padding, so at displayWidth 750 it
        // holds the three labels within 474 px of its width.
        resultLayout.getLayoutParams().height = AppConfig.displayWidth * 80 / 750;
        resultLayout.setPadding(AppConfig.displayWidth * 38 / 750, 0, AppConfig.displayWidth * 38 / 750, 0);
        // middle_line is only sized, so it is looked up inline instead of being held in a field.
        contentView.findViewById(R.id.middle_line).getLayoutParams().width = AppConfig.displayWidth * 446 / 750;
        title2View.setPadding(0, 0, 0, AppConfig.displayWidth * 20 / 750);
        title3View.setPadding(0, AppConfig.displayWidth * 30 / 750, 0, AppConfig.displayWidth * 30 / 750);
        // The add-image view is a square of 150 design units, 216 px at displayWidth 1080.
        addImage.getLayoutParams().height = AppConfig.displayWidth * 150 / 750;
        addImage.getLayoutParams().width = AppConfig.displayWidth * 150 / 750;


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: no outcome first, then a win without a screenshot; DEFEATED
                // and DISABLED skip the screenshot check entirely.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.show(context, "请选择结果！");
                } else if (result.equals("SUCCESS") && TextUtils.isEmpty(screenshotPath))  {
                    ToastUtils.show(context, "获胜必须上传截图！");
                } else {
                    // The list is ordered, index 0 the outcome string and index 1 the path, which
                    // may be empty for a non-win.
                    ArrayList<String> list = new ArrayList<>();
                    list.add("" + result);
                    list.add(screenshotPath);
                    Message message = new Message();
                    message.what = 92015;
                    message.obj = list;
                    handler.sendMessage(message);
                    // The popup closes only on a valid submit, after the message is queued.
                    dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends nothing, so any picked outcome and stored path are not reported.
                dismiss();
            }
        });

        // Each outcome listener resets the background and text color of all three labels, not only
        // the picked one, so switching choices never leaves two highlighted.
        succText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = "SUCCESS";
                succText.setBackgroundResource(R.drawable.bg_succ_select);
                succText.setTextColor(context.getResources().getColor(R.color.bg_succ_select));
                failText.setBackgroundResource(R.drawable.bg_not_select);
                failText.setTextColor(context.getResources().getColor(R.color.white3));
                noResultText.setBackgroundResource(R.drawable.bg_not_select);
                noResultText.setTextColor(context.getResources().getColor(R.color.white3));
            }
        });

        failText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = "DEFEATED";
                succText.setBackgroundResource(R.drawable.bg_not_select);
                succText.setTextColor(context.getResources().getColor(R.color.white3));
                failText.setBackgroundResource(R.drawable.bg_fail_select);
                failText.setTextColor(context.getResources().getColor(R.color.bg_fail_select));
                noResultText.setBackgroundResource(R.drawable.bg_not_select);
                noResultText.setTextColor(context.getResources().getColor(R.color.white3));
            }
        });

        noResultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = "DISABLED";
                succText.setBackgroundResource(R.drawable.bg_not_select);
                succText.setTextColor(context.getResources().getColor(R.color.white3));
                failText.setBackgroundResource(R.drawable.bg_not_select);
                failText.setTextColor(context.getResources().getColor(R.color.white3));
                noResultText.setBackgroundResource(R.drawable.bg_no_result_select);
                noResultText.setTextColor(context.getResources().getColor(R.color.bg_noresult_select));
            }
        });

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only a request code; the path comes back later through setScreenshotPath
                // and counts for a win only if set before the submit tap.
                handler.sendEmptyMessage(92014);
            }
        });
    }

    /**
     * Stores the path for the next submit without touching addImage. A null or empty path keeps a
     * SUCCESS submit blocked, since TextUtils.isEmpty treats both as empty.
     */
    public void setScreenshotPath(String path) {
        this.screenshotPath = path;
    }

    /**
     * Only forwards to PopupWindow, adding no behavior of its own.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
