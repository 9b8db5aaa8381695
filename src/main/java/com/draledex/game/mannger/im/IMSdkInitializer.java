package com.draledex.game.mannger.im;

import android.content.Context;
import android.util.Log;

import com.draledex.game.config.AppConfig;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

/**
 * IMSDK初始化工具类
 */
public class IMSdkInitializer {
    private static final String TAG = IMSdkInitializer.class.getSimpleName();

    // SDK AppID 占位，需替换为实际值
    private static final int SDK_APP_ID = 0;

    private IMSdkInitializer() {
    }

    public static void init(Context context, int appId) {
            initSdk(context, appId);
    }

    private static void initSdk(Context context, int appId) {
        TIMSdkConfig sdkConfig = new TIMSdkConfig(SDK_APP_ID);

        // Log printing and crash reporting stay on either way. Only the log level differs: INFO
        // when AppConfig.imInfoLogLevel is true, OFF otherwise.
        if (AppConfig.imInfoLogLevel) {
            sdkConfig.enableLogPrint(true).enableCrashReport(true).setLogLevel(TIMLogLevel.INFO);
        }else{
            sdkConfig.enableLogPrint(true).enableCrashReport(true).setLogLevel(TIMLogLevel.OFF);
        }
        TIMManager.getInstance().init(context, sdkConfig);
        Log.d(TAG, "initIMsdk");
    }

}
