// Stand-in for the JPush push SDK (cn.jpush.android.api.BasicPushNotificationBuilder): the look of push
// notifications (icon, sound/vibrate/lights defaults). Only kept; no push notification is shown here.
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationDefaults = Notification.DEFAULT_ALL;

    public BasicPushNotificationBuilder(Context context) {
        if (context != null && context.getApplicationInfo() != null) {
            statusBarDrawable = context.getApplicationInfo().icon;
        }
    }
}
