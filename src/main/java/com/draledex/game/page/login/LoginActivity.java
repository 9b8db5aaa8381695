/*
 * Runs the login screen, which offers SMS-code login, one-key phone login on the "mm" channel, and
 * QQ, Weibo or WeChat login through ShareSDK. Every path ends in a "login" request on the
 * LoginPresenter. On success onLoginSuccess signs the user in to TIM with this activity as the
 * callback. The TIM onSuccess then requests "base_game", and onGameListLoaded finishes the screen.
 * Leaving with back or close signs in to TIM as the stored guest and goes through the same
 * onSuccess path. UI updates from timer and SDK callbacks are posted to messageHandler under
 * message codes 1 to 4.
 */
package com.draledex.game.page.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cm.pass.sdk.UMCSDK;
import cm.pass.sdk.auth.AuthnHelper;
import cm.pass.sdk.auth.TokenListener;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.draledex.game.R;
import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseApplication;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.im2.TimAccount;
import com.draledex.game.mannger.im.group.TimGroupManager;
import com.draledex.game.mannger.jpush.JPushManager;
import com.draledex.game.mannger.report.ReportManager;
import com.draledex.game.page.live.play.PlayHLiveActivity;
import com.draledex.game.page.live.play.PlayHObMatchActivity;
import com.draledex.game.page.live.play.PlayVLiveActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.game.user.InfoDao;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.ChannelUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.FullScreenVideoView;
import com.tencent.imsdk.TIMCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginActivity extends BaseMVPActivity implements PlatformActionListener, LoginView, TIMCallBack {

    @BindView(R.id.et_login_phone)
    EditText et_mobile;
    @BindView(R.id.et_sms_code)
    EditText et_code;
    @BindView(R.id.code_btn)
    TextView send_code;
    @BindView(R.id.login_btn)
    TextView submit_btn;
    @BindView(R.id.login_protocol)
    TextView login_protocol;
    @BindView(R.id.login_wx)
    ImageView login_wx;
    @BindView(R.id.login_wb)
    ImageView login_wb;
    @BindView(R.id.login_qq)
    ImageView login_qq;
    @BindView(R.id.login_play_video)
    FullScreenVideoView login_play_video;
    @BindView(R.id.login_image)
    ImageView login_image;
    /**
     * Created fresh on each startCountdown call and cancelled in onDestroy, so ticks stop once the
     * activity is torn down.
     */
    private Timer countdownTimer;
    /**
     * Read from the "toMain" extra in initData, defaulting to true when the extra is absent;
     * decides whether onGameListLoaded opens MainFragmentActivity.
     */
    private boolean toMain;

    /**
     * Cleared in initData, then set either to the logged-in user in onLoginSuccess or to the guest
     * record in logout.
     */
    private MyUserInfo userInfo;
    private AuthnHelper authnHelper;// SDK提供公开token给开发者去请求获取本机号码
    private TokenListener tokenListener;
    private String tokenJson;
    private String accessToken;
    private String uniqueId;

    /**
     * Shares the single lazily created LoginPresenter with every other caller of
     * getLoginPresenter.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getLoginPresenter();
    }

    @OnClick(R.id.login_protocol)
    void clickprotocol(View view) {
        WebActivity.start(this, "用户协议", "http://web.example/agreement.html", "protocol");
    }

    @OnClick(R.id.login_btn)
    void clickLogin(View view) {
        // In one-key mode the phone and code inputs are hidden, so the result comes back through
        // tokenListener rather than from the form.
        if (isOneKeyLogin) {
            showLoading("");
            authnHelper.umcLoginByType(AppConfig.partnerId, AppConfig.signKey, 1, tokenListener, true);
        } else {
            if (TextUtils.isEmpty(et_mobile.getText().toString())) {
                showToast("请输入手机号");
            } else if (TextUtils.isEmpty(et_code.getText().toString())) {
                showToast("请输入验证码");
            } else {
                showLoading("");
                // Account type "1" marks SMS-code login; the phone number and code are sent
                // trimmed.
                getLoginPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_phone", "account_type", "actcode"}, new String[]{et_mobile.getText().toString().trim(), "1", et_code.getText().toString().trim()}), "login");
            }
        }
    }

    @OnClick(R.id.code_btn)
    void clicksms(View view) {
        if (TextUtils.isEmpty(et_mobile.getText().toString())) {
            showToast("请输入手机号");
        } else {
            // The button is locked and the countdown starts before the request goes out. The lock
            // is released only by message 2 at the end of the countdown, not by the request's
            // outcome.
            send_code.setClickable(false);
            startCountdown();
            showLoading("");
            getLoginPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_phone"}, new String[]{et_mobile.getText().toString().trim()}), "actcode");
        }
    }

    @OnClick(R.id.login_qq)
    void clickQQ(View view) {
        if (!AppUtils.isQqInstalled(this)) {
            showToast("未安装QQ客户端！");
        } else {
            loginWithPlatform(QQ.NAME);
        }
    }

    @OnClick(R.id.login_wb)
    void clickWB(View view) {
        if (!AppUtils.isWeiboInstalled(this)) {
            showToast("未安装微博客户端！");
        } else {
            loginWithPlatform(SinaWeibo.NAME);
        }
    }

    @OnClick(R.id.login_wx)
    void clickWX(View view) {
        if (!AppUtils.isWechatInstalled(this)) {
            showToast("未安装微信客户端！");
        } else {
            loginWithPlatform(Wechat.NAME);
        }
    }

    public static boolean loginFlag = false;

    /**
     * Disables all three platform buttons so repeated taps cannot start parallel authorizations;
     * messages 3 and 4 re-enable them.
     */
    private void loginWithPlatform(String name) {
        login_wx.setClickable(false);
        login_wb.setClickable(false);
        login_qq.setClickable(false);
        showLoading("");
        Platform plat = ShareSDK.getPlatform(name);
        // Drops any cached account on the platform so the following check and showUser act on a
        // fresh authorization.
        plat.removeAccount(true);
        plat.SSOSetting(false);
        plat.setPlatformActionListener(this);
        if (plat.isClientValid()) {
        }
        // When authorization is still valid, skips the SDK round trip and posts message 3
        // directly, so both branches end in the same handler code.
        if (plat.isAuthValid()) {
            LogUtil.debug("dev", "--->已经授权过了");
            login_wx.setClickable(true);
            login_wb.setClickable(true);
            login_qq.setClickable(true);
            Message msg = new Message();
            msg.what = 3;
            msg.obj = plat;
            messageHandler.sendMessage(msg);
        } else {
            // Starts authorization and user-info retrieval; the outcome arrives in onComplete,
            // onError or onCancel because this activity is the platform's action listener.
            plat.showUser(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sharelogin;
    }

    public static void startLogin(Context ctx, boolean toMain) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra("toMain", toMain);
        ctx.startActivity(intent);
    }

    public static void startLoginForResult(Activity ctx, int code, boolean toMain) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra("toMain", toMain);
        ctx.startActivityForResult(intent, code);
    }

    /**
     * Same as startLoginForResult with the request code fixed at 201.
     */
    public static void startLoginForResultDefault(Activity ctx, boolean toMain) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra("toMain", toMain);
        ctx.startActivityForResult(intent, 201);
    }

    /**
     * Opens the login screen and then closes the caller. The clss string must name the caller's
     * actual class, because the caller is cast to that class to call its own close method.
     */
    public static void startLoginFrom(Activity activity, String clss) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        if (clss.equals("PlayHLiveActivity")) {
            ((PlayHLiveActivity) activity).finishActivity();
        } else if (clss.equals("PlayVLiveActivity")) {// 关闭竖直直播界面
            ((PlayVLiveActivity) activity).closeActivity();
        } else if (clss.equals("PlayHObMatchActivity")) {
            ((PlayHObMatchActivity) activity).finishHob();
        } else {
            activity.finish();
        }
    }

    //一键登录
    private boolean isOneKeyLogin = false;
    /**
     * Stops JPush until a real login succeeds, where onLoginSuccess resumes it. One-key mode is
     * turned on only for the "mm" channel, which creates authnHelper and tokenListener. Both stay
     * null otherwise, so clickLogin uses them only when isOneKeyLogin is true.
     */
    @Override
    protected void initViews() {
        JPushInterface.stopPush(AppGlobals.appContext);
        if (ChannelUtils.getChannelId(this).equals("mm")) {
            isOneKeyLogin = true;
            UMCSDK.setDebugMode(true);
            authnHelper = AuthnHelper.getInstance(this);// 初始化
            tokenListener = new TokenListener() {
                @Override
                public void onGetTokenComplete(JSONObject jobj) {
                    // Ignores empty results and results that arrive after the activity has begun
                    // finishing.
                    if (jobj == null || isFinishing())
                        return;
                    tokenJson = jobj.toString();
                    // A result without a non-empty "uniqueid" counts as failure and clears the
                    // loading shown by clickLogin. On success the loading stays up until later
                    // presenter or TIM callbacks clear it.
                    if (jobj.has("uniqueid")) {
                        uniqueId = jobj.optString("uniqueid");
                        accessToken = jobj.optString("accessToken");
                        LogUtil.debug("dev", "uniqueid-->" + uniqueId);
                        if (TextUtils.isEmpty(uniqueId)) {
                            hideLoading();
                            showToast("登陆失败");
                        } else {
                            // Account type "7" marks one-key login; optString yields an empty
                            // string if "accessToken" is missing.
                            getLoginPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"uniqueId", "accessToken", "account_type"}, new String[]{uniqueId, accessToken, "7"}), "login");
                        }
                    } else {
                        hideLoading();
                        showToast("登陆失败");
                    }

                }
            };
        }
    }

    /**
     * Plays the bundled raw video as a looping background while the screen is visible and hides
     * the still image that covers the view while paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        login_play_video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ic_video));
        login_image.setVisibility(View.GONE);
        login_play_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //循环播放
                mp.setLooping(true);
            }
        });
        login_play_video.start();
    }

    /**
     * Stops playback and shows the still image so the screen is not blank while the video is
     * stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        login_play_video.stopPlayback();
        login_image.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the session on entry: it logs out of TIM, clears the stored token and user records,
     * and forgets any previous userInfo. Any login here therefore starts from a signed-out state.
     */
    @Override
    protected void initData() {
        // 隐藏软键盘，输入时窗口平移以露出输入框
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        toMain = getIntent().getBooleanExtra("toMain", true);
        userInfo = null;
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
        // isOneKeyLogin is set only in initViews, so this branch takes effect only when initViews
        // has already run.
        if (isOneKeyLogin) {
            findViewById(R.id.code_layout).setVisibility(View.INVISIBLE);
            findViewById(R.id.phone_number_layout).setVisibility(View.INVISIBLE);
            submit_btn.setText("手机号一键登录");
        }
    }

    /**
     * A value of -1 means no countdown is running; phoneTextWatcher relies on this to decide
     * whether the send button may be clickable.
     */
    private int countdown = -1;
    private long createdTime = System.currentTimeMillis();

    /**
     * Called by the presenter after a successful "login" request. The TIM login below reports back
     * to this activity's onError and onSuccess, which drive the rest of the flow.
     */
    @Override
    public void onLoginSuccess(MyUserInfo userInfo) {
        this.userInfo = userInfo;
        ReportManager.getInstance(this).reportUserVisit();
        TimAccount.login(this.userInfo.cloud_user_id, this.userInfo.user_sign, this);

        JPushInterface.resumePush(AppGlobals.appContext);
        LogUtil.debug("dev", "JP----" + ">" + this.userInfo.user_id);
        JPushManager.JPushAliasParams aliasParams = new JPushManager.JPushAliasParams();
        // Binds the JPush alias to the user id with overwrite on. The shared JPushManager.sequence
        // is incremented first so each alias call carries a new sequence number.
        aliasParams.action = 2;
        JPushManager.sequence++;
        aliasParams.overwrite = true;
        aliasParams.alias = this.userInfo.user_id;
        JPushManager.getInstance().setAlias(getApplicationContext(), JPushManager.sequence, aliasParams);
        Log.i("dev", "JP!!!!!!" + JPushInterface.getRegistrationID(this));
    }

    /**
     * Logs the result of a JPush tag and alias call. Code 0 is logged as success together with
     * userInfo.user_id, and 6002 as a timeout to retry after 60 seconds. Any other code is logged
     * as an error.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String arg1, Set<String> arg2) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success" + "极光推送" + "别名设置成功" + userInfo.user_id;
                    Log.i(logTag, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s." + "极光推送" + "别名设置失败，60秒后重试";
                    Log.i(logTag, logs);
                    break;
                default:
                    logs = "极光推送设置失败，Failed with errorCode = " + code;
                    Log.e(logTag, logs);
                    break;
            }

        }

    };

    // 验证码按钮随手机号输入内容切换状态
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        @SuppressLint({"NewApi", "ResourceAsColor"})
        public void afterTextChanged(Editable s) {
            // An empty phone field greys the send-code button and disables it. Non-empty text
            // turns it red but leaves it disabled while a countdown is running.
            if (TextUtils.isEmpty(s.toString())) {
                send_code.setTextColor(getResources().getColor(R.color.hui));
                send_code.setBackground(getResources().getDrawable(R.drawable.bg_login_yzm_hui));
                send_code.setClickable(false);
            } else {
                send_code.setTextColor(getResources().getColor(R.color.xred));
                send_code.setBackground(getResources().getDrawable(R.drawable.bg_login_yzm_red));
                send_code.setClickable(countdown < 0);
            }
        }
    };

    /**
     * Created during field initialization, so it is bound to the thread that builds the activity.
     * Timer and SDK callbacks post here so their view changes run on that thread.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the activity starts finishing, such as late timer
            // ticks.
            if (LoginActivity.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The countdown field is read when the message is handled, so the label shows
                    // the current value, not the value at posting time.
                    send_code.setText("重新发送(" + countdown + ")");
                    break;
                case 2:
                    send_code.setText("获取验证码");
                    send_code.setClickable(true);
                    break;
                case 3:
                    login_wx.setClickable(true);
                    login_wb.setClickable(true);
                    login_qq.setClickable(true);
                    String type = null; //第三方登录类别
                    String smallIcon = null; //头像
                    Platform platform = (Platform) msg.obj;
                    // Maps the platform name to an account type: Wechat gives "3", SinaWeibo "4"
                    // and QQ "5". QQ sends a null icon. Any other name leaves type null and no
                    // login request is made.
                    if (platform.getName().equals("Wechat")) { //微信
                        type = "3";
                        smallIcon = platform.getDb().getUserIcon();
                    } else if (platform.getName().equals("SinaWeibo")) { //微博
                        type = "4";
                        smallIcon = platform.getDb().getUserIcon();
                    } else if (platform.getName().equals("QQ")) { //qq
                        type = "5";
                    }
                    if (!TextUtils.isEmpty(type)) {
                        getLoginPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]
                                {"account", "account_type", "userNick", "userIcon"}, new String[]
                                {platform.getDb().getUserId(), type, platform.getDb().getUserName(), smallIcon}), "login");
                    }
                    break;
                // Authorization failed or was cancelled: re-enables the buttons and clears the
                // loading shown by loginWithPlatform.
                case 4:
                    login_wx.setClickable(true);
                    login_wb.setClickable(true);
                    login_qq.setClickable(true);
                    hideLoading();
                    break;
                default:
                    break;
            }
        }

    };

    private void startCountdown() {
        // Starts at 61 with the first tick at once, so the label shows 60 down to 0. The tick that
        // reaches -1 cancels the timer and posts message 2, which restores the label and the
        // click.
        countdown = 61;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdown--;
                Message msg = new Message();
                msg.what = 1;
                messageHandler.sendMessage(msg);

                if (countdown < 0) {
                    countdownTimer.cancel();
                    msg = new Message();
                    msg.what = 2;
                    messageHandler.sendMessage(msg);
                }
            }
        }, 0, 1000);
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        showToast(msg);
    }

    /**
     * Last step of both the user path and the guest path, after TIM login and the "base_game"
     * request. It returns result code 202 to any caller that started this screen for a result.
     */
    @Override
    public void onGameListLoaded() {
        hideLoading();
        if (toMain)
            MainFragmentActivity.start(this);
        setResult(202, new Intent());
        finish();
    }

    @Override
    public void showError(String error) {
        hideLoading();
        showToast(error);
    }

    @Override
    public void setNoMore() {
    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public void setData(List list) {

    }

    /**
     * Creates the presenter on first use, so createPresenter and the click handlers all receive
     * the same instance.
     */
    protected LoginPresenter getLoginPresenter() {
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
    public void onLoadFailed() {

    }

    @Override
    protected void onDestroy() {
        if (countdownTimer != null)
            countdownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        LogUtil.debug("dev", "-------->login_back");
        logout();
    }

    @OnClick(R.id.login_close)
    void click_close(View v) {
        logout();
    }

    /**
     * Leaving the screen signs in to TIM as the guest stored by GuestInfoDao. The activity
     * finishes only after the TIM onSuccess and game-list callbacks run.
     */
    private void logout() {
        userInfo = GuestInfoDao.getInstance(this).query();
        showLoading("");
        TimAccount.login(userInfo.cloud_user_id, userInfo.user_sign, this);
    }

    /**
     * TIM login failure for either the user or the guest; the activity stays open so the user can
     * try again. One error code gets a dedicated toast, and all others show the SDK message.
     */
    @Override
    public void onError(int i, String s) {
        hideLoading();
        if (i == 6208) {
            showToast("账号已在其它手机登陆，请再次尝试!");
        } else {
            showToast(s);
        }
        LogUtil.debug("dev", "IM_login_error");
    }

    /**
     * Shared by the user login and the guest logout: joins the global group, then loads the game
     * list, whose callback closes the screen.
     */
    @Override
    public void onSuccess() {
        LogUtil.debug("dev", "IM_login_succ");
        TimGroupManager.joinGlobalGroup();
        getLoginPresenter().request(AppUtils.buildEmptyJsonBody(), "base_game");


    }

    private Integer pendingCount = 0;
    private int retryCount = 1;

    /**
     * ShareSDK authorization succeeded; the platform is forwarded as message 3, which builds the
     * login request from its stored user data.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtil.debug("dev", platform.getDb().getUserIcon() + "------------" + platform.getDb().getUserName() + "------------" + platform.getDb().getUserId() + "------------" + platform.getId());
        Message msg = new Message();
        msg.what = 3;
        msg.obj = platform;
        messageHandler.sendMessage(msg);
    }

    /**
     * The toast is shown directly here, while the button and loading reset goes through message 4.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        showToast("授权失败");
        LogUtil.debug("dev", "授权失败--->" + i + "----->" + throwable.getMessage());
        messageHandler.sendEmptyMessage(4);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        messageHandler.sendEmptyMessage(4);
    }



}
