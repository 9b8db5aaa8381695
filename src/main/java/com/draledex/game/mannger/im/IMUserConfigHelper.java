/*
 * Builds the per-user IM SDK configuration and installs it with TIMManager. A user status listener
 * handles forced logout by clearing stored user data, showing a toast and opening the login
 * screen, while ticket expiry and connection events are only logged. The config then passes in
 * turn through the offline push, message store, conversation and message observer helpers before
 * setUserConfig applies the result. A single helper instance is created lazily on first access.
 */
package com.draledex.game.mannger.im;

import android.content.Context;

import com.draledex.game.base.AppGlobals;
import com.draledex.game.mannger.im2.ConversationConfig;
import com.draledex.game.mannger.im2.MessageObserver;
import com.draledex.game.mannger.im2.MessageStoreConfig;
import com.draledex.game.mannger.im2.OfflinePushConfig;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.user.InfoDao;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ToastUtils;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;

// IMSDK 用户配置
public class IMUserConfigHelper {
    private static IMUserConfigHelper instance;
    private Context context;

    private IMUserConfigHelper(Context context) {
        this.context = context;
    }


    /**
     * The first call's context is kept; later calls return the same instance whatever context they
     * pass.
     */
    public static IMUserConfigHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IMUserConfigHelper(context);
        }
        return instance;
    }


    /**
     * Each helper after offline push returns the config the next step uses, so changing this order
     * changes which config object each stage receives.
     */
    public void initUserConfig() {
        // 1 基本配置
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                // Stored user data is wiped before navigation, so the login screen starts without
                // the previous account.
                InfoDao.getInstance(AppGlobals.appContext).deleteAll();
                ToastUtils.show(AppGlobals.appContext, "账号已在其它手机登陆");
                // getLocalClassName is relative to the app package, hence the "page.live..."
                // comparisons below; the three watch screens pass "tag", the three play screens
                // pass their own name, and any other screen passes "" with
                // AppGlobals.currentActivity.
                String localClassName = AppManager.getInstance().getCurrentActivity().getLocalClassName();
                LogUtil.debug("IMLog", "getLocalClassName-->" + AppGlobals.currentActivity.getLocalClassName());
                LogUtil.debug("IMLog", "getLocalClassName2-->" + localClassName);

                if (localClassName.equals("page.live.normal.WatchHLiveActivity")) {
                    LoginActivity.startLoginFrom(AppManager.getInstance().getCurrentActivity(), "tag");
                } else if (localClassName.equals("page.live.normal.WatchVLiveActivity")) {
                    LoginActivity.startLoginFrom(AppManager.getInstance().getCurrentActivity(), "tag");
                } else if (localClassName.equals("page.live.play.WatchMatchHActivity")) {
                    LoginActivity.startLoginFrom(AppManager.getInstance().getCurrentActivity(), "tag");
                } else if (localClassName.equals("page.live.play.PlayHLiveActivity")) {
                    LoginActivity.startLoginFrom(AppManager.getInstance().getCurrentActivity(), "PlayHLiveActivity");
                } else if (localClassName.equals("page.live.play.PlayVLiveActivity")) {
                    LoginActivity.startLoginFrom(AppManager.getInstance().getCurrentActivity(), "PlayVLiveActivity");
                } else if (localClassName.equals("page.live.play.PlayHObMatchActivity")) {
                    LoginActivity.startLoginFrom(AppManager.getInstance().getCurrentActivity(), "PlayHObMatchActivity");
                } else {
                    LoginActivity.startLoginFrom(AppGlobals.currentActivity, "");
                }
            }

            @Override
            public void onUserSigExpired() {
                //票据过期，需要重新登录
                LogUtil.debug("IMLog","票据过期，需要重新登录");

            }
        }).setConnectionListener(new TIMConnListener() {
            // The connection callbacks only log and do not change any state.
            @Override
            public void onConnected() {
                LogUtil.debug("IMLog","onConnected");
            }

            @Override
            public void onDisconnected(int i, String s) {
                LogUtil.debug("IMLog","onDisconnected");
            }

            @Override
            public void onWifiNeedAuth(String s) {
                LogUtil.debug("IMLog","onWifiNeedAuth");
            }
        });

        // 2 离线推送配置
        OfflinePushConfig.getInstance().init(userConfig);

        // 3 消息本地存储配置
        userConfig = MessageStoreConfig.getInstance().init(userConfig);

        // 4 会话刷新事件通知配置
        userConfig = ConversationConfig.getInstance().init(userConfig);

        // 5 消息接收监听器设置
        userConfig = MessageObserver.getInstance().wrapUserConfig(userConfig);
        // 6 设置用户配置
        TIMManager.getInstance().setUserConfig(userConfig);

    }

}
