/*
 * Foreground service for recording. On each start command it reads the "name" extra to choose
 * which play activity a notification tap should open, builds that notification and promotes the
 * service to the foreground. It accepts no bindings and asks to be restarted if killed.
 */
package com.draledex.game.page.live.play;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.draledex.game.page.live.play.pcplay.PlayHObPcMatchActivity;
import com.draledex.game.page.live.play.pcplay.PlayHPcLiveActivity;
import com.draledex.game.page.live.play.pcplay.PlayVPcLiveActivity;
import com.draledex.game.utils.LogUtil;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TCScreenRecordService extends Service {

    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int i, int j) {
        // With START_STICKY the system may restart the service with a null intent, so name falls
        // back to an empty string and matches none of the branches.
        String name = intent != null ? intent.getStringExtra("name") : "";
        LogUtil.debug("yzs_service","----------------------------"+name);
        Notification.Builder builder = new Notification.Builder(this);
        // Falls back to the starting intent when the name is not recognised
        Intent nfIntent = intent != null ? intent : new Intent();
        // Each known name swaps in an explicit intent for its activity; for example "nv" opens
        // PlayVLiveActivity.
        if (name.equals("hob")){
            nfIntent = new Intent(this, PlayHObMatchActivity.class);
        }else if (name.equals("nh")){
            nfIntent = new Intent(this, PlayHLiveActivity.class);
        }else if (name.equals("hobpc")){
            nfIntent = new Intent(this, PlayHObPcMatchActivity.class);
        }else if (name.equals("nv")){
            nfIntent = new Intent(this, PlayVLiveActivity.class);
        }else if (name.equals("nhpc")){
            nfIntent = new Intent(this, PlayHPcLiveActivity.class);
        }else if (name.equals("nvpc")){
            nfIntent = new Intent(this, PlayVPcLiveActivity.class);
        }else if (name.equals("vsh")){
            nfIntent = new Intent(this, PlayVsHLiveActivity.class);
        }
        builder.setContentIntent(PendingIntent.getActivity(this.getApplicationContext(), 0, nfIntent, 0)); // 设置PendingIntent
        builder.setTicker("Foreground Service Start");
        builder.setContentTitle("正在进行录制");

        Notification notification = builder.build(); // 获取构建好的Notification
        // The plain assignment replaces any flags the builder set, leaving only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // Runs after the notification is built. The same id is used on every start, so repeated
        // commands update one notification instead of adding more.
        startForeground(1235, notification);

        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.debug("yzs_service","----------------------------");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
