/*
 * Builds the app's dialogs: a loading dialog that the caller must show, and three dialogs that are
 * shown before being returned (a quantity picker for recharging, a success notice and a text
 * prompt). The picker and the prompt do not act on the input themselves. Each attaches the
 * caller's click listener to its submit button and stores the quantity TextView or the EditText in
 * that button's tag, so the listener reads the value through getTag(). Paths that finish an
 * Activity or read display metrics cast the context to Activity, so the context must be one.
 */
package com.draledex.game.mannger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.base.TranslucentDialog;

/**
 * Description 对话框
*/

public class DialogUtils {

    /**
     * 菊花加载对话框
     */
    public static Dialog createLoadingDialog(final Context context, String msg, boolean isFullScreen, boolean cancelTouch) {
        // Unlike the other methods here, this one never calls show(), so the dialog stays hidden
        // until the caller shows it.
        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle_up);
        // 设置点击外部不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_loading);
        // Outside touches are already blocked above, so cancelTouch decides only whether the back
        // key can cancel the loader.
        dialog.setCancelable(cancelTouch);
        if (isFullScreen) {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Full-screen mode sizes the window to the display's pixel width and height, and the
            // context must be an Activity or the cast below throws ClassCastException.
            DisplayMetrics d = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕宽度

            lp.width = d.widthPixels; // 宽度
            lp.height = d.heightPixels; // 高度
            dialogWindow.setAttributes(lp);
            // In full-screen mode the layout's v_dialog_activity_finish view closes both the
            // dialog and its Activity, so tapping it leaves the screen instead of only hiding the
            // loader.
            View view = dialog.findViewById(R.id.v_dialog_activity_finish);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((Activity) context).finish();
                }
            });
        }
        // The message is set after the full-screen branch, so it shows in both modes.
        TextView textView = (TextView) dialog.findViewById(R.id.tv_process);
        textView.setText(msg);
        return dialog;
    }



    /**
     * 充值对话框
     */
    public static Dialog createRechargeDialog(Activity activity,  String username, View.OnClickListener listener) {

        final Dialog dialog = TranslucentDialog.create(activity, R.layout.dialog_recharge_chongzhi);

        // The quantity lives only as text in numberView: both buttons parse it, change it and
        // write it back.
        final TextView numberView = (TextView) dialog.findViewById(R.id.tv_menu_pop_num);

        // 减号
        ImageView jianView = (ImageView) dialog.findViewById(R.id.iv_menu_pop_jian);
        jianView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String numberStr = numberView.getText().toString();
                // If the text does not parse, number stays 1 and the minus button does nothing;
                // for example "3" becomes "2" and "1" stays "1".
                int number = 1;
                try {
                    number = Integer.parseInt(numberStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (number != 1) {
                    numberView.setText((number - 1) + "");
                }

            }
        });

        // 加号
        ImageView jiaView = (ImageView) dialog.findViewById(R.id.iv_menu_pop_jia);
        jiaView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String numberStr = numberView.getText().toString();
                int number = 1;
                try {
                    number = Integer.parseInt(numberStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The plus button stops at 99: "98" becomes "99" and "99" stays. Text that does
                // not parse counts as 1 and becomes "2".
                if (number < 99) {
                    numberView.setText((number + 1) + "");
                }
            }
        });
        TextView headerView = (TextView) dialog.findViewById(R.id.tv_common_info);

        TextView cancelView = (TextView) dialog.findViewById(R.id.tv_gobcak);
        // Cancel only dismisses the dialog; the caller's listener is not called.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView submitView = (TextView) dialog.findViewById(R.id.btn_recharge_submit);
        // The listener receives the submit view as its argument, and nothing here dismisses the
        // dialog, so the listener must do that when it is done.
        submitView.setOnClickListener(listener);
        // 把数量控件传递过去，用以获取充值数量
        submitView.setTag(numberView);
        dialog.show();
        return dialog;
    }

    /**
     * 充值成功
     */
    public static Dialog createCompleteDialog(final Context context, final boolean isFinishActivity) {
        final Dialog dialog = TranslucentDialog.create(context, R.layout.dialog_complete_succ_two);
        // Touching outside cancels the dialog without running the close handler below, so on that
        // path the Activity is not finished even when isFinishActivity is true.
        dialog.setCanceledOnTouchOutside(true);
        TextView closeView = (TextView) dialog.findViewById(R.id.iv_first_close);
        TextView txtView = (TextView) dialog.findViewById(R.id.txt);
        // When isFinishActivity is false, the layout's own text in txt is kept.
        if(isFinishActivity) {
            txtView.setText("购买成功");
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Finishing casts the context, so isFinishActivity true needs an Activity context.
                if (isFinishActivity) {
                    ((Activity) context).finish();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * msg serves as both the label and the input hint, which becomes "请输入" followed by msg.
     */
    public static Dialog createPasswordDialog(Context context, String msg, View.OnClickListener listener) {
        final Dialog dialog = TranslucentDialog.create(context, R.layout.dialog_dh);

        TextView commonInfoView = (TextView) dialog.findViewById(R.id.tv_common_info);
        commonInfoView.setText(msg);

        ImageView button = (ImageView) dialog.findViewById(R.id.iv_first_close);
        // The layout's close icon is hidden, so the dialog offers only the submit and cancel
        // buttons.
        button.setVisibility(View.GONE);

        EditText mEtInputPassword = (EditText) dialog.findViewById(R.id.et_first_password);
        mEtInputPassword.setHint("请输入" + msg);

        TextView buttonView = (TextView) dialog.findViewById(R.id.btn_pwd_submit);
        buttonView.setOnClickListener(listener);
        // 把输入框传递过去，用以获取输入内容
        buttonView.setTag(mEtInputPassword);

        TextView cancelButton = (TextView) dialog.findViewById(R.id.btn_pwd_cancel);
        // Submit and cancel share one listener, so it must tell them apart, for example by view
        // id. Only the submit button carries the EditText tag, and neither button dismisses the
        // dialog here.
        cancelButton.setOnClickListener(listener);

        dialog.show();
        return dialog;
    }
}
