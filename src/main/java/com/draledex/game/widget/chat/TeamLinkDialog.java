/*
 * Shows a full-screen popup where the user pastes a room link from the clipboard into a read-only
 * box, picks a blue or red side and submits both to the owning Handler. blueSelected starts true
 * and is flipped by the two side rows, which also swap the radio images; submit reads it to send
 * 90003 for blue or 90005 for red, with the link string as obj. An empty box on submit sends
 * 90004, a missing or textless clip on long press sends 90002, and the clear control empties the
 * box and sends 90006. All layout sizes are scaled from AppConfig.displayWidth in the constructor.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.config.AppConfig;
import com.draledex.game.utils.LogUtil;

public class TeamLinkDialog extends PopupWindow {

    private Context context;
    private Handler handler;
    private View contentView;

    LinearLayout dialogLayout, buttonLayout, blueLayout, redLayout;
    RelativeLayout inputLayout;
    LinearLayout naviLayout;
    Button submitButton, cancelButton;
    ImageView blueRadio, redRadio;
    View middleView;
    TextView titleView;
    TextView clearButton;
    EditText linkInput;
    /**
     * Defaults to true, so submitting without tapping either side row sends 90003; only the two
     * row listeners change it.
     */
    boolean blueSelected = true;

    public TeamLinkDialog(Context mContext, Handler handler) {
        super(mContext);
        this.context = mContext;
        this.handler = handler;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.dialog_chat_link2, null);

        dialogLayout = (LinearLayout) contentView.findViewById(R.id.layout);
        buttonLayout = (LinearLayout) contentView.findViewById(R.id.btn_layout);
        blueLayout = (LinearLayout) contentView.findViewById(R.id.blue_layout);
        redLayout = (LinearLayout) contentView.findViewById(R.id.red_layout);
        inputLayout = (RelativeLayout) contentView.findViewById(R.id.eidt_layout);
        naviLayout = (LinearLayout) contentView.findViewById(R.id.view_navi);
        submitButton = (Button) contentView.findViewById(R.id.submit_btn);
        cancelButton = (Button) contentView.findViewById(R.id.cancle_btn);
        blueRadio = (ImageView) contentView.findViewById(R.id.blue_radio);
        redRadio = (ImageView) contentView.findViewById(R.id.red_radio);
        middleView = contentView.findViewById(R.id.middle);
        titleView = (TextView) contentView.findViewById(R.id.title);
        clearButton = (TextView) contentView.findViewById(R.id.link_clear);
        linkInput = (EditText) contentView.findViewById(R.id.input);

        // With no focus or cursor no keyboard opens, so text reaches the box only by the
        // long-press paste below, and the clear control empties it.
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
        // Color 0 is fully transparent, so the window gets a background that paints nothing behind
        // the inflated layout.
        this.setBackgroundDrawable(new ColorDrawable(0));

        // Sizes come from a 750-wide design and are scaled by AppConfig.displayWidth. Multiply
        // before dividing, since 554 / 750 is 0 in int math. With displayWidth 1080, 1080 * 554 /
        // 750 = 797.
        dialogLayout.getLayoutParams().width = AppConfig.displayWidth * 554 / 750;
        dialogLayout.getLayoutParams().height = AppConfig.displayWidth * 552 / 750;

        // Touches reaching the root outside its controls are consumed, so they neither reach the
        // screen below nor close the popup.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        submitButton.setText("确定");
        cancelButton.setText("取消");
        titleView.setText("房间链接");

        ////////// 计算布局 ///////////
        buttonLayout.getLayoutParams().height = AppConfig.displayWidth * 92 / 750;
        middleView.getLayoutParams().height = AppConfig.displayWidth * 52 / 750;
        // The input and its enclosing inputLayout share one 484 x 216 design size, so at
        // displayWidth 750 both cover the same 484 x 216 px area.
        linkInput.getLayoutParams().height = AppConfig.displayWidth * 216 / 750;
        linkInput.getLayoutParams().width = AppConfig.displayWidth * 484 / 750;
        inputLayout.getLayoutParams().width = AppConfig.displayWidth * 484 / 750;
        inputLayout.getLayoutParams().height = AppConfig.displayWidth * 216 / 750;
        // Both radio images are 32-unit squares, 46 px at displayWidth 1080 since 1080 * 32 / 750
        // truncates 46.08.
        blueRadio.getLayoutParams().width = AppConfig.displayWidth * 32 / 750;
        blueRadio.getLayoutParams().height = AppConfig.displayWidth * 32 / 750;
        redRadio.getLayoutParams().width = AppConfig.displayWidth * 32 / 750;
        redRadio.getLayoutParams().height = AppConfig.displayWidth * 32 / 750;
        // The side-picker row is 118 units high with 86 units of padding on each side.
        naviLayout.getLayoutParams().height = AppConfig.displayWidth * 118 / 750;
        // Padding order is left, top, right, bottom, so only the right and bottom edges of the
        // clear control get 22 units.
        clearButton.setPadding(0, 0, AppConfig.displayWidth * 22 / 750, AppConfig.displayWidth * 22 / 750);
        naviLayout.setPadding(AppConfig.displayWidth * 86 / 750, 0, AppConfig.displayWidth * 86 / 750, 0);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty box sends 90004 and leaves the dialog open for another paste.
                if (TextUtils.isEmpty(linkInput.getText().toString())) {
                    handler.sendEmptyMessage(90004);
                } else {
                    Message message = new Message();
                    // The side flag picks the message code only; the obj is the same link string
                    // either way.
                    if (blueSelected) {
                        message.what = 90003;
                    } else {
                        message.what = 90005;
                    }
                    message.obj = linkInput.getText().toString();
                    handler.sendMessage(message);
                    // Dismissal comes after the message is queued, so the Handler runs it once
                    // this click returns.
                    dismiss();
                }
            }
        });

        // Each side listener sets the flag and both radio images together, so after any row tap
        // the images show the side that submit will report.
        blueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blueSelected = true;
                blueRadio.setImageResource(R.mipmap.chat_blue_radio);
                redRadio.setImageResource(R.mipmap.chat_null_radio);
            }
        });

        redLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blueSelected = false;
                blueRadio.setImageResource(R.mipmap.chat_null_radio);
                redRadio.setImageResource(R.mipmap.chat_red_radio);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing keeps the dialog open and sends 90006 even when the box was already
                // empty.
                linkInput.setText("");
                handler.sendEmptyMessage(90006);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends no message, so neither the link nor the chosen side is reported.
                dismiss();
            }
        });

        linkInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogUtil.debug("dev", "!!!!!!!!!!!!!!---->");

                // The clipboard is read fresh on each long press, so the latest copy is what fills
                // the box.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboard.getPrimaryClip();

                // A null clip, meaning nothing copied, and a clip with no items both send 90002
                // and leave the box as it was.
                if (clipData == null || clipData.getItemCount() == 0) {
                    handler.sendEmptyMessage(90002);
                } else {
                    // Only the first item is read; further items of a multi-item clip are ignored.
                    ClipData.Item item = clipData.getItemAt(0);
                    // non-text clips (e.g. a URI) carry no text
                    CharSequence clipText = item.getText();
                    String text = clipText == null ? "" : clipText.toString();
                    if (TextUtils.isEmpty(text)) {
                        handler.sendEmptyMessage(90002);
                    } else {
                        // setText replaces the current contents, so pasting again overwrites the
                        // earlier link.
                        linkInput.setText(text);
                    }
                }
                // Returning true consumes the long press, so no further long-click handling
                // follows.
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
