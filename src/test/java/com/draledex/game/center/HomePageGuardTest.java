/*
 * Checks that a guard bought outside the homepage shows on it. A fresh user is created and signed
 * in, their wallet is funded, and a guard order for player 10002 is placed on the server directly.
 * Only then does the app start, enter that player's room and open the homepage from the narrator
 * tab.
 */
package com.draledex.game.center;

import android.app.Activity;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.homepage.HomePageActivity;
import com.draledex.game.page.live.normal.WatchNormalVActivity;
import com.draledex.game.page.main.MainFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A host's homepage shows that the user guards them. */
@RunWith(RobolectricTestRunner.class)
public class HomePageGuardTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void theHomepageOfAHostTheUserGuardsShowsItGuarded() {
        // Starting from a fresh install leaves no earlier user's data behind.
        Host.freshInstall();
        String token = Host.newUser().get("user_token").getAsString();
        Host.signIn(token);
        // the user's order in the H5 guard mall, paid from their funded wallet
        Host.fund(token, 600, 0, 0);
        // The order must exist before the room and homepage load, since the assertion runs as soon
        // as the page opens.
        Host.asUser(token, "vip_guard_order_enhance", "sell_id", "401", "player_id", "10002", "room_id", "r10002");
        MainFragmentActivity main = (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
        WatchNormalVActivity.start(main, Host.enterRoom("10002"));
        Activity room = Host.follow(main, WatchNormalVActivity.class);

        // the user taps the room's narrator tab; the device draws the pager's frames meanwhile
        Host.tab(room, 1);
        HomePageActivity page = Host.open(room, R.id.narrate_icon, HomePageActivity.class);

        assertEquals("已守护", Host.textOf(page, R.id.shoufu_name));
    }
}
