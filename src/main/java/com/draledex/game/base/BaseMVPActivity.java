/*
 * Abstract base for activities that pair a view with a presenter of type T. onCreate calls
 * initViews first, then applies orientation and layout, binds views, and builds the optional
 * page-state helper and the presenter. Last it calls initData, and onAfterCreate only when no
 * account is logged in. The class also implements the BaseView loading, error and empty-state
 * callbacks, hides the keyboard on outside taps, and runs an in-app purchase flow. That flow goes
 * through initPurchase, orderProduct and retryPay, with one Purchase object shared by all
 * instances.
 */
package com.draledex.game.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.draledex.game.base.view.BaseView;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.mannger.DialogUtils;
import com.draledex.game.mannger.mmpurchase.IpaInfo;
import com.draledex.game.mannger.mmpurchase.PurchaseCallback;
import com.draledex.game.mannger.mmpurchase.PurchaseListener;
import com.draledex.game.user.InfoDao;
import com.draledex.game.utils.AccountUtils;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.ImmersiveHelper;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.placeholder.PageStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public abstract class BaseMVPActivity<T extends BaseRequest> extends FragmentActivity implements BaseView {

    private static ArrayList<BaseMVPActivity> activityStack = new ArrayList<>();
    /**
     * Shared by all subclasses. It is created and initialised once, by the first initPurchase call
     * that finds it null.
     */
    public static Purchase purchase;
    /**
     * Static, so it reflects the last resume or pause of any subclass instance, not of this one in
     * particular.
     */
    public static boolean isResumed = false;
    protected Context context;
    protected T presenter;
    protected String logTag = "JP-YZS";
    private Dialog loadingDialog = null;

    public InputMethodManager inputMethodManager;

    protected BaseMVPActivity() {
    }

    @Override
    public void showNetworkError() {
        ToastUtils.show(this, "网络错误,请重试");
    }

    /**
     * onCreate calls this once to test for null and again to store the result. An override
     * therefore runs twice, and the second object becomes the presenter.
     */
    protected T createPresenter() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Needs getHelperView overridden to return a non-null view; otherwise viewHelper is never
     * built and this throws.
     */
    @Override
    public void showErrorMessage(String message) {
        if (viewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        viewHelper.showNoMain(message, this);
    }


    protected MyUserInfo getUserInfo() {
        // 获取用户信息
        return InfoDao.getInstance(this).query();
    }

    /**
     * Builds the cancelable dialog once and reuses it, showing it again only if it is hidden.
     */
    public void showLoading(String text) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this, "", false, true);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showEmptyMessage(String message) {
        if (viewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        viewHelper.showNoData(message);
    }


    /**
     * Built in onCreate only when getHelperView returns a view. showErrorMessage and
     * showEmptyMessage rely on it.
     */
    private PageStateManager viewHelper;


    protected View getHelperView() {
        return null;
    }



    /**
     * Both flags are read in onCreate only after initViews, so a subclass must set them in a field
     * initializer, its constructor or initViews for them to take effect.
     */
    protected boolean landscape = false;
    protected boolean translucentStatus = false;


    protected Handler handler = new Handler();

    public Handler getHandler() {
        return handler;
    }

    public void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    private long exitDelay = 2000;

    boolean enabled = true;
    private View contentView;

    @Override
    @TargetApi(5)
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        context = this;
        AppManager.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示 actionbar
        initViews();
        if (landscape)// 横屏
        {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
        }
        inputMethodManager = (InputMethodManager) this.getSystemService(
                Context.INPUT_METHOD_SERVICE);


        if (getLayoutId() != 0) {
            contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
            // With translucentStatus the helper makes the status bar translucent; otherwise the
            // content view fits the system windows.
            if (translucentStatus) {
                ImmersiveHelper.getInstance(this).setTranslucent();
            } else {
                contentView.setFitsSystemWindows(true);
            }
            setContentView(contentView);

        }

        ButterKnife.bind(this);

        if (getHelperView() != null) {
            viewHelper = new PageStateManager(getHelperView());
        }
        if (createPresenter() != null) {
            presenter = createPresenter();
        }
        initData();
        // onAfterCreate runs only when AccountUtils reports no logged-in account.
        if (!AccountUtils.isLoggedIn(this)) {
            onAfterCreate();
        }
    }

    protected void onAfterCreate() {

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
        isResumed = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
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
        // An IllegalArgumentException from the framework handler is swallowed. This method always
        // returns false whatever super decided.
        try {
            super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {

        }

        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        /**
         * 点击空白区域 自动隐藏软件盘
         */
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, event)) {
                assert v != null;
                hideKeyboard(v.getWindowToken());
            }
        }
        // The result of super is discarded, and any IllegalArgumentException it throws is
        // swallowed, so this always returns false to its caller.
        try {
            super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {

        }

        return false;
    }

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

    protected void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Returns early when there is no decor view or it has no window token. Otherwise it forces the
     * keyboard up and then hides it, printing any exception.
     */
    protected void resetInputMethod() {
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            if (view.getWindowToken() == null) {
                return;
            }
        } else {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes this activity from AppManager after the default back handling.
        AppManager.getInstance().removeActivity(this);
    }

    /**
     * 设置全屏
     */
    protected void setFullScreen() {
        // API 19 and above hides the navigation bar in sticky immersive mode; API 11 and below is
        // left untouched.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19)
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        else if (Build.VERSION.SDK_INT >= 19) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }


    private PurchaseListener payListener;
    private IpaInfo ipaInfo;

    /**
     * Stores ipaInfo and makes the listener once. The first call, when purchase is null, only sets
     * the app id and key and initialises the SDK, placing no order. Later calls show the loading
     * dialog and order right away. Exceptions are printed, not rethrown.
     */
    protected void initPurchase(IpaInfo ipaInfo) {
        this.ipaInfo = ipaInfo;
        if (payListener == null) {
            PurchaseCallback callback = new PurchaseCallback(this);
            payListener = new PurchaseListener(this, callback);
        }
        if (purchase == null) {
            purchase = Purchase.getInstance();
            try {
                purchase.setAppInfo(ipaInfo.mmpay_appId, ipaInfo.mmpay_appKey);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                purchase.init(this, payListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showLoading("");
            orderProduct(this, payListener);
        }
    }

    /**
     * Hides the loading dialog and places the order again with the stored ipaInfo and listener.
     */
    public void retryPay(String msg) {
        hideLoading();
        orderProduct(this, payListener);
    }


    /**
     * Orders ipaInfo's product with a fresh 64-character random string, quantity 1 and ipaInfo's
     * order id, always through payListener. It needs initPurchase to have run; otherwise the
     * exception is printed and no order is placed.
     */
    public void orderProduct(Context pContext, OnPurchaseListener inListener) {
        try {
            purchase.order(pContext, ipaInfo.mmpay_code,
                    randomString(64), 1,
                    ipaInfo.mmpay_order_id,
                    false, payListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each character is drawn independently from 36 letters and digits, so a length of 64 yields
     * 64 characters.
     */
    private String randomString(int length) {
        Random randGen = new Random();
        StringBuffer buffer = new StringBuffer();
        String charset = "abcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < length; i++) {
            int num = randGen.nextInt(charset.length());
            buffer.append(charset.charAt(num));
        }

        return buffer.toString();

    }
    /**
     * Needs ipaInfo set by initPurchase before it is called.
     */
    public void putOrderParams(HashMap<String, String> params){
        params.put("mmpay_order_id", ipaInfo.mmpay_order_id);
        LogUtil.debug("yzs", "sms---->report");
    }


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
