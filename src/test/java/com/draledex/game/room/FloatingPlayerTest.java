package com.draledex.game.room;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.WindowManager;

import com.draledex.game.Host;
import com.draledex.game.page.live.normal.WatchHVsLiveActivity;
import com.draledex.game.page.live.top.FloatStreamOne;
import com.draledex.game.page.live.top.HFloatStreamOne;
import com.draledex.game.page.live.top.WatchService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: the small floating player windows WatchService shows for a watched PK room. */
@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    private static void broadcast(Activity from, int code, String stream, String orientation) {
        Intent intent = new Intent("watch_top");
        intent.putExtra("res_code", code);
        intent.putExtra("content", stream);
        intent.putExtra("portrait", orientation);
        from.sendBroadcast(intent);
        Host.run(300);
    }

    /** The PK room 10007 (WatchHVsLiveActivity, which starts WatchService) and the service run. */
    private static ActivityController<? extends Activity> pkRoom(Service[] service) {
        ActivityController<? extends Activity> room = Room.watchKept(Room.signedIn(), "10007");
        assertTrue(room.get() instanceof WatchHVsLiveActivity);
        for (Service s : Host.startServices()) {
            if (s instanceof WatchService) {
                service[0] = s;
            }
        }
        assertTrue(service[0] != null);
        return room;
    }

    @Test
    public void smallPlayerShowsForTheStreamAndClosesWithTheRoom() {
        Service[] service = new Service[1];
        ActivityController<? extends Activity> room = pkRoom(service);
        broadcast(room.get(), 992, "chan_10007", "portrait");

        List<FloatStreamOne> shown = Host.windows(FloatStreamOne.class);
        assertEquals(1, shown.size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) shown.get(0).getLayoutParams();
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals((int) (108 * density + 0.5f), params.width);
        assertEquals((int) (192 * density + 0.5f), params.height);

        room.pause().stop().destroy();
        Host.run(300);
        assertTrue(Host.windows(FloatStreamOne.class).isEmpty());
        assertTrue(shadowOf(service[0]).isStoppedBySelf());
    }

    @Test
    public void battleOverClosesTheWindowsButTheServiceKeepsListening() {
        Service[] service = new Service[1];
        ActivityController<? extends Activity> room = pkRoom(service);
        broadcast(room.get(), 982, "chan_10007", "landscape");
        assertEquals(1, Host.windows(HFloatStreamOne.class).size());

        broadcast(room.get(), 752, null, null);
        assertTrue(Host.windows(HFloatStreamOne.class).isEmpty());
        assertFalse(shadowOf(service[0]).isStoppedBySelf());

        broadcast(room.get(), 992, "chan_10007", "landscape");
        assertEquals(1, Host.windows(FloatStreamOne.class).size());
    }
}
