/*
 * Covers normal watch rooms in landscape and portrait: the live player plays the room's rtmp
 * address, group text appears in the chat list, and tab 1 shows the host. In the OB match room, a
 * gift notice without app_frame_id must still fill the gift banner. Two tests have a new, funded
 * user guard the host through the web mall. They share newUser and guardFrom, so both orientations
 * go through the same steps.
 */
package com.draledex.game.watch;

import android.app.Activity;
import android.widget.ListView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.page.live.normal.WatchHObLiveActivity;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.page.live.normal.WatchNormalVActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.webview.WebMallActivity;
import com.draledex.game.widget.gift.GiftFrameLayout;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Watching a normal live room, landscape stream or portrait stream, with chat and narrator
 * tabs; and, from such a room, guarding its host from the narrator tab.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchNormalTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void landscapeRoomPlaysItsStreamWithChatAndNarratorTabs() {
        MainFragmentActivity main = Rooms.main();
        WatchNormalHActivity.start(main, Host.enterRoom("10001"));
        WatchNormalHActivity screen = Host.follow(main, WatchNormalHActivity.class);

        TXLivePlayer player = ReflectionHelpers.getField(screen, "livePlayer");
        assertTrue(player.isPlaying());
        // The player's private url must be the rtmp address ending in the entered room id, 10001.
        assertEquals("rtmp://live.prod.example/live/10001", ReflectionHelpers.getField(player, "url"));
        assertTrue(Rooms.groupText("room_10001", "u77", "观众小红", "主播好厉害"));
        ListView chat = screen.findViewById(R.id.list);
        assertTrue(Rooms.rows(chat).toString(), Rooms.rows(chat).toString().contains("主播好厉害"));
        // Tab 1 is the narrator page, and here it must show both the host's name and + 关注.
        Host.tab(screen, 1);
        String narrator = Host.texts(screen.getWindow().getDecorView()).toString();
        assertTrue(narrator, narrator.contains("阿狸主播") && narrator.contains("+ 关注"));
    }

    @Test
    public void portraitRoomPlaysItsStreamWithChatAndNarratorTabs() {
        MainFragmentActivity main = Rooms.main();
        WatchNormalVActivity.start(main, Host.enterRoom("10002"));
        WatchNormalVActivity screen = Host.follow(main, WatchNormalVActivity.class);

        TXLivePlayer player = ReflectionHelpers.getField(screen, "livePlayer");
        assertTrue(player.isPlaying());
        assertEquals("rtmp://live.prod.example/live/10002", ReflectionHelpers.getField(player, "url"));
        assertTrue(Rooms.groupText("room_10002", "u78", "观众小蓝", "竖屏真清楚"));
        ListView chat = screen.findViewById(R.id.list);
        assertTrue(Rooms.rows(chat).toString(), Rooms.rows(chat).toString().contains("竖屏真清楚"));
        Host.tab(screen, 1);
        String narrator = Host.texts(screen.getWindow().getDecorView()).toString();
        // Unlike the landscape test, only the host's name is checked on the portrait narrator
        // page.
        assertTrue(narrator, narrator.contains("竖屏小鹿"));
    }

    @Test
    public void aGiftFromAViewerWithoutAFrameShowsItsBannerInTheMatchRoom() {
        MainFragmentActivity main = Rooms.main();
        WatchHObLiveActivity.start(main, Host.enterRoom("46001"));
        WatchHObLiveActivity screen = Host.follow(main, WatchHObLiveActivity.class);

        // a viewer who wears no frame: the notice has no app_frame_id
        assertTrue(Host.groupNotice("room_46001", "{\"action\":\"sendgift\",\"gift_id\":\"2\",\"gift_count\":\"3\","
                + "\"gift_type\":\"normal\",\"gift_name\":\"棒棒糖\",\"user_nick\":\"观众丙\",\"user_log\":\"\","
                + "\"gift_image_id\":\"2\",\"effect_msg\":\"\",\"msg\":\"\",\"guard_friends_relatives\":\"0\",\"guard_type\":\"\"}"));
        // gift_layout1 is the banner read here.
        GiftFrameLayout banner = screen.findViewById(R.id.gift_layout1);
        // The count is awaited rather than read at once, because it must count up to x 3.
        assertTrue("the banner counts up to the three sent", Host.await(() -> Host.textOf(banner, R.id.animation_num).equals("x 3")));
        assertEquals("观众丙", Host.textOf(banner, R.id.gift_usernickname_tv));
    }

    @Test
    public void guardingTheHostFromTheLandscapeRoomMarksTheNarratorGuarded() {
        // A fresh user is created for each guard test, so guards bought in other tests cannot
        // change the button's starting text.
        MainFragmentActivity main = newUser();
        LiveModelW room = Host.enterRoom("10001");
        WatchNormalHActivity.start(main, room);
        guardFrom(Host.follow(main, WatchNormalHActivity.class), room);
    }

    @Test
    public void guardingTheHostFromThePortraitRoomMarksTheNarratorGuarded() {
        MainFragmentActivity main = newUser();
        LiveModelW room = Host.enterRoom("10002");
        WatchNormalVActivity.start(main, room);
        guardFrom(Host.follow(main, WatchNormalVActivity.class), room);
    }

    /** A new user (their wallet funded with 600 刀币) on the main screen. */
    private static MainFragmentActivity newUser() {
        MainFragmentActivity main = Rooms.main();
        // The token comes from the new user's user_token, and funding and sign-in must both use
        // it.
        String token = Host.newUser().get("user_token").getAsString();
        Host.fund(token, 600, 0, 0);
        Rooms.signIn(token);
        return main;
    }

    /** From the room's narrator tab the user buys the guard mall's package for the room's host. */
    private static void guardFrom(Activity screen, LiveModelW room) {
        Host.tab(screen, 1);
        // Before buying, the narrator page's guard button must read + 守护.
        assertEquals("+ 守护", Host.textOf(screen, R.id.narrate_guard));

        // Host.open taps narrate_guard and returns the WebMallActivity it starts.
        WebMallActivity mall = Host.open(screen, R.id.narrate_guard, WebMallActivity.class);
        // the page's "buy" button: package 401 for the host, paid with 刀币
        mall.guradpayAndroid("401", "1", "1", room.user_id, room.room_id);
        // The purchase asks for confirmation, and 确定 must be pressed before the mall answers the
        // screen.
        Host.dialogButton("确定");
        Host.answer(screen, mall);

        // Only after the mall has answered must the narrator page's button read 已守护.
        assertEquals("已守护", Host.textOf(screen, R.id.narrate_guard));
    }
}
