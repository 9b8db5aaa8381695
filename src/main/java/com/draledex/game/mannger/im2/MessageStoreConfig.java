/*
 * One shared instance, created when the class loads. init returns its argument as it is, so the
 * next step of the chain receives the same TIMUserConfig.
 */
package com.draledex.game.mannger.im2;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Step 3 of the IM user config (IMUserConfigHelper): local message storage. The IM SDK used here
 * (stubs/com/tencent/imsdk) has no storage setting, so the config is handed on unchanged.
 */
public class MessageStoreConfig {

    private static final MessageStoreConfig INSTANCE = new MessageStoreConfig();

    private MessageStoreConfig() {
    }

    public static MessageStoreConfig getInstance() {
        return INSTANCE;
    }

    /** The config to use from here on. */
    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
