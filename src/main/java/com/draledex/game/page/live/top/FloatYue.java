/*
 * Shows a centered overlay dialog where the user types a rule and picks a punishment option, then
 * reports the choice by broadcast. The constructor reads screen metrics, builds the overlay
 * LayoutParams and inflates the content. show() and dismiss() then add and remove this view
 * through the same WindowManager, and each is guarded by isAttachedToWindow so a repeated call
 * does nothing. Confirming with a non-empty rule sends an Intent with action "live" through the
 * constructor context, carrying res_code, punishType and the rule text, and then closes the
 * dialog.
 */
package com.draledex.game.page.live.top;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.utils.ToastUtils;

public class FloatYue extends LinearLayout {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private int screenWidth;
    private int screenHeight;

    View rootView;
    public  ImageView punishIcon;
    public ImageView zuanIcon;
    /**
     * Sent unchanged as the "res_code" extra of every confirm broadcast.
     */
    public final int resCode = 950;
    LinearLayout yuezhanLayout;
    public EditText ruleInput;
    RelativeLayout dismissLayout;
    public TextView okView;
    /**
     * Only the punish option's click writes this, and always with "1", so the broadcast carries
     * "1" whichever option is tapped.
     */
    private String punishType = "1";
    /**
     * The same context passed to the constructor; the confirm handler sends its broadcast through
     * it.
     */
    Context hostContext;
    private String  yueTag;
    public FloatYue(Context context,String yueType) {
        super(context);
        yueTag =yueType;
        hostContext = context;
        setupWindow(context);
    }

    private void setupWindow(final Context context) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        // An overlay window (TYPE_SYSTEM_ALERT before Android 8) sits above other apps, so the host
        // needs the overlay permission before show() is called.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Both operands are CENTER, so the window is centered on screen and, with WRAP_CONTENT,
        // sized to the inflated layout.
        layoutParams.gravity = Gravity.CENTER|Gravity.CENTER;
        layoutParams.format = PixelFormat.RGBA_8888;

        View contentView = createContentView(context);
        addView(contentView);

    }


    private View createContentView(final Context context) {
        // Inflated with no parent, so the layout's root layout_* attributes are not applied; the
        // view is then added to this LinearLayout with default params.
        rootView = LayoutInflater.from(context).inflate(R.layout.float_yuezhan, null);
        yuezhanLayout = (LinearLayout)rootView.findViewById(R.id.yuezhan_layou);
        ruleInput = (EditText) rootView.findViewById(R.id.float_ed_text);
        dismissLayout = (RelativeLayout) rootView.findViewById(R.id.dismiss);
        okView = (TextView) rootView.findViewById(R.id.ok_imag);
        punishIcon = (ImageView) rootView.findViewById(R.id.fight_way_punish);
        zuanIcon = (ImageView) rootView.findViewById(R.id.fight_way_zuan);
        punishIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                punishType = "1";
                punishIcon.setBackgroundResource(R.mipmap.btn_radio_on);
                zuanIcon.setBackgroundResource(R.mipmap.btn_radio_off);
            }
        });

        // Tapping this option only shows a toast; it changes neither punishType nor the radio
        // images.
        zuanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(context,"暂缓开通");
            }
        });
        dismissLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is on length only, so a rule made of spaces passes and is broadcast
                // exactly as typed.
                if(TextUtils.isEmpty(ruleInput.getText().toString()))
                    ToastUtils.show(context,"规则不能为空");
                else {
                    //发广播
                    Intent intent = new Intent();
                    intent.setAction("live");
                    intent.putExtra("res_code", resCode);
                    intent.putExtra("punishType",punishType);
                    intent.putExtra("et_guize",ruleInput.getText().toString());
                    // Only the action addresses this intent, so any receiver registered for "live"
                    // gets it; the dialog closes only after the broadcast is sent.
                    hostContext.sendBroadcast(intent);

                    dismiss();
                }
            }
        });
        return rootView;
    }

    public void show() {
        if (!isAttachedToWindow()) {
            // Guarded because adding a view that is already attached makes WindowManager throw.
            windowManager.addView(this, layoutParams);
        }
        Log.i("zqk","显示");
    }
    public void dismiss() {
        if (isAttachedToWindow()) {
            // Removing a view that is not attached would throw, hence the check; afterwards show()
            // can add the view again.
            windowManager.removeView(this);
        }

    }


}
