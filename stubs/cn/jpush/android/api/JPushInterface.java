// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface; no push service can run here).
// A plain stand-in: keeps the init / stopped state, a registration id (made once and kept in the app's
// preferences), the alias and the notification settings. deliverNotificationOpened(...) plays the push service's
// part: it sends the app the "notification opened" broadcast that the app's receiver handles.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static boolean debugMode;
    private static boolean inited;
    private static boolean stopped;
    private static String registrationId = "";
    private static String alias;
    private static int latestNotificationNumber = 5;
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();

    public static synchronized void setDebugMode(boolean debug) {
        // In JPush this switch turns on the SDK's debug logging. Here it is only stored and
        // nothing is logged.
        debugMode = debug;
    }

    /** Starts the push client: from now on the app has a registration id. */
    public static synchronized void init(Context context) {
        inited = true;
        stopped = false;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        registrationId = id;
    }

    /** The registration id ("" before init, as before the service has registered the device). */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    /** Nothing to ask on this machine: the stand-in needs no runtime permission. */
    public static void requestPermission(Context context) {
    }

    public static synchronized void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    public static synchronized void setLatestNotificationNumber(Context context, int maxNum) {
        // In JPush this caps how many of the latest notifications stay in the notification bar.
        // Here the number is only stored.
        latestNotificationNumber = maxNum;
    }

    /** Stops receiving pushes until resumePush. */
    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    /** Sets the alias; the callback gets 0 (success) on the main looper, or 6001 when the alias is null. */
    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        final int code;
        synchronized (JPushInterface.class) {
            if (newAlias == null) {
                code = 6001;
            } else {
                alias = newAlias;
                code = 0;
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, newAlias, null);
                }
            });
        }
    }

    /** The alias last set ("" when none). */
    public static synchronized String getAlias() {
        return alias == null ? "" : alias;
    }

    /**
     * The push service's part (for tests): the user opened a notification. Sends the app the
     * ACTION_NOTIFICATION_OPENED broadcast (package set to the app) with the notification's extras.
     * Returns false, sending nothing, while push is not initialised or is stopped.
     */
    public static boolean deliverNotificationOpened(Context context, int notificationId, String title, String alert, String extraJson) {
        synchronized (JPushInterface.class) {
            if (!inited || stopped) {
                return false;
            }
        }
        Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        intent.putExtra(EXTRA_ALERT, alert);
        intent.putExtra(EXTRA_EXTRA, extraJson == null ? "{}" : extraJson);
        context.sendBroadcast(intent);
        return true;
    }
}
