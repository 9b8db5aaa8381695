/*
 * Process-wide setup for the app. In debug builds, attachBaseContext wipes stored guest records
 * and picks test or production server URLs into AppConfig from a stored "release" flag. onCreate
 * then starts the IM SDK, image loading, the file downloader, push and MobSDK. It also publishes
 * the application in AppGlobals and builds the network component. After that, getInstance,
 * getComponent and the request-parameter methods serve the rest of the app. The token and guest
 * updates feed one lazily created RequestParams, which the parameter getters then read.
 */
package com.draledex.game.base;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.draledex.game.R;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.di.NetworkComponent;
import com.draledex.game.mannger.im.IMSdkInitializer;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.game.utils.ForegroundTracker;
import com.draledex.game.utils.LogUtil;
import com.mob.MobSDK;
import com.secneo.mmb.Helper;
import com.tencent.imsdk.TIMLogLevel;

import java.io.File;
import java.util.Map;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

public class BaseApplication extends Application {

    /**
     * Created on first use by any of the four parameter methods. Token and guest values set here
     * shape later parameter strings and maps.
     */
    private RequestParams params;
    /**
     * Assigned only in initComponent during onCreate, so getInstance returns null before that
     * point.
     */
    private static BaseApplication instance;
    private NetworkComponent component;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        if (AppConfig.debugEnabled) {
            /*---------------------------启用调试模式---------------------------*/
            GuestInfoDao.getInstance(this).deleteAll();
            SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
            LogUtil.debug("yzs", "DEBUG----->" + AppConfig.testEnvironment);
            // The stored "release" preference chooses the environment. True selects the test hosts
            // and the full_room_test lobby; false or missing selects production.
            AppConfig.testEnvironment = share.getBoolean("release", false);
            LogUtil.debug("yzs", "DEBUG2----->" + AppConfig.testEnvironment);
            if (AppConfig.testEnvironment) {
                AppConfig.apiBaseUrl = "http://api.test.example";
                AppConfig.shareUrl = "http://web.test.example/gameweb/gameShare/share?user_id=";
                AppConfig.aboutUrl = "http://web.test.example/about.html";
                AppConfig.webBaseUrl = "http://web.test.example";
                AppConfig.lobbyGroupId = "full_room_test";
            } else {
                AppConfig.apiBaseUrl = "http://api.prod.example";
                AppConfig.shareUrl = "http://web.prod.example/gameweb/gameShare/share?user_id=";
                AppConfig.aboutUrl = "http://web.prod.example/about.html";
                AppConfig.webBaseUrl = "http://web.prod.example";
                AppConfig.lobbyGroupId = "full_room";
            }
            /*---------------------------启用调试模式---------------------------*/
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (AppConfig.loggingEnabled) {
            Helper.install(this);
        }
        //初始化IM
        IMSdkInitializer.init(getApplicationContext(), TIMLogLevel.DEBUG.ordinal());
        ForegroundTracker.register(this);
        Fresco.initialize(this);
        initDownloader();
        AppGlobals.application = this;
        AppGlobals.appContext = this;
        initComponent();
        initStrictMode();//严苛模式，帮助检查内存泄露
        registerLifecycle();
        initPush();
        MobSDK.init(this);

    }

    private void initPush() {
        // Push debug logging is switched on only when the test environment is selected.
        JPushInterface.setDebugMode(AppConfig.testEnvironment); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);
        String id = JPushInterface.getRegistrationID(getApplicationContext());
        LogUtil.debug("yzs", "initJp----->" + id);
        JPushInterface.requestPermission(this);
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.mipmap.logos;
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE |
                Notification.DEFAULT_LIGHTS;  // 设置为铃声、震动、呼吸灯闪烁都要
        // Builder id 0 gives every push notification the sound, vibration and lights defaults and
        // the app icon in the status bar.
        JPushInterface.setPushNotificationBuilder(0, builder);

        // Keeps only the most recent push notification shown.
        JPushInterface.setLatestNotificationNumber(this, 1);
    }

    /**
     * Only onActivityStarted changes state. currentActivity is overwritten on each start and is
     * not cleared on stop or destroy.
     */
    private void registerLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d("YWK", activity + "onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                System.out.println("this.activity----" + activity + "onActivityStarted");
                AppGlobals.currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 获取服务器请求的公共参数
     *
     * @return 公共参数
     */
    public String getRequestParams(String messageName) {
        // A null instance only produces a log line; the parameters are still built from this
        // object.
        if (instance == null) {
            LogUtil.debug("yzs", "getBaseModelRequest: ");
        }
        if (params == null) {
            params = new RequestParams();
        }
        return params.getParameters(messageName, this);
    }

    public Map<String, String> getRequestParamsMap(String messageName) {
        if (instance == null) {
            LogUtil.debug("yzs", "getBaseModelRequest: ");
        }
        if (params == null) {
            params = new RequestParams();
        }
        return params.getParametersMap(messageName, this);
    }

    /**
     * ********************* 更新Token ***************************
     */
    public void updateToken(String token) {
        // When called before initComponent has run, the token is dropped and params is left
        // untouched; updateGuest below follows the same rule.
        if (instance != null) {
            if (params == null) {
                params = new RequestParams();
            }
            params.setToken(token);
        }
    }


    /*********************
     * 更新Guest
     *****************************/
    public void updateGuest(String guest) {
        if (instance != null) {
            if (params == null) {
                params = new RequestParams();
            }
            params.setGuest(guest);
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }


    // StrictMode: 检测磁盘读写、网络访问、泄露的数据库对象等, 并打印日志
    private void initStrictMode() {
        // detectAll switches on every thread check anyway. Violations are only logged, never
        // thrown.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .detectAll()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectAll()
                .penaltyLog()
                .build());
    }

    private void initComponent(){
        instance = this;
        component = NetworkComponent.Factory.create(this);
    }

    /**
     * Reads the component by casting the application context back to BaseApplication.
     */
    public static NetworkComponent getComponent(){
        if (instance == null) {
            LogUtil.debug("yzs", "getComponent: ");
        }
        return ((BaseApplication) getInstance().getApplicationContext()).component;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        releaseDownloader();
    }

    // 初始化文件下载器, 下载目录为外部存储下的 FileDownloader
    private void initDownloader(){
        final FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(this);
        // Downloads go under a "FileDownloader" folder on external storage, with task size 3, up
        // to 5 retries and a 25000 ms connect timeout.
        builder.configFileDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "FileDownloader");
        builder.configDownloadTaskSize(3);
        builder.configRetryDownloadTimes(5);
        builder.configConnectTimeout(25000);
        FileDownloader.init(builder.build());
    }
    private void releaseDownloader(){
        FileDownloader.release();
    }


}
