/*
 * Shows a full-screen popup where the user fills a read-only box with a link pasted from the
 * clipboard by long-pressing it, then submits the link to the owning Handler. The constructor
 * inflates the layout, scales each part from AppConfig.displayWidth and wires every listener, so
 * the popup is ready once built and callers show it with showAtLocation. Results reach the owner
 * only as Handler messages: 90003 with the link string as obj on a non-empty submit, 90004 when
 * submit finds the box empty, and 90002 when the clipboard yields no text.
 */
package com.draledex.game.widget.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.config.AppConfig;
import com.draledex.game.utils.LogUtil;

/**
 * The Handler is kept for the popup's whole life, and each message is handled on that Handler's
 * Looper after the sending listener returns.
 */
public class LinkDialog extends PopupWindow {

    private Context context;
    private Handler handler;
    private View contentView;

    LinearLayout dialogLayout, buttonLayout;
    View naviLayout;
    public Button submitButton, cancelButton;
    View middleView;
    public TextView titleView;
    public EditText linkInput;

    public LinkDialog(Context mContext, Handler handler) {
        super(mContext);
        this.context = mContext;
        this.handler = handler;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.dialog_chat_link, null);

        dialogLayout = (LinearLayout) contentView.findViewById(R.id.layout);
        buttonLayout = (LinearLayout) contentView.findViewById(R.id.btn_layout);
        naviLayout = contentView.findViewById(R.id.view_navi);
        submitButton = (Button) contentView.findViewById(R.id.submit_btn);
        cancelButton = (Button) contentView.findViewById(R.id.cancle_btn);
        middleView = contentView.findViewById(R.id.middle);
        titleView = (TextView) contentView.findViewById(R.id.title);
        linkInput = (EditText) contentView.findViewById(R.id.input);

        // With no focus and no cursor, tapping the box opens no keyboard, so text enters it only
        // through the long-press paste below or through code using the public linkInput field.
        linkInput.setCursorVisible(false);
        linkInput.setFocusable(false);
        linkInput.setFocusableInTouchMode(false);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable popup window takes input focus while shown, so key input goes to it rather
        // than to the window beneath.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Color 0 is fully transparent, so this background gives the window a drawable that paints
        // nothing behind the inflated layout.
        this.setBackgroundDrawable(new ColorDrawable(0));

        // Scaled from a 750-wide design, so with displayWidth 750 the panel is 554 x 360.
        // Multiplying first keeps the int division from dropping to 0.
        dialogLayout.getLayoutParams().width = AppConfig.displayWidth * 554 / 750;
        dialogLayout.getLayoutParams().height = AppConfig.displayWidth * 360 / 750;

        // Returning true consumes any touch that reaches the root, so taps outside the child
        // controls neither pass through to the screen below nor close the popup.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        submitButton.setText("确定");
        cancelButton.setText("取消");
        titleView.setText("房间链接");

        // Same 750-based scale as the panel: with displayWidth 750 the button row is 92 high, the
        // gap 52, the input 484 x 174 and the navi strip 24.
        buttonLayout.getLayoutParams().height = AppConfig.displayWidth * 92 / 750;
        middleView.getLayoutParams().height = AppConfig.displayWidth * 52 / 750;
        linkInput.getLayoutParams().height = AppConfig.displayWidth * 174 / 750;
        linkInput.getLayoutParams().width = AppConfig.displayWidth * 484 / 750;
        naviLayout.getLayoutParams().height = AppConfig.displayWidth * 24 / 750;

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty box sends 90004 and leaves the dialog open, so the user can paste and
                // submit again.
                if (TextUtils.isEmpty(linkInput.getText().toString())) {
                    handler.sendEmptyMessage(90004);
                } else {
                    Message message = new Message();
                    message.what = 90003;
                    message.obj = linkInput.getText().toString();
                    handler.sendMessage(message);
                    // sendMessage only queues the message, so the Handler runs it after this click
                    // returns and after dismiss has been called.
                    dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends no message, so the owner hears nothing when the user backs out this
                // way.
                dismiss();
            }
        });

        linkInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogUtil.debug("dev", "!!!!!!!!!!!!!!---->");

                // The clipboard is read fresh on each long press, so the most recent copy is what
                // gets pasted.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboard.getPrimaryClip();

                // getPrimaryClip returns null when the clipboard holds nothing; both that and a
                // clip with no items send 90002 and leave the box unchanged.
                if (clipData == null || clipData.getItemCount() == 0) {
                    handler.sendEmptyMessage(90002);
                } else {
                    // Only the first item is read, and any further items in a multi-item clip are
                    // ignored.
                    ClipData.Item item = clipData.getItemAt(0);
                    // non-text clips (e.g. a URI) carry no text
                    CharSequence clipText = item.getText();
                    String text = clipText == null ? "" : clipText.toString();
                    if (TextUtils.isEmpty(text)) {
                        handler.sendEmptyMessage(90002);
                    } else {
                        // setText replaces the box contents, so a second paste overwrites the
                        // first link rather than appending to it.
                        linkInput.setText(text);
                    }
                }
                // Returning true marks the long press as handled, so no further long-click
                // handling follows it.
                return true;
            }
        });
    }


    /**
     * Only forwards to PopupWindow, adding no behavior of its own.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
