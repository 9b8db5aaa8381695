/*
 * Focusable overlay where the user types a rule and confirms it. Confirm reports "create", the
 * fight way and the rule text to liveTopView and closes; when the text is empty it shows a toast
 * and stays open instead. notFocusable is cleared before any addToWindow so the window can take
 * key input for the EditText. The zuan option only shows a toast, so fightWay can only hold "1".
 */
package com.draledex.game.page.live.newtop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.utils.ToastUtils;

public class FloatBattleView extends BaseFloatingView {
    public FloatBattleView(Context context, int layoutId, final LiveTopView liveTopView) {
        super(context);
        notFocusable =false;
        inflate(context, layoutId, this);
        layout = (LinearLayout) findViewById(R.id.yuezhan_layou);
        ruleEdit = (EditText) findViewById(R.id.float_ed_text);
        dismissLayout = (RelativeLayout) findViewById(R.id.dismiss);
        confirmView = (TextView) findViewById(R.id.ok_imag);
        punishRadio = (ImageView) findViewById(R.id.fight_way_punish);
        zuanRadio = (ImageView) findViewById(R.id.fight_way_zuan);

        punishRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fightWay = "1";
                // Shows the choice by swapping on and off backgrounds between the two radio
                // images.
                punishRadio.setBackgroundResource(R.mipmap.btn_radio_on);
                zuanRadio.setBackgroundResource(R.mipmap.btn_radio_off);
            }
        });
        zuanRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(context, "暂缓开通");
            }
        });
        dismissLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty treats only a zero-length string as empty, so a rule of just spaces is
                // accepted.
                if (TextUtils.isEmpty(ruleEdit.getText().toString())) {
                    ToastUtils.show(context, "规则不能为空");
                } else {
                    liveTopView.showRoomInfo("create",fightWay,ruleEdit.getText().toString());
                    hide();
                }
            }
        });
    }

    private boolean shown = false;
    public EditText ruleEdit;
    public TextView confirmView;
    public ImageView punishRadio, zuanRadio;
    public final int  maxRuleLength =950;
    private String fightWay = "1";
    RelativeLayout dismissLayout;
    LinearLayout layout;

    public void hide() {
        // shown is never set true in this class, so the window token check is what lets hide
        // remove an attached view.
        if (shown || getWindowToken() != null)
            super.removeFromWindow();
        shown = false;
    }
}
