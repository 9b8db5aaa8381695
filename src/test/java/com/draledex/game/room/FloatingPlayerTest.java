/*
 * Drives a PK room viewer through joining a battle and checks the small floating stream window
 * that appears while their own screen is pushed. pushing() is the shared setup: it opens the room,
 * records the WatchService that the room starts, joins the battle and clears the task shadow's
 * record. The tests then end the battle or leave the room and check that the window closes. The
 * Tasks shadow replaces ActivityManager.moveTaskToFront, so a test can see which task the app
 * raised.
 */
package com.draledex.game.room;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.normal.WatchHVsLiveActivity;
import com.draledex.game.page.live.top.HFloatStreamOne;
import com.draledex.game.page.live.top.WatchService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The small floating player (WatchService's window) of a PK room's stream, open while the
 * viewer who joined the battle plays it on their own screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FloatingPlayerTest.Tasks.class)
public class FloatingPlayerTest {

    /** The device's task switcher: the task the app last brought to the front. */
    @Implements(ActivityManager.class)
    public static class Tasks extends ShadowActivityManager {
        /**
         * Holds the last task id passed to moveTaskToFront; -1 means no task has been raised since
         * the last reset. It is static because Robolectric calls the shadow, not the test.
         */
        static int front = -1;

        @Implementation
        protected void moveTaskToFront(int taskId, int flags, Bundle options) {
            front = taskId;
        }
    }

    /**
     * Holds the WatchService captured in pushing(), so the leave test can check afterwards that it
     * stopped itself.
     */
    private static android.app.Service service;

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * The PK room 10007 entered from the feed, shown in landscape as it asks; the viewer asks to join
     * the battle and the streamer accepts with the viewer's push address: the viewer's screen is pushed.
     */
    private static ActivityController<WatchHVsLiveActivity> pushing() {
        ActivityController<WatchHVsLiveActivity> room = Room.fromFeed("约战进行中 1v1", WatchHVsLiveActivity.class);
        Host.turnToLandscape(room.get());
        // Keeps the last started WatchService among every service the room has started so far.
        for (android.app.Service started : Host.startServices()) {
            if (started instanceof WatchService) {
                service = started;
            }
        }
        Host.tap(room.get(), R.id.iv_play_battle);
        // This is the streamer accepting, sent as userAction 2051 with the viewer's push address
        // as its parameter; it is what starts the viewer's push.
        Host.command("u10007", "{\"userAction\":2051,\"actionParam\":\"rtmp://push.prod.example/live/10007_2\"}");
        // Accepting sends the viewer to the home screen, which leaves the room behind its floating
        // player.
        assertTrue(shadowOf(room.get()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // Clears the shadow's record so that a later check of Tasks.front sees only the task
        // raised after this point.
        Tasks.front = -1;
        return room;
    }

    @Test
    public void smallPlayerShowsWhileTheViewerPlaysAndGoesWhenTheBattleEnds() {
        WatchHVsLiveActivity room = pushing().get();
        List<HFloatStreamOne> shown = Host.windows(HFloatStreamOne.class);
        assertEquals(1, shown.size());
        // Reads the private streamId field to show that the window plays the room's channel and
        // not the viewer's own push.
        assertEquals("chan_10007", ReflectionHelpers.getField(shown.get(0), "streamId"));
        // The window is 192dp wide, converted with the player's own dp2px, so the check holds at
        // any screen density.
        assertEquals(HFloatStreamOne.dp2px(room, 192), shown.get(0).getLayoutParams().width);

        // A battle_together notice of type over in the room's group ends the battle; the text says
        // the streamer lost.
        Host.groupNotice("room_10007", "{\"action\":\"battle_together\",\"type\":\"over\",\"result\":\"1\",\"able_punishment\":\"0\",\"text\":\"主播输了\"}");
        assertTrue(Host.windows(HFloatStreamOne.class).isEmpty());
        // When the battle ends, the window closes and the room's task comes back to the front.
        assertEquals(room.getTaskId(), Tasks.front);
    }

    @Test
    public void leavingTheRoomClosesThePlayerAndItsService() {
        ActivityController<WatchHVsLiveActivity> room = pushing();
        assertEquals(1, Host.windows(HFloatStreamOne.class).size());

        room.get().onBackPressed();
        // Lets the back press take effect before the check that the room is finishing.
        Host.settle();
        assertTrue(room.get().isFinishing());
        room.pause().stop().destroy();
        // Gives the close 300ms of clock after destroy, then checks that the window is gone and
        // that the service called stopSelf.
        Host.run(300);
        assertTrue(Host.windows(HFloatStreamOne.class).isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
