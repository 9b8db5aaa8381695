/*
 * A single shared instance forwards each request to JPushInterface.setAlias, passing the alias
 * from the params and a callback that logs the outcome later. The callback captures the seq passed
 * in, so each logged answer names its own request even when answers arrive out of order.
 */
package com.draledex.game.mannger.jpush;

import android.content.Context;

import com.draledex.game.utils.LogUtil;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * Sets the JPush alias (the user id) so pushes can be addressed to the logged-in user. Each
 * request carries a sequence number (callers count {@link #sequence} up) that shows in the logs.
 */
public class JPushManager {

    private static final String TAG = "JPushManager";
    private static final int CODE_SUCCESS = 0;

    private static final JPushManager INSTANCE = new JPushManager();

    /** Number of the latest alias request. */
    public static int sequence = 0;

    /** What to do with the alias (the caller sets it: action 2, overwrite). */
    public static class JPushAliasParams {
        public int action;
        public String alias;
        public boolean overwrite;
    }

    private JPushManager() {
    }

    public static JPushManager getInstance() {
        return INSTANCE;
    }

    public void setAlias(Context context, final int seq, JPushAliasParams params) {
        JPushInterface.setAlias(context, params.alias, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                // Code 0 is logged as success together with the alias that was set; any other code
                // is only logged.
                if (code == CODE_SUCCESS) {
                    LogUtil.debug(TAG, "seq " + seq + ": alias set " + alias);
                } else {
                    LogUtil.debug(TAG, "seq " + seq + ": failed, code " + code);
                }
            }
        });
    }
}
