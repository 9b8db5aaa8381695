/*
 * Holds no state. init gives back the very object it is passed, so calling it or skipping it
 * leaves the config chain unchanged.
 */
package com.draledex.game.mannger.im2;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Step 2 of the IM user config (IMUserConfigHelper): offline push. Pushes to an offline user go
 * through JPush (the alias JPushManager sets); the IM SDK used here has no offline-push setting,
 * so the config is handed on unchanged.
 */
public class OfflinePushConfig {

    private static final OfflinePushConfig INSTANCE = new OfflinePushConfig();

    private OfflinePushConfig() {
    }

    public static OfflinePushConfig getInstance() {
        return INSTANCE;
    }

    /** The config to use from here on. */
    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
