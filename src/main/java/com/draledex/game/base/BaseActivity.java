/*
 * Abstract base for the portrait, title-less activities. Its onCreate runs in a fixed order: it
 * sets the window flags, registers the activity with AppManager, inflates and binds the layout,
 * then calls the subclass hooks. The two touch overrides share one job. They close the soft
 * keyboard when a tap lands outside the focused EditText, or when a tap reaches the activity
 * without any view consuming it.
 */
package com.draledex.game.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.draledex.game.R;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.StatusBarTint;
import com.draledex.game.utils.ToastUtils;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity {

    private static ArrayList<BaseActivity> activityStack = new ArrayList<>();
    public InputMethodManager inputMethodManager;
    protected Handler handler = new Handler();
    private long exitDelay = 2000;

    boolean enabled = true;
    private View contentView;

    protected BaseActivity() {
    }

    protected void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    @TargetApi(5)
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for as long as this activity's window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Adds every subclass instance to AppManager as it is created.
        AppManager.getInstance().addActivity(this);
        // A window feature must be requested before setContentView adds content, so this call
        // stays above the inflation step.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示 actionbar
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // A layout id of 0 means no content view is set here, and bind then finds no views.
        if (getLayoutId() != 0) {
            contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
            contentView.setFitsSystemWindows(true);
            setContentView(contentView);
        }
        ButterKnife.bind(this);
        // initViews runs after the layout is set and bound, so subclasses may use their views
        // there; setStatusBarColor follows it, so an override may touch views initViews found.
        initViews();
        setStatusBarColor();
        initData();
    }

    /**
     * Only tints on API 19 (KITKAT) and above; on older versions the status bar is left unchanged.
     * Subclasses may override this to change the colour or skip the tint.
     */
    protected void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarTint tintManager = new StatusBarTint(this);
            tintManager.setTranslucent(false);
            tintManager.setTintColor(R.color.colorPrimaryDark);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /**
         * 点击空白区域 自动隐藏软件盘
         */
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                assert v != null;
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false unless v is an EditText. The comparisons are strict, so a touch exactly on an
     * edge counts as outside. Example: a field at left 100, top 200, width 300, height 50 spans x
     * 100–400 and y 200–250. A touch at (150, 220) gives false, and a touch at (50, 220) gives
     * true.
     */
    protected boolean isTouchOutside(View v, MotionEvent event) {
        boolean isOutSide = false;
        if (v != null && (v instanceof EditText)) {
            int leftTop[] = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            isOutSide = !((event.getX() > left) && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return isOutSide;
    }

    /**
     * A null token, such as a view not yet attached to a window, does nothing.
     */
    protected void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Called last in onCreate, after initViews and setStatusBarColor, so views and the tint are
     * already in place.
     */
    protected abstract void initData();

    /**
     * 初始化界面控件
     */
    protected abstract void initViews();

    /**
     * 获取Layout的id
     *
     * @return layout的id
     */
    protected abstract int getLayoutId();

}
