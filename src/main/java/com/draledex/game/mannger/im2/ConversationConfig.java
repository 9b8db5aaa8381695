/*
 * An eagerly created singleton with no fields. init returns its argument untouched, so the next
 * step in IMUserConfigHelper works on the same TIMUserConfig object.
 */
package com.draledex.game.mannger.im2;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Step 4 of the IM user config (IMUserConfigHelper): conversation refresh events. The IM SDK used
 * here has no refresh listener; changes reach the app as new messages through MessageObserver
 * (step 5), so the config is handed on unchanged.
 */
public class ConversationConfig {

    private static final ConversationConfig INSTANCE = new ConversationConfig();

    private ConversationConfig() {
    }

    public static ConversationConfig getInstance() {
        return INSTANCE;
    }

    /** The config to use from here on. */
    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
