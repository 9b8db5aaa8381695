package com.draledex.game;

import android.app.Activity;

import com.draledex.game.page.main.MainFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The start: the host opens the manifest's launcher activity as Android would, grants what the user
 * grants, plays the splash video, and lets the app's own flow run against the game-server stand-in,
 * printing each screen it reaches. Run it alone with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    @Test
    public void startsFromTheLauncherAndReachesTheMainScreen() {
        Activity screen = Host.startApp(MainFragmentActivity.class, true);
        assertTrue("reached " + screen.getClass().getSimpleName(), screen instanceof MainFragmentActivity);
    }
}
