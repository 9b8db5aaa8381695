/*
 * Runs as a started service that listens for the local "watch_top" broadcast and, depending on its
 * "res_code" extra, shows, reattaches or tears down one of two floating stream windows. onStart
 * registers the receiver once. From then on the receiver makes every window change, and onDestroy
 * releases whichever windows still exist and unregisters the receiver. The content and portrait
 * strings of the latest show request are kept in fields. The latest start id is kept so that a
 * teardown message can stop the service.
 */
package com.draledex.game.page.live.top;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.draledex.game.utils.LogUtil;

import org.wlf.filedownloader.base.Log;

public class WatchService extends Service {

    /**
     * Created and registered only on the first onStart; later starts see it non-null and reuse it,
     * so repeated startService calls never register a second receiver.
     */
    private WatchReceiver receiver;
    private String content;
    private String portrait;
    private FloatStreamOne floatStreamOne;
    private HFloatStreamOne hFloatStreamOne;
    private final int CODE_STREAM_ONE = 992;// 开启小窗
    private final int CODE_H_STREAM = 982;

    /**
     * Overwritten on every start; stopSelf(startId) stops the service only if no newer start has
     * arrived since this id was stored.
     */
    private int startId ;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        this.startId = startId;
        if(receiver==null){
            receiver = new WatchReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("watch_top");
            // On TIRAMISU (API 33) and later the export flag can be passed, and
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver,intentFilter);
            }
        }
    }

    @Override
    public void onDestroy() {

        // Destroys any window still open so that none outlives the service, then nulls the field.
        if(floatStreamOne!=null){
            floatStreamOne.destroy();
            floatStreamOne = null;
        }
        if(hFloatStreamOne!=null){
            hFloatStreamOne.destroy();
            hFloatStreamOne = null;
        }
        if(receiver!=null){
            unregisterReceiver(receiver);
        }

        super.onDestroy();
    }

    class WatchReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("watch_top")){
                // A broadcast without "res_code" yields -1, which matches no case, so it is
                // ignored.
                switch (intent.getIntExtra("res_code",-1)){
                    case CODE_STREAM_ONE:
                        {
                            // The extras are read on every show request, but an existing window
                            // was built with the earlier values and is only shown again, so new
                            // content or portrait does not reach it.
                            content = intent.getStringExtra("content");
                            portrait = intent.getStringExtra("portrait");
                            if (floatStreamOne == null) {
                                floatStreamOne = new FloatStreamOne(WatchService.this, content, portrait);
                                floatStreamOne.show();
                            }else {
                                floatStreamOne.show();
                            }

                            break;
                    }
                    case CODE_H_STREAM:{
                        Log.d("rpw","HstartFloatStream");
                        content = intent.getStringExtra("content");
                        portrait = intent.getStringExtra("portrait");
                        // Same reuse rule as the other window: it is built once with the first
                        // content and portrait, and later requests only reattach it.
                        if (hFloatStreamOne == null) {
                            hFloatStreamOne = new HFloatStreamOne(WatchService.this, content, portrait);
                            hFloatStreamOne.attach();
                        }else {
                            hFloatStreamOne.attach();
                        }
                        break;
                    }
                    // Closes both windows but leaves the service and receiver running, so a later
                    // show code can open them again.
                    case 752:
                    {
                        if(floatStreamOne!=null){
                            floatStreamOne.destroy();
                            floatStreamOne = null;
                        }
                        if(hFloatStreamOne!=null){
                            hFloatStreamOne.destroy();
                            hFloatStreamOne = null;
                        }
                        break;
                    }
                    case 753:
                    {
                        LogUtil.debug("tlm","---》753消息");
                        if(floatStreamOne!=null){
                            floatStreamOne.destroy();
                            floatStreamOne = null;
                        }
                        if(hFloatStreamOne!=null){
                            hFloatStreamOne.destroy();
                            hFloatStreamOne = null;
                        }
                        // Stops the service with the last start id; onDestroy then finds both
                        // window fields already null and only unregisters the receiver.
                        stopSelf(startId);
                        break;
                    }
                }
            }
        }
    }
}
