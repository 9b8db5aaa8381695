/*
 * Builds a full-screen confirmation popup whose text, buttons and click results all depend on an
 * integer type code passed to the constructor. The constructor sets the title, hiding the cancel
 * button for some types and colouring an amount for one type. It then wires confirm and cancel
 * listeners that capture the type. Confirm maps the type to a Handler message or to an activity
 * launch. Cancel sends a message for only one type. Both buttons always dismiss afterwards.
 */
package com.draledex.game.widget.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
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

/**
 * 通用确认弹窗
 */
public class ChatSimpleDialog extends PopupWindow {
    private Context context;
    private View rootView;
    LinearLayout contentLayout;// 主要内容布局
    LinearLayout  buttonLayout;// 按钮布局

    View middleView;
    TextView titleView;
    public Button submitButton;// 确定
    public Button cancelButton;// 取消
    private Handler handler;
    /**
     * Holds the form argument. That same string also becomes the cancel button's label, and it is
     * sent as the launch extra for type 92011.
     */
    public String gameData;

    public ChatSimpleDialog(Context context, Handler handler, final int type, String title, String form, String buttonStr) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.gameData = form;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.dialog_chat_simple, null);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.layout);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.btn_layout);
        submitButton = (Button) rootView.findViewById(R.id.submit_btn);
        cancelButton = (Button) rootView.findViewById(R.id.cancle_btn);
        middleView = rootView.findViewById(R.id.middle);
        titleView = (TextView) rootView.findViewById(R.id.title);

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // Fills the whole window so the centred content box sits on a transparent full-screen
        // layer.
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0));
        // The content box is sized relative to a 750-wide layout. At 1080 wide it is 1080*554/750
        // = 797 wide and 1080*246/750 = 354 tall.
        contentLayout.getLayoutParams().width = AppConfig.displayWidth * 554 / 750;
        contentLayout.getLayoutParams().height = AppConfig.displayWidth * 246 / 750;
        // Touches on the transparent full-screen layer are consumed, so only the buttons close
        // this popup.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        submitButton.setText(buttonStr);
        cancelButton.setText(form);
        // For 92034 the title is treated as an amount and coloured in three spans. With title
        // "30", content is "确定支付 30 刀卡 兑换？", index = 5 and end = 7. So [0,5) and [7,length) get
        // text_message2 and [5,7) gets text_system. An empty title gives index 0, making the first
        // span empty.
        if(type== 92034) {
            String content = "确定支付 " + title + " 刀卡 兑换？";
            int index = content.indexOf(("" + title));
            int end = ("确定支付 " + title ).length();
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            style.setSpan(new ForegroundColorSpan(ChatSimpleDialog.this.context.getResources().getColor(R.color.text_message2)), 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(ChatSimpleDialog.this.context.getResources().getColor(R.color.text_system)), index, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(ChatSimpleDialog.this.context.getResources().getColor(R.color.text_message2)), end, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            titleView.setText(style);
        }else{
           titleView.setText(title);
        }

        // At 1080 wide: button row 1080*92/750 = 132, spacer 1080*52/750 = 74 pixels.
        buttonLayout.getLayoutParams().height = AppConfig.displayWidth * 92 / 750;
        middleView.getLayoutParams().height = AppConfig.displayWidth * 52 / 750;

        // Types 92011 and 92012 leave only the confirm button: the cancel button and the spacer
        // next to it are removed.
        if(type == 92011){
            cancelButton.setVisibility(View.GONE);
            middleView.setVisibility(View.GONE);
        }else if(type == 92012){
            cancelButton.setVisibility(View.GONE);
            middleView.setVisibility(View.GONE);
        }

        /**
         * 确定
         */
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Some types forward their own code and others map to a different one (92004 to
                // 92005, 92009 to 92010). Any type not listed sends nothing, and the click still
                // reaches dismiss().
                if(type==92003){
                    handler.sendEmptyMessage(92003);
                }else if(type==92004){
                    handler.sendEmptyMessage(92005);
                }else if(type==92009){
                    handler.sendEmptyMessage(92010);
                }else if(type==92034){
                    handler.sendEmptyMessage(92034);
                }else if(type==92011){
                    // Launches a fixed external activity by explicit component, passing gameData
                    // and two fixed extras. An exception from startActivity is caught, so the
                    // popup still dismisses.
                    Intent intent = new Intent();
                    ComponentName componentName = new ComponentName("com.tencent.tmgp.sgame",
                            "com.tencent.tmgp.sgame.SGameActivity");
                    intent.setComponent(componentName);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.putExtra("gamedata", gameData);
                    intent.putExtra("launchfrom", "sq_gamecenter");
                    intent.putExtra("platform", "qq_m");
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {

                    }
                }else if(type==92012){
                }else if(type==92018){
                    handler.sendEmptyMessage(92018);
                }else if(type==93003){
                    handler.sendEmptyMessage(93003);
                }else if(type==92022){
                    handler.sendEmptyMessage(92022);
                }else if(type==92028){
                    handler.sendEmptyMessage(92028);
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
                // Only type 92009 reports cancellation to the Handler; every other type just
                // closes.
                if(type==92009){
                    handler.sendEmptyMessage(92023);
                }
                dismiss();
            }
        });

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }


}
