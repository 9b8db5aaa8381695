/*
 * Shows a full-screen payment confirmation for a seat price that compares two numeric strings.
 * prices.get(0) is shown as the info line, and prices.get(1) is the amount, highlighted in the
 * title. When the amount is greater, the confirm button reads "充值" and leads to a top-up message
 * or AccountActivity. Otherwise it reads "支付" and posts a pay message whose code depends on mode.
 * Either way the popup then dismisses.
 */
package com.draledex.game.widget.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.account.AccountActivity;

import java.util.ArrayList;

/**
 * 坐席价格支付弹窗
 */
public class SeatPriceDialog extends PopupWindow {
    private Context context;
    private View rootView;
    LinearLayout contentLayout;// 主要内容布局
    LinearLayout buttonLayout;// 按钮布局

    View divider;
    TextView titleView;
    TextView infoView;
    public Button submitButton;// 确定
    public Button cancelButton;// 取消
    private Handler handler;
    /**
     * mode is stored, but the listener uses the final constructor parameter. A null mode throws on
     * equals when confirm is tapped.
     */
    private String mode;

    /**
     * prices needs at least two entries that parse as integers. Otherwise Integer.valueOf throws
     * NumberFormatException, or get throws IndexOutOfBoundsException, during construction.
     */
    public SeatPriceDialog(Context context, Handler handler, final ArrayList<String> prices, final String mode, String title) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.mode = mode;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_seat_price,null);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.layout);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.btn_layout);
        submitButton = (Button) rootView.findViewById(R.id.submit_btn);
        cancelButton = (Button) rootView.findViewById(R.id.cancle_btn);
        divider =  rootView.findViewById(R.id.middle);

        titleView = (TextView) rootView.findViewById(R.id.title);
        infoView = (TextView) rootView.findViewById(R.id.info);

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0));

        contentLayout.getLayoutParams().width = AppConfig.displayWidth * 554 / 750;
        // Consumes touches on the transparent full-screen layer, so only the two buttons close the
        // popup.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // With prices ["50","80"], 80 > 50 gives "充值"; with ["100","80"], 80 > 100 is false and
        // gives "支付".
        if(Integer.valueOf(prices.get(1))>Integer.valueOf(prices.get(0))){
            submitButton.setText("充值");
        }else{
            submitButton.setText("支付");
        }
        cancelButton.setText("取消");

        // The content is title + amount + " 刀币". index and end bound the amount, which gets
        // text_system colouring. The text before and after it gets text_message2.
        String content = title + prices.get(1) + " 刀币";
        int index = content.indexOf((prices.get(1)));
        int end = (title + prices.get(1)).length();

        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(SeatPriceDialog.this.context.getResources().getColor(R.color.text_message2)), 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(SeatPriceDialog.this.context.getResources().getColor(R.color.text_system)), index, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(SeatPriceDialog.this.context.getResources().getColor(R.color.text_message2)), end, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        titleView.setText(style);
        infoView.setText(prices.get(0));

        // At 1080 wide: button row 1080*92/750 = 132 pixels, divider 1080*52/750 = 74 pixels.
        buttonLayout.getLayoutParams().height = AppConfig.displayWidth * 92 / 750;
        divider.getLayoutParams().height = AppConfig.displayWidth * 52 / 750;


        /**
         * 确定
         */
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same comparison as the button label, so the action always matches the text
                // shown.
                if(Integer.valueOf(prices.get(1))>Integer.valueOf(prices.get(0))){
                    // With mode "0" the top-up request goes to the Handler as 92035 with the
                    // amount. Any other mode opens AccountActivity directly.
                    if(mode.equals("0")){
                        Message message = new Message();
                        message.what = 92035;
                        message.obj = prices.get(1);
                        handler.sendMessage(message);
                    }else{
                        AccountActivity.start(context);
                    }
                }else{
                    // With mode "0" the payment is posted as 92021, with mode "1" as 92030, both
                    // carrying the amount string. Other modes send nothing and just dismiss.
                    if(mode.equals("0")){
                        Message message = new Message();
                        message.what = 92021;
                        message.obj = prices.get(1);
                        handler.sendMessage(message);
                    }else if(mode.equals("1")){
                        Message message = new Message();
                        message.what = 92030;
                        message.obj = prices.get(1);
                        handler.sendMessage(message);
                    }
                }
                dismiss();
            }
        });

        /**
         * 取消
         */
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }


}
