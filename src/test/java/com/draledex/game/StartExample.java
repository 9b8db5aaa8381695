/*
 * Launches the app from its launcher activity under Robolectric, taps through to the prize list,
 * and opens the first prize's "购买" entry. It then waits for that prize screen to report an
 * insufficient card balance and asserts that it does.
 */
package com.draledex.game;

import android.app.Activity;

import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.shop.prizefragment.CashDetailsActivity;
import com.draledex.game.page.main.shop.prizefragment.PrizeListFragment_new;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The start: the host opens the manifest's launcher activity as Android would, grants what the user
 * grants, plays the splash video, and lets the app's own flow run against the game-server stand-in,
 * printing each screen it reaches. The new user's wallet is empty (0 刀币 and 0 刀卡 on the shop tab),
 * so the first prize the user picks is refused. Run it alone with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Runs once before the test method, so Host.server() has been called before Host.startApp
     * begins the app's flow.
     */
    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    @Test
    public void startsFromTheLauncherAndReachesTheMainScreen() {
        Activity screen = Host.startApp(MainFragmentActivity.class, true);
        // If the app stops on another screen, the failure message names the class it reached.
        assertTrue("reached " + screen.getClass().getSimpleName(), screen instanceof MainFragmentActivity);

        Host.tap(screen, R.id.rl_battle);
        // The cast is safe only because the assertion above has already passed.
        PrizeListFragment_new prizes = Host.fragment((MainFragmentActivity) screen, PrizeListFragment_new.class);
        CashDetailsActivity prize = Host.open(screen, Host.text(prizes.getView(), "购买"), CashDetailsActivity.class);
        // Waits on the described text, because the refusal may appear after open returns. The
        // assertion below checks the same text again so that a failure prints the screen's full
        // description.
        Host.await(() -> Host.describe(prize).contains("刀卡余额不足"));
        System.out.println("screen: " + Host.describe(prize));
        assertTrue(Host.describe(prize), Host.describe(prize).contains("刀卡余额不足"));
    }
}
