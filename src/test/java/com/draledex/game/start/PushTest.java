/*
 * Checks where a tapped push notification sends the user, depending on whether the app is running.
 * openNotification first drains the activities already recorded as started, so the one it returns
 * can only come from the delivered tap. Host.run(200) then lets the receiver act before the next
 * started activity is read. With nothing running, the tap must start the splash in a new task, and
 * following it must end on the main screen. With a running task that reports the main screen on
 * top, the tap must re-open that screen as single-top. Each test begins from Host.freshInstall.
 */
package com.draledex.game.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.draledex.game.Host;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.splash.WelcomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening the app from a push notification (MyReceiver, from the manifest). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Before
    public void freshInstall() {
        Host.freshInstall();
    }

    /** The push service delivers "notification opened"; the activity the app starts for it. */
    private static Intent openNotification(Application app) {
        // The empty body is deliberate: each getNextStartedActivity call removes one entry, so the
        // loop ends once nothing is queued.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before the tap are not the tap's
        }
        // Asserting that the delivery was accepted gives a clear failure here, instead of a null
        // intent surfacing further down.
        assertTrue(JPushInterface.deliverNotificationOpened(app, 1, "刀锋电竞", "比赛即将开始", null));
        // Lets queued work run before reading what was started.
        Host.run(200);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notificationOpensTheAppFromTheSplashWhenItIsNotRunning() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = openNotification(app);
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        // The flag is tested by mask, so other flags may be set alongside FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity screen = Host.followUntil(Host.launch(WelcomeActivity.class, started), MainFragmentActivity.class, false);
        assertTrue(Host.describe(screen), screen instanceof MainFragmentActivity);
    }

    @Test
    public void notificationBringsTheRunningAppsTopScreenForward() {
        Activity main = Host.startApp(MainFragmentActivity.class, false);
        Application app = RuntimeEnvironment.getApplication();
        // the device reports the app's task with the main screen on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Top and base both name the main screen, so the app appears as a task holding only that
        // screen.
        task.topActivity = new ComponentName(main, MainFragmentActivity.class);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        Intent started = openNotification(app);
        assertEquals(MainFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }
}
