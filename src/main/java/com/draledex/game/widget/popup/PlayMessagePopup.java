/*
 * Shows an in-game prompt whose layout and button behavior depend on an actionType string, and
 * reports button taps to a Handler as empty messages with integer codes. The constructor sets the
 * title and body text and, for each actionType, decides whether the right panel is visible, which
 * label goes on which button and whether the popup takes focus. It then wires both buttons to send
 * that actionType's code and usually dismiss. The punishment methods rewrite the body text while
 * the popup is showing; showPunishMeasure stores the coin amount and punish type that
 * updatePunishCountdown reuses.
 */
package com.draledex.game.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.game.R;

public class PlayMessagePopup extends PopupWindow {
    private View contentView;
    private LinearLayout layout;
    private LinearLayout contentLayout;
    public TextView titleView;
    public TextView joinNumView;
    private RelativeLayout rightPanel;
    public TextView rechargeButton;
    public TextView buyButton;
    private RelativeLayout dismissLayout;
    private Context context;
    /**
     * Receives every button code; the popup never carries out the actions itself.
     */
    private Handler handler;
    /**
     * Fixed at construction and read again in both click listeners, so the same string picks both
     * the layout and the message codes.
     */
    private String actionType;
    private String joinText;
    private TextView coinView;
    private String coinAmount;
    private String punishType;

    public PlayMessagePopup(Context context, final String actionType, String title, String rechargeText, String buyText, String joinText, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.actionType = actionType;
        this.joinText = joinText;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_play_message, null);
        layout = (LinearLayout) contentView.findViewById(R.id.layout);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);

        titleView = (TextView) contentView.findViewById(R.id.title);
        joinNumView = (TextView) contentView.findViewById(R.id.join_num);
        rightPanel = (RelativeLayout) contentView.findViewById(R.id.right);
        rechargeButton = (TextView) contentView.findViewById(R.id.recharge);
        buyButton = (TextView) contentView.findViewById(R.id.buy);
        coinView = (TextView) contentView.findViewById(R.id.coin);

        dismissLayout = (RelativeLayout) contentView.findViewById(R.id.game_dismiss);
        // The dismiss area closes the popup without sending any message to the handler.
        dismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0));
        titleView.setText(title);
        TextPaint tp = titleView.getPaint();
        // Fake bold makes the paint draw the title bold without needing a bold typeface.
        tp.setFakeBoldText(true);
        joinNumView.setText(joinText);

        // An actionType that matches none of the branches leaves both button labels and the right
        // panel's visibility as the layout defines them.
        if (actionType.equals("buy_ticket")) {
            // setLineSpacing(0, 1.2f) adds no fixed extra space but scales the line height to 1.2
            // times the font's.
            joinNumView.setLineSpacing(0.0f, 1.2f);
            rightPanel.setVisibility(View.VISIBLE);
            // The callers pass ("取消", "去购买"); recharge is the button that sends 8004 (buy the
            // ticket), so it carries the buy label and the other one the cancel label.
            rechargeButton.setText(buyText);
            buyButton.setText(rechargeText);
        } else if (actionType.equals("battle_in_room")) {
            rightPanel.setVisibility(View.VISIBLE);
            rechargeButton.setText(rechargeText);
            buyButton.setText(buyText);
            joinNumView.setLineSpacing(0.0f, 1.2f);
        } else if (actionType.equals("lottery_in_room")) {
            joinNumView.setLineSpacing(0.0f, 1.2f);
            rechargeButton.setText(rechargeText);
            rightPanel.setVisibility(View.GONE);

            // A non-focusable popup does not take input focus, so the back key goes to the
            // activity instead of closing the popup, and touches outside pass through to the
            // window behind.
            setOutsideTouchable(false);
            setFocusable(false);
        } else if (actionType.equals("message")) {
            rechargeButton.setText(rechargeText);
            rightPanel.setVisibility(View.GONE);
        } else if (actionType.equals("punishment")) {
            setOutsideTouchable(false);
            setFocusable(false);
            joinNumView.setLineSpacing(0.0f, 1.2f);
            rightPanel.setVisibility(View.VISIBLE);
            rechargeButton.setText(rechargeText);
            buyButton.setText(buyText);
        }else if (actionType.equals("punish_measure")) {
            setOutsideTouchable(false);
            setFocusable(false);
            joinNumView.setLineSpacing(0.0f, 1.2f);
            rightPanel.setVisibility(View.VISIBLE);
            rechargeButton.setText(rechargeText);
            buyButton.setText(buyText);
        } else if (actionType.equals("open_vip")) {
            joinNumView.setLineSpacing(0.0f, 1.2f);
            rightPanel.setVisibility(View.VISIBLE);
            rechargeButton.setText(rechargeText);
            buyButton.setText(buyText);
        } else if (actionType.equals("open_guard")) {
            joinNumView.setLineSpacing(0.0f, 1.2f);
            rightPanel.setVisibility(View.VISIBLE);
            rechargeButton.setText(rechargeText);
            buyButton.setText(buyText);
        }else if (actionType.equals("invite_player")) {
            joinNumView.setLineSpacing(0.0f, 1.2f);
            rightPanel.setVisibility(View.VISIBLE);
            rechargeButton.setText(rechargeText);
            buyButton.setText(buyText);
        }
        // Returning true consumes touches that reach the root view itself, so taps on empty parts
        // of the card do nothing, while child views still get their own touches first.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        contentView.findViewById(R.id.recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each recognised actionType sends one code. "message" matches no branch, so a tap
                // there only dismisses, and "buy_ticket" and "punishment" both send 8004.
                if (actionType.equals("buy_ticket")) {
                    handler.sendEmptyMessage(8004);
                } else if (actionType.equals("battle_in_room")) {
                    handler.sendEmptyMessage(8001);
                } else if (actionType.equals("lottery_in_room")) {
                    handler.sendEmptyMessage(8006);
                } else if (actionType.equals("punish_measure")) {
                    handler.sendEmptyMessage(8008);
                } else if (actionType.equals("punishment")) {
                    handler.sendEmptyMessage(8004);
                } else if (actionType.equals("open_vip")) {
                    handler.sendEmptyMessage(8013);
                } else if (actionType.equals("open_guard")) {
                    handler.sendEmptyMessage(8012);
                } else if (actionType.equals("invite_player")) {
                    handler.sendEmptyMessage(500);
                }
                dismiss();
            }
        });
        contentView.findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only four action types send a code from this button; all the others just
                // dismiss.
                if (actionType.equals("battle_in_room")) {
                    handler.sendEmptyMessage(8003);
                } else if(actionType.equals("punishment")){
                    handler.sendEmptyMessage(8005);
                } else if (actionType.equals("punish_measure")) {
                    // 惩罚措施选择后弹窗保持显示
                    handler.sendEmptyMessage(8009);
                    // Only this branch returns early; every other case, including unmatched types,
                    // falls through to dismiss().
                    return;
                } else if (actionType.equals("invite_player")){
                    handler.sendEmptyMessage(501);
                }
                dismiss();
            }
        });
    }

    /**
     * Rewrites the body text. For example, 5 gives "惩罚主播吗？( 5s ) 内做出选择 ", including the trailing
     * space.
     */
    public void setPunishChoiceCountdown(int remainLength) {
        String result = "惩罚主播吗？(" + " " + remainLength + "s " + ") 内做出选择" + " ";
        joinNumView.setText(result);
    }

    /**
     * Saves coinCount and punishType for updatePunishCountdown and makes the coin view visible.
     * With coinCount "100" and remainLength 10, the coin view reads "100刀币" and the body shows the
     * type, then a CRLF line break, then "剩余时间 ( 10s )".
     */
    public void showPunishMeasure(String coinCount, String punishType, int remainLength) {
        this.punishType = punishType;
        this.coinAmount = coinCount;
        coinView.setVisibility(View.VISIBLE);
        coinView.setText(coinCount + "刀币");
        String str = "当前惩罚种类为 " + punishType + "\r\n剩余时间" + " ( " + remainLength + "s )";
        joinNumView.setText(str);
    }

    /**
     * Call this after showPunishMeasure; before that, coinAmount and punishType are null and
     * string concatenation prints "null".
     */
    public void updatePunishCountdown(int remainCoutdown){
        coinView.setText(coinAmount + "刀币");
        String str = "当前惩罚种类为 " + punishType + "\r\n剩余时间" + " ( " + remainCoutdown + "s )";
        joinNumView.setText(str);
    }

    /**
     * Only delegates to PopupWindow.showAtLocation.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
