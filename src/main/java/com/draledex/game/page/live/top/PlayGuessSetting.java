/*
 * Shows a centered overlay form for creating up to three guesses, each with a content field and
 * two side fields named just and against. The check methods validate the form. saveGuesses() turns
 * each filled item into a CreationGuessBean appended to the public guessList, and clearGuesses()
 * empties that list. These methods touch no window state, so they can run while the form is shown.
 * show() and dismiss() add and remove this view through the WindowManager obtained in the
 * constructor. A configuration change makes the window fill the display and sizes guessLayout by
 * orientation.
 */
package com.draledex.game.page.live.top;

import android.content.Context;
import android.content.res.Configuration;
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
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.guess.CreationGuessBean;

import java.util.ArrayList;

/**
 *有人式转屏悬浮窗竞猜设置
 */

public class PlayGuessSetting extends LinearLayout{

    /**
     * Pixel size given to guessLayout on a switch to landscape; this class reads these fields but
     * never assigns them, so they keep whatever other code set, or 0.
     */
    int landscapeWidth, landscapeHeight;

    DisplayMetrics displayMetrics;
    View rootView;
    /**
     * Constructor context, kept for the toasts shown by the check methods.
     */
    Context context;

    /**
     * Grows by one bean per filled item on each saveGuesses() call and is only emptied by
     * clearGuesses(), so saving twice without clearing lists the same items twice.
     */
    public ArrayList<CreationGuessBean> guessList = new ArrayList<>();
    /**
     * Last bean created by saveGuesses(); it keeps its old value when no item has content.
     */
    public CreationGuessBean currentGuess;
    public TextView okText;

    public LinearLayout guessLayout;
    public ImageView dismissIcon;
    public LinearLayout item1Layout,item2Layout,item3Layout;

    public EditText item1ContentEdit;
    public EditText item1JustEdit,item1AgainstEdit;
    public EditText item2ContentEdit;
    public EditText item2JustEdit,item2AgainstEdit;
    public EditText item3ContentEdit;
    public EditText item3JustEdit,item3AgainstEdit;



    public PlayGuessSetting(Context context) {
        super(context);
        this.context = context;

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
        // Fresh screen size from the default display, used below as guessLayout's portrait size,
        // e.g. 1080 by 2340 px.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        int mCurrentx = layoutParams.x;
        int mCurrenty = layoutParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                layoutParams.x = mCurrentx;
                layoutParams.y = mCurrenty;
                // In both branches the window takes the whole display; only guessLayout's size
                // depends on the orientation.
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

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        // An overlay window (phone type before Android 8), which needs the overlay permission
        // before show() is called.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER|Gravity.CENTER;
        layoutParams.format = PixelFormat.RGBA_8888;

        View contentView = createContentView(context);
        addView(contentView);
    }

    private View createContentView(final Context context) {
        // Inflated without a parent, so the XML root's layout_* attributes are not applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.popwindow_setting_guess_play, null);

        guessLayout = (LinearLayout) rootView.findViewById(R.id.ll_guess);

        dismissIcon = (ImageView) rootView.findViewById(R.id.iv_dismiss);

        item1ContentEdit = (EditText) rootView.findViewById(R.id.et_item1_content);
        item1JustEdit = (EditText) rootView.findViewById(R.id.et_item1_just);
        item1AgainstEdit = (EditText) rootView.findViewById(R.id.et_item1_against);

        item2ContentEdit = (EditText) rootView.findViewById(R.id.et_item2_content);
        item2JustEdit = (EditText) rootView.findViewById(R.id.et_item2_just);
        item2AgainstEdit = (EditText) rootView.findViewById(R.id.et_item2_against);

        item3ContentEdit = (EditText) rootView.findViewById(R.id.et_item3_content);
        item3JustEdit = (EditText) rootView.findViewById(R.id.et_item3_just);
        item3AgainstEdit = (EditText) rootView.findViewById(R.id.et_item3_against);

        okText = (TextView) rootView.findViewById(R.id.tv_ok);

        item1Layout = (LinearLayout) rootView.findViewById(R.id.ll_item1);


        item2Layout = (LinearLayout) rootView.findViewById(R.id.ll_item2);


        item3Layout = (LinearLayout) rootView.findViewById(R.id.ll_item3);


        // Only the dismiss icon gets a listener here; okText gets none from this class, so running
        // the checks and saving is left to whoever sets one.
        dismissIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        return rootView;
    }

    public void saveGuesses() {
        // An item counts only when its content is non-empty; its side fields are copied even when
        // empty, so checkAll() must pass first to keep half-filled items out.
        if(!TextUtils.isEmpty(item1ContentEdit.getText().toString())) {
            // Array order is {just, against}: content "Win?" with sides "yes" and "no" gives title
            // "Win?" and detail {"yes", "no"}.
            String[] item1 = new String[]{item1JustEdit.getText().toString(), item1AgainstEdit.getText().toString()};
            // A new bean for each item, so list entries are distinct objects while currentGuess
            // follows the latest one.
            currentGuess = new CreationGuessBean();
            currentGuess.setTitle(item1ContentEdit.getText().toString());
            currentGuess.setDetailTitle(item1);
            guessList.add(currentGuess);
        }
        if(!TextUtils.isEmpty(item2ContentEdit.getText().toString())) {
            String[] item2 = new String[] {item2JustEdit.getText().toString(),item2AgainstEdit.getText().toString()};
            currentGuess = new CreationGuessBean();
            currentGuess.setTitle(item2ContentEdit.getText().toString());
            currentGuess.setDetailTitle(item2);
            guessList.add(currentGuess);
        }
        if(!TextUtils.isEmpty(item3ContentEdit.getText().toString())) {
            String [] item3 = new String[]{item3JustEdit.getText().toString(), item3AgainstEdit.getText().toString()};
            currentGuess = new CreationGuessBean();
            currentGuess.setTitle(item3ContentEdit.getText().toString());
            currentGuess.setDetailTitle(item3);
            guessList.add(currentGuess);
        }
    }
    /**
     * An item with empty content is valid whatever its sides hold; with content, both sides must
     * be non-empty, otherwise a toast shows and false is returned.
     */
    public boolean checkItem1() {
        boolean valid = true;
        if(!TextUtils.isEmpty(item1ContentEdit.getText().toString())) {
            // The test is on length only, so a side made of spaces counts as filled.
            if(TextUtils.isEmpty(item1JustEdit.getText().toString()) || TextUtils.isEmpty(item1AgainstEdit.getText().toString())) {
                valid = false;
                ToastUtils.show(context,"请填写完整胜利条件");
            }

        }
        return valid;
    }
    /**
     * Same rule as checkItem1, applied to item 2's fields.
     */
    public boolean checkItem2() {
        boolean valid = true;
        if(!TextUtils.isEmpty(item2ContentEdit.getText().toString())) {
            if(TextUtils.isEmpty(item2JustEdit.getText().toString()) || TextUtils.isEmpty(item2AgainstEdit.getText().toString())) {
                valid = false;
                ToastUtils.show(context,"请填写完整胜利条件");
            }

        }
        return valid;
    }
    /**
     * Same rule as checkItem1, applied to item 3's fields.
     */
    public boolean checkItem3() {
        boolean valid = true;
        if(!TextUtils.isEmpty(item3ContentEdit.getText().toString())) {
            if(TextUtils.isEmpty(item3JustEdit.getText().toString()) || TextUtils.isEmpty(item3AgainstEdit.getText().toString())) {
                valid = false;
                ToastUtils.show(context,"请填写完整胜利条件");
            }

        }
        return valid;
    }
    public boolean checkAll() {
        boolean flag = true;
        // The || short-circuits, so items are checked in the order 1, 3, 2 and the first failure
        // skips the rest; with items 1 and 2 both incomplete, only item 1 is checked.
        if(!checkItem1() || !checkItem3() || !checkItem2()) {
            flag = false;
            ToastUtils.show(context,"请填写完整胜利条件");

        }
        return flag;
    }
    /**
     * Only the list is emptied; the edit fields and currentGuess keep their values.
     */
    public void clearGuesses() {
        guessList.clear();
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
