/*
 * Exercises the pager-style watch screens. The portrait, landscape and OB match screens must each
 * play the room's rtmp address, show the host and list group chat. Further tests cover hiding the
 * bars on a tap, the OB room's fight list, big gifts playing one after another, and the follow
 * button on a viewer's card. Group traffic is injected through Rooms.groupText and
 * Host.groupNotice. Results are read from views, popups, private fields taken by reflection, and
 * the test server's follows store.
 */
package com.draledex.game.watch;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.normal.WatchHLiveActivity;
import com.draledex.game.page.live.normal.WatchHObLiveActivity;
import com.draledex.game.page.live.normal.WatchVLiveActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.widget.popup.HomePopup;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The room-pager watch screens (portrait, landscape, OB match) play their room and join its chat. */
@RunWith(RobolectricTestRunner.class)
public class RoomPagerTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void portraitPagerPlaysTheRoomAndJoinsItsChat() {
        MainFragmentActivity main = Rooms.main();
        WatchVLiveActivity.start(main, Host.enterRoom("10002"));
        WatchVLiveActivity screen = Host.follow(main, WatchVLiveActivity.class);

        assertPlaysAndChats(screen, "10002", "竖屏小鹿", "u80", "好看");
    }

    @Test
    public void aTapOnThePortraitVideoHidesTheBarsAndTheNextShowsThem() {
        MainFragmentActivity main = Rooms.main();
        WatchVLiveActivity.start(main, Host.enterRoom("10002"));
        WatchVLiveActivity screen = Host.follow(main, WatchVLiveActivity.class);
        View gift = screen.findViewById(R.id.iv_play_gift);
        // Both the host name and the gift button must be visible before any tap, so the hidden
        // state checked next can only come from the tap.
        assertTrue(Host.text(screen, "竖屏小鹿") != null && gift.isShown());

        Host.tap(screen, R.id.room_view);
        assertFalse(Host.text(screen, "竖屏小鹿") != null || gift.isShown());
        // A second tap on the same view must bring back both the host name and the gift button.
        Host.tap(screen, R.id.room_view);
        assertTrue(Host.text(screen, "竖屏小鹿") != null && gift.isShown());
    }

    @Test
    public void landscapePagerPlaysTheRoomAndJoinsItsChat() {
        MainFragmentActivity main = Rooms.main();
        WatchHLiveActivity.start(main, Host.enterRoom("10001"));
        WatchHLiveActivity screen = Host.follow(main, WatchHLiveActivity.class);

        assertPlaysAndChats(screen, "10001", "阿狸主播", "u81", "来了来了");
    }

    @Test
    public void obMatchPagerPlaysTheRoomAndListsItsFights() {
        MainFragmentActivity main = Rooms.main();
        WatchHObLiveActivity.start(main, Host.enterRoom("46001"));
        WatchHObLiveActivity screen = Host.follow(main, WatchHObLiveActivity.class);

        assertPlaysAndChats(screen, "46001", "赛事直播间", "u82", "比分多少");
        Host.tap(screen, R.id.test_fight);
        // Host.popup returns the popup the fight button just opened, and its competition_list must
        // name both teams.
        PopupWindow fights = Host.popup();
        assertTrue(fights.isShowing());
        ListView list = fights.getContentView().findViewById(R.id.competition_list);
        String rows = Rooms.rows(list).toString();
        assertTrue(rows, rows.contains("刀锋战队") && rows.contains("烈焰战队"));
    }

    @Test
    public void obMatchRoomPlaysItsBigGiftsOneAfterAnother() {
        MainFragmentActivity main = Rooms.main();
        WatchHObLiveActivity.start(main, Host.enterRoom("46001"));
        WatchHObLiveActivity screen = Host.follow(main, WatchHObLiveActivity.class);
        ImageView bigGift = screen.findViewById(R.id.big_gift);

        bigGiftSent("62", "别墅");
        // The first drawable is kept so the second gift can be proven to show a different image,
        // not a frame left over from the first.
        Drawable first = bigGift.getDrawable();
        // The second gift is sent only after the first has left the screen.
        assertTrue("the big gift goes away after its animation", first != null && Host.await(() -> !bigGift.isShown()));
        bigGiftSent("63", "跑车");
        assertTrue("the next big gift plays", bigGift.isShown() && bigGift.getDrawable() != first);
    }

    @Test
    public void landscapePagerPassesOverABigGiftWithoutAnimation() {
        MainFragmentActivity main = Rooms.main();
        WatchHLiveActivity.start(main, Host.enterRoom("10001"));
        WatchHLiveActivity screen = Host.follow(main, WatchHLiveActivity.class);
        ImageView bigGift = screen.findViewById(R.id.big_gift);

        bigGiftSent("room_10001", "58", "火箭");
        // The second notice follows at once with no wait, and it must still be shown with a
        // drawable whatever became of the first.
        bigGiftSent("room_10001", "62", "别墅");
        assertTrue("the next big gift plays", bigGift.isShown() && bigGift.getDrawable() != null);
    }

    @Test
    public void aViewersCardInThePortraitPagerFollowsThatViewerNotTheHost() {
        // The signed-in token's follows are cleared first, so a follow left by another test cannot
        // make the checks below pass.
        Host.server.store("follows").remove("watch-token-46011");
        MainFragmentActivity main = Rooms.main();
        Rooms.signIn("watch-token-46011");
        WatchVLiveActivity.start(main, Host.enterRoom("10002"));
        WatchVLiveActivity screen = Host.follow(main, WatchVLiveActivity.class);
        View followHost = screen.findViewById(R.id.iv_head_gz);

        HomePopup card = viewerCard(screen, "u10001", "阿狸主播", "晚上好");
        Rooms.tap(card.followButton, "follow_enhance");
        // Following from the card must add only the viewer 10001, not 10002, which the host's own
        // follow button adds further down.
        assertTrue(follows("10001") && !follows("10002"));
        Host.tap(card.dismissLayout);
        // Closing the card must leave the host's follow button visible, since the host was not
        // followed.
        assertTrue("the host is still to be followed", followHost.isShown());

        // Here the host is followed first, so the second card's follow must still add its own
        // viewer, 10006, alongside 10002.
        Rooms.tap(followHost, "follow_enhance");
        card = viewerCard(screen, "u10006", "赛事官方", "来了");
        Rooms.tap(card.followButton, "follow_enhance");
        assertTrue("the card follows its viewer although the host is followed", follows("10006") && follows("10002"));
    }

    /** A viewer writes in room 10002's chat; the user taps the line and the viewer's card shows. */
    private static HomePopup viewerCard(Activity screen, String sender, String nick, String text) {
        assertTrue(Rooms.groupText("room_10002", sender, nick, text));
        // The chat row is found by its shown text, nick, colon, then text, and tapping it must
        // issue user_homepage_simple.
        Rooms.tap(Host.text(screen.findViewById(R.id.lv_play_message), nick + ":" + text), "user_homepage_simple");
        // This check makes sure the cast in the return below cannot fail.
        assertTrue(Host.popup() instanceof HomePopup && Host.popup().isShowing());
        return (HomePopup) Host.popup();
    }

    private static boolean follows(String userId) {
        // The array is keyed by the signed-in token; when it is missing, nothing counts as
        // followed.
        com.google.gson.JsonArray mine = Host.server.store("follows").getAsJsonArray("watch-token-46011");
        // Ids are matched as JSON strings, so a numeric 10001 stored in the array would not count.
        return mine != null && mine.contains(new com.google.gson.JsonPrimitive(userId));
    }

    private static void bigGiftSent(String giftId, String name) {
        // Sends to the OB room's group, room_46001.
        bigGiftSent("room_46001", giftId, name);
    }

    /** The server's notice: a viewer sent the big gift in the room's group. */
    private static void bigGiftSent(String group, String giftId, String name) {
        // The notice is built by string concatenation with giftId and name inserted unescaped, so
        // they must contain no quotes. The gift count is always 1 and app_frame_id always 0.
        assertTrue(Host.groupNotice(group, "{\"action\":\"sendgift\",\"gift_id\":\"" + giftId + "\",\"gift_count\":\"1\","
                + "\"gift_type\":\"normal\",\"gift_name\":\"" + name + "\",\"user_nick\":\"观众乙\",\"gift_image_id\":\"1\","
                + "\"effect_msg\":\"\",\"msg\":\"\",\"guard_friends_relatives\":\"0\",\"guard_type\":\"\",\"app_frame_id\":\"0\"}"));
    }

    /**
     * Shared check for the three room tests. It requires the private player field to be playing
     * the rtmp address built from roomUserId and the host's name to appear in the screen's
     * description. It also requires group text from the viewer, whose nick is 观众 plus the viewer
     * id, to appear in lv_play_message.
     */
    private static void assertPlaysAndChats(Activity screen, String roomUserId, String host, String viewer, String text) {
        TXLivePlayer player = ReflectionHelpers.getField(screen, "player");
        assertTrue(player.isPlaying());
        assertEquals("rtmp://live.prod.example/live/" + roomUserId, ReflectionHelpers.getField(player, "url"));
        assertTrue(Host.describe(screen), Host.describe(screen).contains(host));
        assertTrue(Rooms.groupText("room_" + roomUserId, viewer, "观众" + viewer, text));
        String rows = Rooms.rows((ListView) screen.findViewById(R.id.lv_play_message)).toString();
        assertTrue(rows, rows.contains(text));
    }
}
