/*
 * Shows a centered overlay that presents three guess items, each with a title and two option rows
 * made of an icon and a title. The class only inflates and exposes the views: every widget is a
 * public field for other code to fill. It handles closing through the dismiss icon itself, and can
 * reset an item's two icons to the ic_wite drawable. show() and dismiss() add and remove this view
 * on the WindowManager obtained in the constructor, and each is guarded by isAttachedToWindow. On
 * a configuration change, the window is resized to the full display and guessLayout is sized by
 * orientation.
 */
package com.draledex.game.page.live.top;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.game.R;

public class PlayGuessResult extends LinearLayout{

    /**
     * Pixel size given to guessLayout on a switch to landscape; this class reads these fields but
     * never assigns them, so they keep whatever other code set, or 0.
     */
    int landscapeWidth, landscapeHeight;

    DisplayMetrics displayMetrics;
    View rootView;

    public TextView okText;

    public LinearLayout guessLayout;
    public ImageView dismissIcon;
    public LinearLayout item1Layout,item2Layout,item3Layout;
    public LinearLayout item1Btn1Layout,item1Btn2Layout;
    public LinearLayout item2Btn1Layout,item2Btn2Layout;
    public LinearLayout item3Btn1Layout,item3Btn2Layout;

    public ImageView item1Btn1Icon,item1Btn2Icon;
    public ImageView item2Btn1Icon,item2Btn2Icon;
    public ImageView item3Btn1Icon,item3Btn2Icon;

    public TextView item1Title,item2Title,item3Title;
    public TextView item1Btn1Title,item1Btn2Title;
    public TextView item2Btn1Title,item2Btn2Title;
    public TextView item3Btn1Title,item3Btn2Title;


    /**
     * Sets both option icons of item 1 to ic_wite; items 2 and 3 have matching methods.
     */
    public void resetItem1Icons() {
        item1Btn1Icon.setImageResource(R.mipmap.ic_wite);
        item1Btn2Icon.setImageResource(R.mipmap.ic_wite);
    }

    public void resetItem2Icons() {
        item2Btn1Icon.setImageResource(R.mipmap.ic_wite);
        item2Btn2Icon.setImageResource(R.mipmap.ic_wite);
    }

    public void resetItem3Icons() {
        item3Btn1Icon.setImageResource(R.mipmap.ic_wite);
        item3Btn2Icon.setImageResource(R.mipmap.ic_wite);
    }

    public PlayGuessResult(Context context) {
        super(context);

        // All view fields are set by the time the constructor returns, so they can be filled
        // before show().
        initWindow(context);
    }
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private int screenWidth;
    private int screenHeight;

    /**
     * 监听横竖屏切换
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Fresh screen size from the default display, used below as guessLayout's portrait size.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        int mCurrentx = layoutParams.x;
        int mCurrenty = layoutParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                layoutParams.x = mCurrentx;
                layoutParams.y = mCurrenty;
                // In both orientations the window itself takes the whole display, e.g. 2340 by
                // 1080 px after turning a 1080 by 2340 screen; only guessLayout's size differs by
                // branch.
                layoutParams.width = dm.widthPixels;
                layoutParams.height = dm.heightPixels;

                //竖转横
                guessLayout.getLayoutParams().width = landscapeWidth;
                guessLayout.getLayoutParams().height = landscapeHeight;
            }
            break;
            case Configuration.ORIENTATION_PORTRAIT: {
                layoutParams.x = mCurrentx;
                layoutParams.y = mCurrenty;
                layoutParams.width = dm.widthPixels;
                layoutParams.height = dm.heightPixels;

                //横转竖
                guessLayout.getLayoutParams().width = screenWidth;
                guessLayout.getLayoutParams().height = screenHeight;
            }
            break;
            default:
                break;
        }
        // The view must be attached here, because updateViewLayout throws for a view the
        // WindowManager does not hold.
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void initWindow(final Context context) {

        // The first metrics come from the context's resources, while later rotations read the
        // default display; until the first rotation the window stays WRAP_CONTENT.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        // An overlay window (phone type before Android 8), which needs the overlay permission.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // CENTER twice is just CENTER, so with WRAP_CONTENT the window is centered and sized to
        // its content.
        layoutParams.gravity = Gravity.CENTER|Gravity.CENTER;
        layoutParams.format = PixelFormat.RGBA_8888;

        View contentView = createContentView(context);
        addView(contentView);
    }

    private View createContentView(final Context context) {
        // Inflated without a parent, so the XML root's layout_* attributes are not applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.popwindow_result_guess_play, null);

        guessLayout = (LinearLayout) rootView.findViewById(R.id.ll_guess);

        dismissIcon = (ImageView) rootView.findViewById(R.id.iv_dismiss);
        okText = (TextView) rootView.findViewById(R.id.tv_ok);

        item1Layout = (LinearLayout) rootView.findViewById(R.id.ll_item1);
        item1Btn1Layout = (LinearLayout) rootView.findViewById(R.id.ll_item1_btn1);
        item1Btn2Layout = (LinearLayout) rootView.findViewById(R.id.ll_item1_btn2);

        item2Layout = (LinearLayout) rootView.findViewById(R.id.ll_item2);
        item2Btn1Layout = (LinearLayout) rootView.findViewById(R.id.ll_item2_btn1);
        item2Btn2Layout = (LinearLayout) rootView.findViewById(R.id.ll_item2_btn2);


        item3Layout = (LinearLayout) rootView.findViewById(R.id.ll_item3);
        item3Btn1Layout = (LinearLayout) rootView.findViewById(R.id.ll_item3_btn1);
        item3Btn2Layout = (LinearLayout) rootView.findViewById(R.id.ll_item3_btn2);

        item1Btn1Icon = (ImageView) rootView.findViewById(R.id.iv_item1_btn1);
        item1Btn2Icon = (ImageView) rootView.findViewById(R.id.iv_item1_btn2);

        item2Btn1Icon = (ImageView) rootView.findViewById(R.id.iv_item2_btn1);
        item2Btn2Icon = (ImageView) rootView.findViewById(R.id.iv_item2_btn2);

        item3Btn1Icon = (ImageView) rootView.findViewById(R.id.iv_item3_btn1);
        item3Btn2Icon = (ImageView) rootView.findViewById(R.id.iv_item3_btn2);

        //标题
        item1Title = (TextView) rootView.findViewById(R.id.tv_item1_title);
        item2Title = (TextView) rootView.findViewById(R.id.tv_item2_title);
        item3Title = (TextView) rootView.findViewById(R.id.tv_item3_title);

        item1Btn1Title = (TextView) rootView.findViewById(R.id.tv_item1_btn1_title);
        item1Btn2Title = (TextView) rootView.findViewById(R.id.tv_item1_btn2_title);

        item2Btn1Title = (TextView) rootView.findViewById(R.id.tv_item2_btn1_title);
        item2Btn2Title = (TextView) rootView.findViewById(R.id.tv_item2_btn2_title);

        item3Btn1Title = (TextView) rootView.findViewById(R.id.tv_item3_btn1_title);
        item3Btn2Title = (TextView) rootView.findViewById(R.id.tv_item3_btn2_title);
        // Only the dismiss icon gets a listener here; okText and the option rows get none from
        // this class.
        dismissIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        return rootView;
    }
    public void show() {
        // Guarded because adding an already attached view makes WindowManager throw; a second
        // show() only logs.
        if (!isAttachedToWindow()) {
            windowManager.addView(this, layoutParams);
        }
        Log.i("zqk","显示");
    }
    public void dismiss() {
        // Guarded so that a second dismiss(), or one called before show(), does nothing.
        if (isAttachedToWindow()) {
            windowManager.removeView(this);
        }
    }
}
