/*
 * Runs the app's launch screen. On each resume it checks the storage and phone-state permissions,
 * then starts login once: a guest or saved-token login, an IM login and a base request through the
 * presenter, while a bundled splash video plays. Video completion and the login outcome each
 * increment a shared counter, and whichever arrives second chooses the next screen: the login page
 * after a failure, the main page, or a banner ad with a skip countdown before the main page. Each
 * step is sequenced by posting numbered messages to one Handler, which ignores messages once the
 * activity is finishing.
 */
package com.draledex.game.page.splash;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.draledex.game.beans.WebInterface;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.im.IMUserConfigHelper;
import com.draledex.game.mannger.im2.TimAccount;
import com.draledex.game.mannger.im.group.TimGroupManager;
import com.draledex.game.mannger.report.ReportManager;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.user.BannerDao;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.ChannelUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.PermissionChecker;
import com.draledex.game.widget.FullScreenVideoView;
import com.draledex.game.widget.dialog.CommonDialog;
import com.tencent.imsdk.TIMCallBack;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseMVPActivity implements SplashView, TIMCallBack {
    /**
     * Message codes handled by the handler below; each launch step posts the next code, some with
     * a delay.
     */
    private final int msgStart = 1;
    private final int msgLogin = 2;
    private final int msgLoginFail = 3;
    private final int msgImLogin = 4;
    private final int msgMain = 5;
    private final int msgCountdown = 6;
    private final int msgAd = 7;
    private final int msgHideTransition = 8;

    /**
     * Counts base_game retries made by showError; two retries are allowed, so the third error
     * posts msgLoginFail.
     */
    private int loginRetryCount = 0;
    /**
     * Seconds shown on the skip label, decremented on each tick: from 3 the label reads 3, 2, 1,
     * and the tick that finds 0 opens the main page, about three seconds after the ad appears.
     */
    private int skipCountdown = 3;
    /**
     * Selects video mode; it is not reassigned in this class, so the non-video branches run only
     * if this initial value changes.
     */
    private boolean videoEnabled = true;
    /**
     * Set when login fails in video mode, so that video completion, if it arrives second, opens
     * the login page instead of the ad or main page.
     */
    private boolean loginReady = false;
    private boolean isMmChannel = false;
    /**
     * Rendezvous counter for the two events video mode waits on: video completion and the login
     * outcome (showAd or msgLoginFail). Each increments it inside a synchronized block, and the
     * one that brings it to syncTarget picks the next screen.
     */
    private Integer syncCounter = 0;
    private int syncTarget = 2;

    @BindView(R.id.splash_relativelayout)
    RelativeLayout splash_relativelayout;

    @BindView(R.id.splash_guanggao)
    SimpleDraweeView splash_guanggao;

    @BindView(R.id.splash_shijian)
    TextView splash_shijian;

    @BindView(R.id.iv_splash_video)
    FullScreenVideoView iv_splash_video;

    @BindView(R.id.iv_splash_transition)
    ImageView iv_splash_transition;

    /**
     * Type "3" banners loaded when the ad is shown; msgAd reads the first entry, so it relies on
     * this list holding at least one banner.
     */
    private ArrayList<BannerModel> banners;
    SharedPreferences prefs;

    /**
     * Returns the same lazily created SplashPresenter that getPresenter hands out, so the base
     * class and this activity share the one instance kept in the presenter field.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    /**
     * Runs once per msgCountdown tick: while seconds remain it shows the count, decrements it and
     * schedules the next tick one second later; at zero it opens the main page.
     */
    private void updateSkipCountdown() {
        if (skipCountdown > 0) {
            splash_shijian.setText(" 跳过( " + skipCountdown + " )");
            --skipCountdown;
            handler.sendEmptyMessageDelayed(msgCountdown, 1000);
        } else {
            handler.sendEmptyMessage(msgMain);
        }
    }

    /**
     * Tapping the ad image opens the first banner's page through msgAd.
     */
    @OnClick(R.id.splash_guanggao)
    void clickad(View v) {
        handler.sendEmptyMessage(msgAd);
    }

    /**
     * Skip opens the main page at once; any countdown tick still pending is dropped by the
     * handler's isFinishing check after finish().
     */
    @OnClick(R.id.splash_shijian)
    void clickskip(View v) {
        handler.sendEmptyMessage(msgMain);
    }

    @Override
    protected void initViews() {
    }

    /**
     * Permissions are checked on every resume, so returning from the settings page re-evaluates
     * them; chooseServerAndLogin guards against starting login twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkPermissions();
    }

    /**
     * Parses the launch URI, records the screen size and picks the first splash visual from the
     * channel and the mode.
     */
    @Override
    protected void initData() {
        handleIntentData();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Initialize screen dimensions
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // The display fields keep the raw metrics while the screen fields are normalized to
        // portrait below; for example 1920x1080 gives screenWidth 1080 and screenHeight 1920.
        AppConfig.screenWidth = displayMetrics.widthPixels;
        AppConfig.screenHeight = displayMetrics.heightPixels;
        AppConfig.displayWidth = displayMetrics.widthPixels;
        AppConfig.displayHeight = displayMetrics.heightPixels;
        if (AppConfig.screenWidth > AppConfig.screenHeight) {
            int temp = AppConfig.screenWidth;
            AppConfig.screenWidth = AppConfig.screenHeight;
            AppConfig.screenHeight = temp;
        }

        setFullScreen();

        // MM channel starts with its own static splash image
        if (ChannelUtils.getChannelId(this).equals("mm")) {
            isMmChannel = true;
            iv_splash_transition.setBackgroundResource(R.mipmap.icon_splash_mm);
        } else if (videoEnabled) {
            // Video mode: show video, hide transition image
            iv_splash_video.setVisibility(View.VISIBLE);
            iv_splash_transition.setVisibility(View.GONE);
            playSplashVideo();
        } else {
            iv_splash_transition.setBackgroundResource(R.mipmap.icon_splash_start);
        }
    }

    /**
     * Copies deep-link query parameters into the global AppConfig.webInterface, which is set to
     * null when there is no URI or the type is empty. The types live and general_room also take an
     * icon and a name, video takes its full set of fields, and any other type keeps only user_id
     * and type.
     */
    private void handleIntentData() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            LogUtil.debug("yzs", uri.toString());
            AppConfig.webInterface = new WebInterface();
            AppConfig.webInterface.user_id = uri.getQueryParameter("user_id");
            AppConfig.webInterface.type = uri.getQueryParameter("type");
            LogUtil.debug("zqk", "---->" + uri.toString() + "--->" + AppConfig.webInterface.user_id + "--->" + AppConfig.webInterface.type);
            if (AppUiUtils.isEmptyOrNull(AppConfig.webInterface.type)) {
                AppConfig.webInterface = null;
                LogUtil.debug("yzs", "--->uri is null");
            } else if (AppConfig.webInterface.type.equals("live")) {
                AppConfig.webInterface.user_icon = uri.getQueryParameter("user_icon");
                AppConfig.webInterface.user_nick = uri.getQueryParameter("user_name");
            } else if (AppConfig.webInterface.type.equals("video")) {
                AppConfig.webInterface.user_nick = uri.getQueryParameter("user_name");
                AppConfig.webInterface.user_icon = uri.getQueryParameter("user_icon");
                AppConfig.webInterface.user_nick = uri.getQueryParameter("user_name");
                AppConfig.webInterface.view_count = uri.getQueryParameter("view_count");
                AppConfig.webInterface.title = uri.getQueryParameter("title");
                AppConfig.webInterface.id = uri.getQueryParameter("id");
                AppConfig.webInterface.fight_id = uri.getQueryParameter("fight_id");
                AppConfig.webInterface.url = uri.getQueryParameter("url");
            } else if (AppConfig.webInterface.type.equals("general_room")) {
                AppConfig.webInterface.user_icon = uri.getQueryParameter("user_icon");
                AppConfig.webInterface.user_nick = uri.getQueryParameter("user_name");
            }
        } else {
            AppConfig.webInterface = null;
            LogUtil.debug("yzs", "--->uri is null");
        }
    }

    /**
     * Configure and play the splash video with implicit synchronization to login.
     * Both video completion and login must complete before navigating.
     */
    private void playSplashVideo() {
        // Splash video bundled as a raw resource of this package
        iv_splash_video.setVideoURI(Uri.parse("android.resource://"
                + getPackageName() + "/" + R.raw.clip_start));

        // Once the video size is known, the view is enlarged to cover the container and the
        // transition image is hidden 200 ms later through msgHideTransition.
        iv_splash_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();

                // Scale video to fill container using cover-mode scaling
                // (zoom-to-fill to avoid black bars, similar to ImageView.ScaleType.CENTER_CROP)
                LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
                int screenWidth = layout.getWidth();
                int screenHeight = layout.getHeight();
                // Scaling happens only when the video is smaller than the container in at least
                // one dimension; a video larger in both keeps its layout.
                boolean needsScaling = videoWidth < screenWidth || videoHeight < screenHeight;
                if (needsScaling) {
                    // The larger ratio makes both sides cover the container while overflowing in
                    // the other: a 640x480 video in a 1080x1920 container gives max(1.6875, 4.0) =
                    // 4, so the view becomes 2560x1920 and overflows horizontally.
                    float scaleFactor = Math.max(
                            (float) screenWidth / (float) videoWidth,
                            (float) screenHeight / (float) videoHeight);
                    int scaledWidth = (int) Math.ceil((float) videoWidth * scaleFactor);
                    int scaledHeight = (int) Math.ceil((float) videoHeight * scaleFactor);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(scaledWidth, scaledHeight);
                    iv_splash_video.setLayoutParams(layoutParams);
                }

                // Hide the transition image shortly after the video is prepared
                handler.sendEmptyMessageDelayed(msgHideTransition, 200);
            }
        });

        // Returning false leaves the error unhandled here, so the video view falls back to its own
        // default error handling.
        iv_splash_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        // Video completion is one of the two events counted in syncCounter. If the login outcome
        // is already in, this second arrival picks the next screen: the login page after a
        // failure, else the main page when HelperV2 is true or unset, else the banner ad.
        iv_splash_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (syncCounter) {
                    syncCounter++;
                    if (syncCounter >= syncTarget) {
                        if (loginReady) {
                            LoginActivity.startLogin(WelcomeActivity.this, true);
                            finish();
                        } else if (prefs.getBoolean("HelperV2", true)) {
                            handler.sendEmptyMessage(msgMain);
                        } else {
                            // Shows the first type 3 banner with the skip label at the current
                            // count and starts the one-second countdown; with no banners it goes
                            // straight to the main page.
                            banners = BannerDao.getInstance(WelcomeActivity.this).queryByType("3");
                            if (banners != null && banners.size() != 0) {
                                AppUtils.setImageFromUri(splash_guanggao, banners.get(0).image);
                                splash_relativelayout.setVisibility(View.VISIBLE);
                                splash_shijian.setText(" 跳过( " + skipCountdown + " )");
                                splash_shijian.setVisibility(View.VISIBLE);
                                --skipCountdown;
                                handler.sendEmptyMessageDelayed(msgCountdown, 1000);
                            } else {
                                handler.sendEmptyMessage(msgMain);
                            }
                        }
                    }
                }
            }
        });

        iv_splash_video.start();
    }

    /**
     * Lazily creates the presenter with this activity as its view, then casts the shared base
     * field back to SplashPresenter.
     */
    protected SplashPresenter getPresenter() {
        if (presenter == null) {
            presenter = new SplashPresenter((this));
        }
        return (SplashPresenter) presenter;
    }

    /**
     * Single dispatcher for the launch steps, fed by callbacks, clicks and dialogs; messages that
     * arrive after finish() are ignored, so no second screen is started.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            switch (msg.what) {
                case msgStart:
                    // Non-video mode shows the static start image, and the mm channel, whose video
                    // was held back in initData, starts it now; every branch then proceeds to
                    // msgLogin.
                    if (!videoEnabled) {
                        iv_splash_transition.setBackgroundResource(R.mipmap.icon_splash_start);
                        handler.sendEmptyMessageDelayed(msgLogin, 0);
                    } else if (isMmChannel) {
                        iv_splash_video.setVisibility(View.VISIBLE);
                        playSplashVideo();
                        handler.sendEmptyMessageDelayed(msgLogin, 0);
                    } else {
                        handler.sendEmptyMessageDelayed(msgLogin, 0);
                    }
                    break;

                case msgLogin:
                    // Without a stored user token the locally stored guest account is used. Both
                    // paths set the API token, report the visit, prepare the IM settings and log
                    // into IM with this activity as the callback, which ends in onSuccess or
                    // onError.
                    MyUserInfo userInfo = getUserInfo();
                    if (userInfo == null || TextUtils.isEmpty(userInfo.user_token)) {
                        userInfo = GuestInfoDao.getInstance(WelcomeActivity.this).query();
                        BaseApplication.getInstance().updateGuest(userInfo.user_token);
                        ReportManager.getInstance(WelcomeActivity.this).reportUserVisit();
                        IMUserConfigHelper.getInstance(WelcomeActivity.this).initUserConfig();
                        TimAccount.login(userInfo.cloud_user_id, userInfo.user_sign, WelcomeActivity.this);
                    } else {
                        BaseApplication.getInstance().updateToken(userInfo.user_token);
                        ReportManager.getInstance(WelcomeActivity.this).reportUserVisit();
                        IMUserConfigHelper.getInstance(WelcomeActivity.this).initUserConfig();
                        TimAccount.login(userInfo.cloud_user_id, userInfo.user_sign, WelcomeActivity.this);
                    }
                    break;

                // In video mode a login failure counts as the login event: the login page opens
                // now only if the video has already finished; otherwise onCompletion opens it
                // because loginReady is set.
                case msgLoginFail:
                    if (videoEnabled) {
                        synchronized (syncCounter) {
                            loginReady = true;
                            syncCounter++;
                            if (syncCounter >= syncTarget) {
                                LoginActivity.startLogin(WelcomeActivity.this, true);
                                finish();
                            }
                        }
                    } else {
                        LoginActivity.startLogin(WelcomeActivity.this, true);
                        finish();
                    }
                    break;

                // Requests base_game through the presenter; showError re-posts this message for
                // its retries.
                case msgImLogin:
                    getPresenter().request(AppUtils.buildEmptyJsonBody(), "base_game");
                    break;

                case msgMain:
                    MainFragmentActivity.start(WelcomeActivity.this);
                    finish();
                    break;

                case msgCountdown:
                    updateSkipCountdown();
                    break;

                // Opens the first banner's title and url in the web page, tagged "splash", and
                // closes the launch screen.
                case msgAd:
                    WebActivity.start(WelcomeActivity.this, banners.get(0).title, banners.get(0).url, "splash");
                    finish();
                    break;

                case msgHideTransition:
                    iv_splash_transition.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * View callback that starts the launch sequence: immediately in video mode (outside mm), after
     * 500 ms otherwise.
     */
    @Override
    public void startSplashTransition() {
        if (!isMmChannel && videoEnabled) {
            // Video mode starts without delay
            handler.sendEmptyMessageDelayed(msgStart, 0);
        } else {
            handler.sendEmptyMessageDelayed(msgStart, 500);
        }
    }

    /**
     * In video mode this call is the login half of the rendezvous with video completion, and only
     * the later of the two proceeds. Without video it decides at once between the main page and
     * the banner ad, using the same HelperV2 and type 3 banner rules as onCompletion.
     */
    @Override
    public void showAd() {
        if (videoEnabled) {
            synchronized (syncCounter) {
                syncCounter++;
                if (syncCounter >= syncTarget) {
                    if (prefs.getBoolean("HelperV2", true)) {
                        handler.sendEmptyMessage(msgMain);
                    } else {
                        banners = BannerDao.getInstance(WelcomeActivity.this).queryByType("3");
                        if (banners != null && banners.size() != 0) {
                            AppUtils.setImageFromUri(splash_guanggao, banners.get(0).image);
                            splash_relativelayout.setVisibility(View.VISIBLE);
                            splash_shijian.setText(" 跳过( " + skipCountdown + " )");
                            splash_shijian.setVisibility(View.VISIBLE);
                            --skipCountdown;
                            handler.sendEmptyMessageDelayed(msgCountdown, 1000);
                        } else {
                            handler.sendEmptyMessage(msgMain);
                        }
                    }
                }
            }
        } else {
            // Video not enabled: only checking ad availability
            if (prefs.getBoolean("HelperV2", true)) {
                handler.sendEmptyMessage(msgMain);
            } else {
                banners = BannerDao.getInstance(WelcomeActivity.this).queryByType("3");
                if (banners != null && banners.size() != 0) {
                    AppUtils.setImageFromUri(splash_guanggao, banners.get(0).image);
                    splash_relativelayout.setVisibility(View.VISIBLE);
                    splash_shijian.setText(" 跳过( " + skipCountdown + " )");
                    splash_shijian.setVisibility(View.VISIBLE);
                    --skipCountdown;
                    handler.sendEmptyMessageDelayed(msgCountdown, 1000);
                } else {
                    handler.sendEmptyMessage(msgMain);
                }
            }
        }
    }

    /**
     * Shows the message, then retries base_game: with the count at 0 and then 1 it retries,
     * raising the count to 2, so the third error posts msgLoginFail.
     */
    @Override
    public void showError(String e) {
        showToast(e);
        if (loginRetryCount < 2) {
            ++loginRetryCount;
            handler.sendEmptyMessage(msgImLogin);
        } else {
            handler.sendEmptyMessage(msgLoginFail);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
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
     * IM login failure shows a toast and routes to msgLoginFail after 1.5 s, without the base_game
     * retries.
     */
    @Override
    public void onError(int code, String error) {
        showToast("登陆信息失效");
        handler.sendEmptyMessageDelayed(msgLoginFail, 1500);
        LogUtil.debug("yzs", "IM_login_error");
    }

    /**
     * IM login success joins the global group and requests base_game 500 ms later.
     */
    @Override
    public void onSuccess() {
        LogUtil.debug("yzs", "IM_login_succ");
        TimGroupManager.joinGlobalGroup();
        handler.sendEmptyMessageDelayed(msgImLogin, 500);
    }

    // ==================== Permission Checking ====================

    private PermissionChecker permissionHelper;
    /**
     * False only between a denial and the next onResume, which then sets it back without checking,
     * so the denial dialog is not replaced by a new request; the resume after that, such as
     * returning from settings, checks again.
     */
    private boolean permissionRequested;
    /**
     * Makes chooseServerAndLogin run its body at most once per activity instance, however many
     * times the activity resumes.
     */
    private boolean loginStarted;
    /**
     * All three must be granted before login starts.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The first call creates the checker and checks at once. Missing permissions are requested
     * through requestAppPermissions, whose answer arrives in onRequestPermissionsResult, while
     * granted permissions start login directly.
     */
    private void checkPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionChecker(this);
            permissionRequested = true;
        }
        if (!permissionRequested) {
            permissionRequested = true;
            return;
        }
        if (permissionHelper.lacksPermissions(PERMISSIONS)) {
            requestAppPermissions(PERMISSIONS);
        } else {
            chooseServerAndLogin();
        }
    }

    /**
     * Request code 0 is the one onRequestPermissionsResult accepts.
     */
    private void requestAppPermissions(String... permissions) {
        // Go directly to system runtime permission dialog (skip rationale)
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    /**
     * With debugging enabled, a non-cancelable dialog picks the server: the negative button stores
     * release=true only when no guest token exists, and the positive button always stores
     * release=false. Either way a missing guest token triggers a login_visit request; otherwise
     * msgStart is posted, at once in video mode or after a delay (2 s from the dialog, 3 s
     * otherwise).
     */
    private void chooseServerAndLogin() {
        if (loginStarted) {
            return;
        }
        loginStarted = true;
        if (AppConfig.debugEnabled) {
            CommonDialog mDialog = new CommonDialog(WelcomeActivity.this, R.style.dialog_commonTwo, false);
            mDialog.applyWidth(mDialog);
            mDialog.setCancelable(false);
            mDialog.setTitle("选择服务器");
            mDialog.setMessage("该版本为内测版本,重启客户端将改为");
            mDialog.setNegativeButton("测试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GuestInfoDao guestInfoDao = GuestInfoDao.getInstance(WelcomeActivity.this);
                    if (guestInfoDao.query() == null || TextUtils.isEmpty(guestInfoDao.query().user_token)) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this).edit();
                        editor.putBoolean("release", true);
                        editor.commit();
                        getPresenter().request(AppUtils.buildEmptyJsonBody(), "login_visit");
                    } else {
                        if (!isMmChannel && videoEnabled) {
                            handler.sendEmptyMessageDelayed(msgStart, 0);
                        } else {
                            handler.sendEmptyMessageDelayed(msgStart, 2000);
                        }
                    }
                    dialog.dismiss();
                }
            });
            mDialog.setPositiveButton("正式", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this).edit();
                    editor.putBoolean("release", false);
                    editor.commit();
                    GuestInfoDao guestInfoDao = GuestInfoDao.getInstance(WelcomeActivity.this);
                    if (guestInfoDao.query() == null || TextUtils.isEmpty(guestInfoDao.query().user_token)) {
                        getPresenter().request(AppUtils.buildEmptyJsonBody(), "login_visit");
                    } else {
                        if (!isMmChannel && videoEnabled) {
                            handler.sendEmptyMessageDelayed(msgStart, 0);
                        } else {
                            handler.sendEmptyMessageDelayed(msgStart, 2000);
                        }
                    }
                    dialog.dismiss();
                }
            });
            mDialog.show();
        } else {
            GuestInfoDao guestInfoDao = GuestInfoDao.getInstance(this);
            if (guestInfoDao.query() == null || TextUtils.isEmpty(guestInfoDao.query().user_token)) {
                getPresenter().request(AppUtils.buildEmptyJsonBody(), "login_visit");
            } else {
                if (!isMmChannel && videoEnabled) {
                    handler.sendEmptyMessageDelayed(msgStart, 0);
                } else {
                    handler.sendEmptyMessageDelayed(msgStart, 3000);
                }
            }
        }
    }

    /**
     * Any other request code or any denial shows the denial dialog and arms the one-resume skip in
     * checkPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0 && allPermissionsGranted(grantResults)) {
            permissionRequested = true;
            chooseServerAndLogin();
        } else {
            permissionRequested = false;
            showPermissionDeniedDialog();
        }
    }

    /**
     * An empty result array returns true, because no entry in it is denied.
     */
    private boolean allPermissionsGranted(@NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Non-cancelable choice between quitting and opening the app's settings page; on return from
     * settings, onResume checks the permissions again.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text6);
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Opens the system details page for this package, where the permissions can be granted by
     * hand.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
