/*
 * Runs the splash screen as a chain of steps driven by handler messages. On each resume,
 * checkPermissions either requests storage and phone permissions or calls enterApp. enterApp runs
 * once: it requests a guest login through the presenter or schedules msgTransition. The
 * presenter's success leads to msgTransition, then msgLogin, which logs into the IM service with
 * the saved user or the guest. The IM callback then loads base game data. showAd then either goes
 * straight to the main screen or shows the first banner with a skip countdown.
 */
package com.draledex.game.page.splash;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseApplication;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.BannerModel;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.im.IMUserConfigHelper;
import com.draledex.game.mannger.im2.TimAccount;
import com.draledex.game.mannger.im.group.TimGroupManager;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.user.BannerDao;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.ChannelUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.PermissionChecker;
import com.draledex.game.widget.dialog.CommonDialog;
import com.tencent.imsdk.TIMCallBack;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity_v2_2 extends BaseMVPActivity implements SplashView, TIMCallBack {

    /**
     * A request is made if either permission is missing.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    @BindView(R.id.splash_guanggao)
    SimpleDraweeView splash_guanggao;
    @BindView(R.id.splash_relativelayout)
    RelativeLayout splash_relativelayout;
    @BindView(R.id.iv_splash_transition)
    ImageView iv_splash_transition;

    /**
     * Message codes for handler; each case in handleMessage is one step of the splash flow.
     */
    private final int msgTransition = 1;
    private final int msgLogin = 2;
    private final int msgToLogin = 3;
    private final int msgLoadGame = 4;
    private final int msgToMain = 5;
    private final int msgCountdown = 6;
    private final int msgToWeb = 7;

    /**
     * Filled by showAd. msgToWeb opens its first entry.
     */
    private ArrayList<BannerModel> banners;
    private PermissionChecker permissionHelper;
    /**
     * When false, the next checkPermissions call only sets it back to true and does nothing else.
     * This skips one resume after a permission result.
     */
    private boolean permissionChecked;
    /**
     * Keeps enterApp from starting login more than once across resumes.
     */
    private boolean loginStarted;
    /**
     * Counts base_game retries after server errors. showError retries twice, then sends the user
     * to login.
     */
    private int loginRetryCount = 0;
    /**
     * The seconds shown on the skip button. Each tick shows the value, then decrements it.
     */
    private int skipCountdown = 3;

    @BindView(R.id.splash_shijian)
    TextView splash_shijian;

    @Override
    protected BaseRequest createPresenter() {
        // This reuses getPresenter's lazily created instance, so the base class and this activity
        // share one presenter.
        return getPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Trace from showAd: it shows 3 and the count becomes 2. The ticks then show 2 and 1, and the
     * fourth tick finds 0 and opens the main screen, about three seconds after the ad appears.
     */
    private void updateSkipCountdown() {
        if (skipCountdown > 0) {
            splash_shijian.setText(" 跳过( " + skipCountdown + " )");
            skipCountdown--;
            handler.sendEmptyMessageDelayed(msgCountdown, 1000);
        } else {
            handler.sendEmptyMessage(msgToMain);
        }
    }

    @OnClick(R.id.splash_guanggao)
    void clickad(View view) {
        handler.sendEmptyMessage(msgToWeb);
    }

    @OnClick(R.id.splash_shijian)
    void clickskip(View view) {
        handler.sendEmptyMessage(msgToMain);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the permission dialog or from app
        // settings.
        checkPermissions();
    }

    /**
     * Stores the screen sides by length, whatever the orientation: displayWidth gets the shorter
     * side and displayHeight the longer. A 1920x1080 landscape screen gives 1080 and 1920.
     */
    @Override
    protected void initData() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        AppConfig.displayWidth = dm.widthPixels;
        AppConfig.displayHeight = dm.heightPixels;
        if (AppConfig.displayWidth > AppConfig.displayHeight) { // 宽取短边
            int temp = AppConfig.displayWidth;
            AppConfig.displayWidth = AppConfig.displayHeight;
            AppConfig.displayHeight = temp;
        }
        // Channel "mm" starts with its own image. msgTransition later switches both channels to
        // icon_splash_start.
        setFullScreen();

        if (ChannelUtils.getChannelId(this).equals("mm"))
            iv_splash_transition.setBackgroundResource(R.mipmap.icon_splash_mm);
        else
            iv_splash_transition.setBackgroundResource(R.mipmap.icon_splash_start);

    }

    protected SplashPresenter getPresenter() {
        // The presenter is created on first use, so handler steps and enterApp can call this
        // before or after createPresenter.
        if (presenter == null) presenter = new SplashPresenter(this);
        return (SplashPresenter) presenter;
    }

    @Override
    public void showAd() {
        // Only the first banner of this type is displayed and opened on click.
        banners = BannerDao.getInstance(this).queryByType("3");
        if (banners == null || banners.size() == 0) {
            // With no banner, the countdown is skipped and the main screen opens at once.
            handler.sendEmptyMessage(msgToMain);
            return;
        }
        AppUtils.setImageFromUri(splash_guanggao, banners.get(0).image);
        splash_relativelayout.setVisibility(View.VISIBLE);
        splash_shijian.setText(" 跳过( " + skipCountdown + " )");
        splash_shijian.setVisibility(View.VISIBLE);
        skipCountdown--;
        handler.sendEmptyMessageDelayed(msgCountdown, 1000);
    }

    @Override
    public void showError(String message) {
        showToast(message);
        // Trace: the first and second server errors retry base_game (count 1, then 2). The third
        // error finds 2, which is not below 2, and opens login.
        if (loginRetryCount < 2) {
            loginRetryCount++;
            handler.sendEmptyMessage(msgLoadGame);
        }else
           handler.sendEmptyMessage(msgToLogin);
    }

    /**
     * Each message is one step. Messages that arrive after finish() are dropped by the isFinishing
     * check, so a late tick cannot start a second screen.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            switch (msg.what) {
                case msgTransition:
                    iv_splash_transition.setBackgroundResource(R.mipmap.icon_splash_start);
                    // A zero delay still posts msgLogin, so it runs after the background change is
                    // handled.
                    handler.sendEmptyMessageDelayed(msgLogin, 0);
                    break;

                case msgLogin:
                    MyUserInfo info = getUserInfo();
                    // A saved user with a non-empty token takes priority. Otherwise the guest
                    // stored by login_visit is used.
                    if (info != null && !TextUtils.isEmpty(info.user_token)) {
                        BaseApplication.getInstance().updateToken(info.user_token);
                        IMUserConfigHelper.getInstance(WelcomeActivity_v2_2.this).initUserConfig();
                        // This activity is the callback, so the result arrives in onError or
                        // onSuccess below.
                        TimAccount.login(info.cloud_user_id, info.user_sign, WelcomeActivity_v2_2.this);
                    } else {
                        MyUserInfo info1 = GuestInfoDao.getInstance(WelcomeActivity_v2_2.this).query();
                        BaseApplication.getInstance().updateGuest(info1.user_token);
                        IMUserConfigHelper.getInstance(WelcomeActivity_v2_2.this).initUserConfig();
                        TimAccount.login(info1.cloud_user_id, info1.user_sign, WelcomeActivity_v2_2.this);
                    }
                    break;

                case msgToLogin:
                    LoginActivity.startLogin(WelcomeActivity_v2_2.this, true);
                    // finish() removes the splash from the back stack, so Back does not return to
                    // it.
                    finish();
                    break;

                case msgLoadGame:
                    getPresenter().request(AppUtils.buildEmptyJsonBody(), "base_game");
                    break;

                case msgToMain:
                    MainFragmentActivity.start(WelcomeActivity_v2_2.this);
                    finish();
                    break;
                case msgCountdown:
                    updateSkipCountdown();
                    break;
                case msgToWeb:
                    // This relies on banners set by showAd, and it passes "splash" as the source
                    // tag.
                    WebActivity.start(WelcomeActivity_v2_2.this, banners.get(0).title, banners.get(0).url, "splash");
                    finish();
                    break;
            }
        }
    };

    @Override
    public void startSplashTransition() {
        // A 500 ms pause follows the guest login before the transition step runs.
        handler.sendEmptyMessageDelayed(msgTransition, 500);
    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List data) {

    }

    @Override
    public void setData(List data) {

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * 错误返回
     */
    @Override
    public void onError(int code, String desc) {
        // On an IM login failure, the user sees a toast and the login screen opens 1.5 s later.
        showToast("登陆信息失效");//错误提示
        handler.sendEmptyMessageDelayed(msgToLogin, 1500);
        LogUtil.debug("dev", "IM_login_error");
    }

    /**
     * 信息返回
     */
    @Override
    public void onSuccess() {
        LogUtil.debug("dev", "IM_login_succ");
        // After the global group is joined, base game data loads 500 ms later.
        TimGroupManager.joinGlobalGroup();
        handler.sendEmptyMessageDelayed(msgLoadGame, 500);
    }

    private void checkPermissions() {
        // On the first call the checker is created and the flag is set, so the first resume always
        // checks permissions.
        if (permissionHelper == null) {
            permissionHelper = new PermissionChecker(this);
            permissionChecked = true;
        }

        if (permissionChecked) {
            // Either missing permission triggers the system dialog, and enterApp then waits for
            // onRequestPermissionsResult.
            if (permissionHelper.lacksPermissions(PERMISSIONS)) {
                requestPermissions(PERMISSIONS);
            } else {
                enterApp();
            }
        } else {
            permissionChecked = true;
        }
    }

    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    private void enterApp() {
        // Resumes after login has started, such as returning from the debug dialog, return here.
        if (loginStarted) {
            return;
        }
        loginStarted = true;
        // In debug builds a dialog chooses the server before login, and it cannot be cancelled.
        // Otherwise the else branch logs in directly.
        if (AppConfig.debugEnabled) {

            CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo, false);
            dialog.applyWidth(dialog);
            dialog.setCancelable(false);

            dialog.setTitle("选择服务器");
            dialog.setMessage("该版本为内测版本,重启客户端将改为");
            dialog.setNegativeButton("测试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    GuestInfoDao dao = GuestInfoDao.getInstance(WelcomeActivity_v2_2.this);
                    // Without a stored guest token, this button writes release=true and requests a
                    // guest login. With a token, it waits 2 s and starts the transition without
                    // writing the flag.
                    if (dao.query() == null || TextUtils.isEmpty(dao.query().user_token)) {
                        // 从未登录
                        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity_v2_2.this);
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putBoolean("release", true);
                        // commit writes synchronously, so the flag is stored before the request is
                        // built.
                        editor.commit();
                        getPresenter().request(AppUtils.buildEmptyJsonBody(), "login_visit");
                    } else {
                        // 登录过了
                        handler.sendEmptyMessageDelayed(msgTransition, 2000);
                    }
                    di.dismiss();
                }
            });

            dialog.setPositiveButton("正式", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity_v2_2.this);
                    SharedPreferences.Editor editor = mPreferences.edit();
                    // This button always writes release=false before checking for a stored guest.
                    editor.putBoolean("release", false);
                    editor.commit();
                    GuestInfoDao dao = GuestInfoDao.getInstance(WelcomeActivity_v2_2.this);
                    if (dao.query() == null || TextUtils.isEmpty(dao.query().user_token)) {
                        // 从未登录
                        getPresenter().request(AppUtils.buildEmptyJsonBody(), "login_visit");
                    } else {
                        // 登录过了
                        handler.sendEmptyMessageDelayed(msgTransition, 2000);
                    }
                    di.dismiss();
                }
            });

            dialog.show();
        } else {
            GuestInfoDao dao = GuestInfoDao.getInstance(this);
            // With no stored guest or an empty token, a guest login is requested. Otherwise the
            // existing login is reused after a 2 s pause.
            if (dao.query() == null || TextUtils.isEmpty(dao.query().user_token)) {
                // 从未登录
                getPresenter().request(AppUtils.buildEmptyJsonBody(), "login_visit");
            } else {
                // 登录过了
                handler.sendEmptyMessageDelayed(msgTransition, 2000);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Request code 0 matches the one passed in requestPermissions.
        if (requestCode == 0 && allGranted(grantResults)) {
            // The resume that follows the dialog only re-arms the flag, so enterApp runs once.
            permissionChecked = false;
            enterApp();
        } else {
            // Trace of a denial: the flag is set false, and the resume after the system dialog
            // only sets it back to true. The permission dialog stays up, and returning from
            // settings triggers a full check again.
            permissionChecked = false;
            showPermissionDeniedDialog();
        }
    }

    private boolean allGranted(@NonNull int[] grantResults) {
        // An empty result array counts as granted, because the loop never finds a denial.
        boolean granted = true;

        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                granted = false;
                break;
            }
        }

        return granted;
    }

    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text6);
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                finish();
            }
        });

        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                openAppSettings();
            }
        });

        // The dialog cannot be dismissed, so the user must choose to quit or open settings.
        builder.setCancelable(false);
        builder.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's own details page in system settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }


}
