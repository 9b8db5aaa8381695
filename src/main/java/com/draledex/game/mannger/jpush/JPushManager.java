package com.draledex.game.mannger.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.draledex.game.utils.LogUtil;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * Sets the JPush alias (the user id) so pushes can be addressed to the logged-in user. Each
 * request carries a sequence number (callers count {@link #sequence} up) that shows in the logs;
 * a request that times out (code 6002) is sent again after 60 s.
 */
public class JPushManager {

    private static final String TAG = "JPushManager";
    /** The action that sets (replaces) the alias. */
    private static final int ACTION_SET = 2;
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_TIMEOUT = 6002;
    private static final long RETRY_DELAY_MS = 60 * 1000L;

    private static final JPushManager INSTANCE = new JPushManager();

    /** Number of the latest alias request. */
    public static int sequence = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String currentAlias;

    /** What to do with the alias. */
    public static class JPushAliasParams {
        /** 2: set the alias. */
        public int action;
        public String alias;
        /** false keeps an alias already set. */
        public boolean overwrite;
    }

    private JPushManager() {
    }

    public static JPushManager getInstance() {
        return INSTANCE;
    }

    public void setAlias(final Context context, final int seq, final JPushAliasParams params) {
        if (params == null) {
            return;
        }
        if (params.action != ACTION_SET) {
            LogUtil.debug(TAG, "seq " + seq + ": action " + params.action + " not handled");
            return;
        }
        synchronized (this) {
            if (!params.overwrite && currentAlias != null) {
                LogUtil.debug(TAG, "seq " + seq + ": alias kept " + currentAlias);
                return;
            }
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        JPushInterface.setAlias(app, params.alias, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                if (code == CODE_SUCCESS) {
                    synchronized (JPushManager.this) {
                        currentAlias = alias;
                    }
                    LogUtil.debug(TAG, "seq " + seq + ": alias set " + alias);
                } else if (code == CODE_TIMEOUT) {
                    LogUtil.debug(TAG, "seq " + seq + ": timeout, retry in 60 s");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAlias(app, seq, params);
                        }
                    }, RETRY_DELAY_MS);
                } else {
                    LogUtil.debug(TAG, "seq " + seq + ": failed, code " + code);
                }
            }
        });
    }
}
