/*
 * Runs a login screen that signs the user in either with a phone number and SMS code or through
 * the Wechat, SinaWeibo or QQ platforms via ShareSDK. initData first clears any earlier session:
 * IM logout, an empty token and deleted local user records. Both paths send a "login" request
 * through LoginPresenter. onLoginSuccess then signs into the Tencent IM SDK with this activity as
 * callback, onSuccess joins the global group and requests "base_game", and onGameListLoaded opens
 * MainFragmentActivity and finishes. The SMS countdown lives in the countdown field, which a Timer
 * thread writes and uiHandler and mobileWatcher read on the main thread.
 */
package com.draledex.game.page.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.draledex.game.R;
import com.draledex.game.base.BaseApplication;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.mannger.im2.TimAccount;
import com.draledex.game.mannger.im.group.TimGroupManager;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.user.InfoDao;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.mob.MobSDK;
import com.tencent.imsdk.TIMCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is three listeners at once. ShareSDK results arrive in onComplete,
 * onError(Platform, ...) and onCancel. Presenter results arrive in the LoginView methods. IM login
 * results arrive in onError(int, String) and onSuccess.
 */
public class LoginActivityOld extends BaseMVPActivity implements PlatformActionListener, LoginView, TIMCallBack {
    @Override
    protected BaseRequest createPresenter() {
        // Delegates to getPresenter, so both routes yield the one LoginPresenter kept in
        // presenter.
        return getPresenter();
    }

    @BindView(R.id.et_sms_code)
    EditText et_code;
    @BindView(R.id.code_btn)
    TextView send_code;
    @BindView(R.id.login_protocol)
    TextView login_protocol;
    @BindView(R.id.et_login_phone)
    EditText et_mobile;
    @BindView(R.id.login_btn)
    TextView submit_btn;
    @BindView(R.id.imag_sharelogin_sj)
    TextView imag_sharelogin_sj;
    @BindView(R.id.tmlogin_name)
    TextView tmlogin_name;
    @BindView(R.id.layou_sharelogin)
    LinearLayout layou_sharelogin;
    @BindView(R.id.tmlogin_title)
    LinearLayout tmlogin_title;
    @BindView(R.id.login_wx)
    ImageView login_wx;
    @BindView(R.id.login_wb)
    ImageView login_wb;
    @BindView(R.id.login_qq)
    ImageView login_qq;
    /**
     * Replaced on each startCountdown; cancelled when the count drops below zero or in onDestroy.
     */
    private Timer timer;
    /**
     * -1 means no countdown is running. startCountdown sets it to 60 and the Timer thread counts
     * it down to -1, and mobileWatcher makes the code button clickable only while it is below
     * zero.
     */
    private int countdown = -1;
    /**
     * Starts at creation time, so the two-second window in onKeyDown is measured from when the
     * screen opened until the first back press updates it.
     */
    private long lastBackPressTime = System.currentTimeMillis();
    private Integer smsSendCount = 0;
    /**
     * Set in onLoginSuccess and read at once for the IM credentials; initData clears it.
     */
    private MyUserInfo userInfo;
    private int loginStep = 1;

    @OnClick(R.id.tmlogin_title)
    void clickback(View view) {
        // Hides the panel that clickphone shows, after calling resetInputMethod.
        resetInputMethod();
        layou_sharelogin.setVisibility(View.GONE);
    }

    @OnClick(R.id.login_protocol)
    void clickprotocol(View view) {
        // Opens the agreement page in WebActivity with a title and the "protocol" tag.
        WebActivity.start(this, "用户协议", "http://web.example/agreement.html", "protocol");
    }

    @OnClick(R.id.imag_sharelogin_sj)
    void clickphone(View view) {
        layou_sharelogin.setVisibility(View.VISIBLE);
    }

    /**
     * Both fields must be non-empty. Phone login sends account_type "1"; the third-party path in
     * uiHandler sends "3" to "5".
     */
    @OnClick(R.id.login_btn)
    void clickLogin(View view) {
        // Emptiness is checked on the untrimmed text while the sent values are trimmed, so an
        // input of only spaces passes this check and goes out as an empty string.
        if (TextUtils.isEmpty(et_mobile.getText().toString())) {
            showToast("请输入手机号");
        } else if (TextUtils.isEmpty(et_code.getText().toString())) {
            showToast("请输入验证码");
        } else {
            // Loading stays up until showMessage, showError, the IM onError or onGameListLoaded
            // hides it.
            showLoading("");
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_phone", "account_type", "actcode"}, new String[]{et_mobile.getText().toString().trim(), "1", et_code.getText().toString().trim()}), "login");
        }
    }

    /**
     * The button is disabled and the countdown started before the request goes out, so a second
     * tap cannot ask for another code. Case 2 of uiHandler re-enables it once the countdown ends,
     * whatever the request returned.
     */
    @OnClick(R.id.code_btn)
    void clicksms(View view) {
        if (TextUtils.isEmpty(et_mobile.getText().toString())) {
            showToast("请输入手机号");
        } else {
            send_code.setClickable(false);
            startCountdown();
            showLoading("");
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_phone"}, new String[]{et_mobile.getText().toString().trim()}), "actcode");
        }
    }

    @OnClick(R.id.login_qq)
    void clickQQ(View view) {
        // All three platform buttons stay disabled until onComplete, onError or onCancel turns
        // them back on, so a second platform cannot be tapped while one authorization is pending.
        login_wx.setClickable(false);
        login_wb.setClickable(false);
        login_qq.setClickable(false);
        showLoading("");
        MobSDK.init(this);
        Platform plat = ShareSDK.getPlatform(QQ.NAME);
        plat.SSOSetting(false);
        plat.setPlatformActionListener(LoginActivityOld.this);
        // authorize and showUser(null) start the platform flow, and its outcome reaches this
        // activity through the PlatformActionListener set above.
        plat.authorize();
        plat.showUser(null);
    }

    @OnClick(R.id.login_wb)
    void clickWB(View view) {
        login_wx.setClickable(false);
        login_wb.setClickable(false);
        login_qq.setClickable(false);
        showLoading("");
        // Same steps as clickQQ, but without calling MobSDK.init here.
        Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        plat.SSOSetting(false);
        plat.setPlatformActionListener(LoginActivityOld.this);
        plat.authorize();
        plat.showUser(null);
    }

    @OnClick(R.id.login_wx)
    void clickWX(View view) {
        login_wx.setClickable(false);
        login_wb.setClickable(false);
        login_qq.setClickable(false);
        showLoading("");
        MobSDK.init(this);
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        plat.SSOSetting(false);
        plat.setPlatformActionListener(LoginActivityOld.this);
        plat.authorize();
        plat.showUser(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sharelogin;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // ADJUST_PAN pans the window to keep the focused field visible instead of resizing it, and
        // STATE_HIDDEN keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        tmlogin_name.setText("手机登录");
        // submitWatcher styles the login button from the code field, and mobileWatcher styles the
        // code button from the phone field.
        et_code.addTextChangedListener(submitWatcher);
        et_mobile.addTextChangedListener(mobileWatcher);
        userInfo = null;
        // The logout result is ignored. Together with the empty token and the deleted InfoDao
        // records, each run of initData leaves no earlier login behind.
        TimAccount.logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {
            }
        });
        BaseApplication.getInstance().updateToken("");
        InfoDao.getInstance(this).deleteAll();
    }

    @Override
    public void onLoginSuccess(MyUserInfo info) {
        this.userInfo = info;
        // Passing this makes onSuccess or onError(int, String) below the next step.
        TimAccount.login(userInfo.cloud_user_id, userInfo.user_sign, this);
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void setNoMore() {
    }

    @Override
    public void appendData(List data) {
    }

    @Override
    public void setData(List mData) {
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onGameListLoaded() {
        // Last step of the login chain: it replaces this screen with the main screen.
        hideLoading();
        MainFragmentActivity.start(this);
        finish();
    }

    /**
     * Only the code field decides whether the login button is clickable; an empty phone number is
     * caught in clickLogin.
     */
    private TextWatcher submitWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @SuppressLint({"NewApi", "ResourceAsColor"})
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                submit_btn.setBackground(getResources().getDrawable(R.drawable.bg_login_hui));
                submit_btn.setTextColor(getResources().getColor(R.color.hui));
                submit_btn.setClickable(false);
            } else {
                submit_btn.setTextColor(getResources().getColor(R.color.white));
                submit_btn.setBackground(getResources().getDrawable(R.drawable.bg_login_red));
                submit_btn.setClickable(true);
            }
        }
    };
    private TextWatcher mobileWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @SuppressLint({"NewApi", "ResourceAsColor"})
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                send_code.setTextColor(getResources().getColor(R.color.hui));
                send_code.setBackground(getResources().getDrawable(R.drawable.bg_login_yzm_hui));
                send_code.setClickable(false);
            } else {
                send_code.setTextColor(getResources().getColor(R.color.xred));
                send_code.setBackground(getResources().getDrawable(R.drawable.bg_login_yzm_red));
                // While a countdown runs (countdown >= 0), retyping the number restyles the button
                // but keeps it unclickable.
                send_code.setClickable(countdown < 0);
            }
        }
    };

    // 启动倒计时：
    private void startCountdown() {
        // The timer ticks every second after a one-second delay, so the first tick turns 60 into
        // 59. The reset message (what = 2) goes out on the tick that reaches -1, about 61 seconds
        // after start. Views are updated through uiHandler because this runs on the Timer thread.
        countdown = 60;
        timer = new Timer();
        // The task runs on the Timer's own thread, so it only changes countdown and posts messages
        // instead of touching views.
        timer.schedule(new TimerTask() {
            public void run() {
                countdown--;
                Message msg1 = new Message();
                msg1.what = 1;
                uiHandler.sendMessage(msg1);
                if (countdown < 0) {
                    timer.cancel();
                    Message msg2 = new Message();
                    msg2.what = 2;
                    uiHandler.sendMessage(msg2);
                }
            }
        }, 1000, 1000);
    }

    /**
     * The field is created while the activity is constructed, so the no-argument Handler is tied
     * to the main thread's looper. Messages that arrive once the activity is finishing are
     * dropped.
     */
    public Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    case 1:
                        // countdown is read when the message is handled, not when it was sent, so
                        // the label shows the current value; the first tick shows 59.
                        send_code.setText("重新发送(" + countdown + ")");
                        break;
                    case 2:
                        send_code.setText("获取验证码");
                        // By now countdown is -1, which also lets mobileWatcher enable the button
                        // after later edits.
                        send_code.setClickable(true);
                        break;
                    case 3:
                        Platform plat = (Platform) msg.obj;
                        String type = null;
                        String icon = null;
                        if (plat.getName().equals(Wechat.NAME)) {
                            // Types "3", "4" and "5" stand for Wechat, SinaWeibo and QQ. Only the
                            // first two pass an icon, so QQ sends a null userIcon.
                            type = "3";
                            String imagePath = plat.getDb().getUserIcon();
                            icon = imagePath;
                        } else if (plat.getName().equals(SinaWeibo.NAME)) {
                            type = "4";
                            String imagePath = plat.getDb().getUserIcon();
                            icon = imagePath;
                        } else if (plat.getName().equals(QQ.NAME)) {
                            type = "5";
                        }
                        // For any other platform no request is sent.
                        if (!TextUtils.isEmpty(type)) {
                            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"account", "account_type", "userNick", "userIcon"}, new String[]{plat.getDb().getUserId(), type, plat.getDb().getUserName(), icon}), "login");
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void showError(String message) {
        hideLoading();
        showToast(message);
    }

    /**
     * Creates the LoginPresenter on first use and returns the same one afterwards.
     */
    protected LoginPresenter getPresenter() {
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        return (LoginPresenter) presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer thread so it no longer posts to uiHandler after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The search key is consumed and does nothing.
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back first closes the open panel. Otherwise, a press more than 2000 ms after the
                // last recorded one only shows a toast and records its time, and a press within
                // 2000 ms exits the app. Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms
                // show the toast twice.
                if (layou_sharelogin.getVisibility() == View.VISIBLE) {
                    layou_sharelogin.setVisibility(View.GONE);
                } else if (System.currentTimeMillis() - lastBackPressTime > 2000l) {
                    lastBackPressTime = System.currentTimeMillis();
                    showToast("再按一次返回键退出应用");
                } else {
                    AppManager.getInstance().exitApp(this);
                    return super.onKeyDown(keyCode, event);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onError(int i, String s) {
        hideLoading();
        // IM login failed: error code 6208 gets its own fixed message, and every other code shows
        // the SDK's text.
        if (i == 6208) {
            showToast("账号已在其它手机登陆，请再次尝试!");
        } else {
            showToast(s);
        }
        LogUtil.debug("devlog", "IM_login_error");
    }

    @Override
    public void onSuccess() {
        LogUtil.debug("devlog", "IM_login_succ");
        // IM login succeeded; next the presenter is asked for "base_game" with an empty body.
        TimGroupManager.joinGlobalGroup();
        getPresenter().request(AppUtils.buildEmptyJsonBody(), "base_game");
    }

    /**
     * Re-enables the buttons and hands the Platform to uiHandler (what = 3), so the server login
     * request is built on the main thread. Loading stays visible until the server answers.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtil.debug("devlog", platform.getDb().getUserIcon() + "------------" + platform.getDb().getUserName() + "------------" + platform.getDb().getUserId() + "------------" + platform.getId());
        login_wx.setClickable(true);
        login_wb.setClickable(true);
        login_qq.setClickable(true);
        Message msg2 = new Message();
        msg2.what = 3;
        msg2.obj = platform;
        uiHandler.sendMessage(msg2);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Authorization failed: the buttons come back, loading is hidden and no login request is
        // made.
        showToast("授权失败");
        login_wx.setClickable(true);
        login_wb.setClickable(true);
        login_qq.setClickable(true);
        hideLoading();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Cancel behaves like failure but shows no toast.
        login_wx.setClickable(true);
        login_wb.setClickable(true);
        login_qq.setClickable(true);
        hideLoading();
    }
}
