/*
 * Checks the rules around watching a room: guests are asked to log in and users without a phone to
 * bind one before chatting, a message over 60 characters or made only of spaces is not sent, a
 * battle can be joined only with the game installed and counts a user once, a follow shows again
 * on the next visit, and a viewer's back press leaves the room's stream in place.
 */
package com.draledex.game.watch;


import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.normal.WatchHVsLiveActivity;
import com.draledex.game.page.live.normal.WatchNormalVActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules watching a room rests on: who may chat, what a message may be, battle joins, follows kept, who ends a live. */
@RunWith(RobolectricTestRunner.class)
public class WatchRulesTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void chatAsksGuestsToLogInAndUsersWithoutAPhoneToBindOne() {
        MainFragmentActivity main = Rooms.main();
        WatchNormalVActivity.start(main, Host.enterRoom("10002"));
        WatchNormalVActivity screen = Host.follow(main, WatchNormalVActivity.class);
        Host.tap(screen, R.id.change_btn);
        Host.tap(screen, R.id.et_input_btn);
        assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().toString().contains("当前模式为游客模式,是否登录?"));

        // A new screen is opened after signing in instead of reusing the guest one, and the same
        // two taps must now give the bind-phone dialog instead of the login one.
        Rooms.signIn("watch-token-46012");
        WatchNormalVActivity.start(main, Host.enterRoom("10002"));
        screen = Host.follow(main, WatchNormalVActivity.class);
        Host.tap(screen, R.id.change_btn);
        Host.tap(screen, R.id.et_input_btn);
        assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().toString().contains("绑定手机号参与直播互动"));
    }

    @Test
    public void overlongOrEmptyMessagesAreNotSent() {
        MainFragmentActivity main = Rooms.main();
        Rooms.signIn("watch-token-46011");
        WatchNormalVActivity.start(main, Host.enterRoom("10002"));
        WatchNormalVActivity screen = Host.follow(main, WatchNormalVActivity.class);
        // This is the number of messages stored in the room_10002 group before sending; the later
        // check compares against it, so messages already there do not matter.
        int sent = TIMManager.getInstance().getConversation(TIMConversationType.Group, "room_10002").getStoredMessages().size();

        // new char[61] holds 61 '\0' characters, and replace turns them into 61 字, one more than
        // the 60 allowed.
        send(screen, new String(new char[61]).replace('\0', '字'));
        assertEquals("请输不要超过60个字符", ShadowToast.getTextOfLatestToast());
        send(screen, "   ");
        // The count is checked after both sends, so this shows that neither the 61-character
        // message nor the spaces-only one was stored.
        assertEquals(sent, TIMManager.getInstance().getConversation(TIMConversationType.Group, "room_10002").getStoredMessages().size());
    }

    @Test
    public void joiningABattleNeedsTheGameAndCountsOnce() {
        MainFragmentActivity main = Rooms.main();
        Rooms.signIn("watch-token-46011");
        WatchHVsLiveActivity.start(main, Host.enterRoom("46002"));
        Host.follow(main, WatchHVsLiveActivity.class);
        // The streamer creates the battle on the server for room r46002. Its together_id comes
        // back as the result_json string and goes into the group notice, after which the battle
        // popup is read.
        String together = Host.asUser(BattleTest.STREAMER, "bt_free_create_enhance",
                "room_id", "r46002", "punish_type", "0", "intro", "").get("result_json").getAsString();
        Host.groupNotice("room_46002", "{\"action\":\"battle_together\",\"type\":\"create\",\"together_id\":\"" + together + "\"}");
        Host.settle();
        Host.tap(Host.popup().getContentView(), R.id.recharge);
        Host.run(300);
        // No package named com.tencent.tmgp.sgame is installed yet, so tapping the popup's
        // recharge button gives only this toast.
        assertEquals("你还没有该游戏，请点击右下角下载按钮!", ShadowToast.getTextOfLatestToast());

        // The user is joined directly on the server, then the game is installed and the same
        // notice is sent again. The popup must now read 1 joined, and a second join through the
        // button must be refused as already joined.
        Host.asUser("watch-token-46011", "bt_free_join_enhance", "together_id", together);
        android.content.pm.PackageInfo game = new android.content.pm.PackageInfo();
        game.packageName = "com.tencent.tmgp.sgame";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        Host.groupNotice("room_46002", "{\"action\":\"battle_together\",\"type\":\"create\",\"together_id\":\"" + together + "\"}");
        Host.settle();
        String shown = Host.texts(Host.popup().getContentView()).toString();
        assertTrue(shown, shown.contains("目前加入约战人数 1"));
        Rooms.tap(Host.popup().getContentView().findViewById(R.id.recharge), "bt_free_join_enhance");
        assertEquals("您已加入约战", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followingTheNarratorIsKeptForTheNextVisit() {
        MainFragmentActivity main = Rooms.main();
        Rooms.signIn("watch-token-46012");
        WatchNormalVActivity.start(main, Host.enterRoom("10002"));
        WatchNormalVActivity screen = Host.follow(main, WatchNormalVActivity.class);
        Host.tab(screen, 1);
        Rooms.tap(screen.findViewById(R.id.narrate_follow), "follow_enhance");
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        WatchNormalVActivity.start(main, Host.enterRoom("10002"));
        screen = Host.follow(main, WatchNormalVActivity.class);
        Host.tab(screen, 1);
        // This is checked on a new screen after reopening the room, so 已关注 has to come back with
        // the room rather than from the earlier tap.
        String narrator = Host.texts(screen.getWindow().getDecorView()).toString();
        assertTrue(narrator, narrator.contains("已关注"));
    }

    @Test
    public void aViewerLeavingDoesNotEndTheLive() {
        MainFragmentActivity main = Rooms.main();
        Rooms.signIn("watch-token-46011");
        WatchNormalVActivity.start(main, Host.enterRoom("10002"));
        WatchNormalVActivity screen = Host.follow(main, WatchNormalVActivity.class);

        Host.tap(screen, R.id.back_btn);
        assertTrue(screen.isFinishing());
        // Leaving sends room_close with room id r10002, yet entering the room again still gives
        // the same play_url, which shows the live did not end.
        assertEquals("r10002", Host.server.lastRequest("room_close").bodyString("room_id"));
        assertEquals("rtmp://live.prod.example/live/10002", Host.enterRoom("10002").play_url);
    }

    private static void send(WatchNormalVActivity screen, String text) {
        Host.type(screen, R.id.et_input_message, text);
        Host.tap(screen, R.id.confrim_btn);
    }
}
