/*
 * Drives a viewer through a PK battle room: entering the room, opening and joining a battle, being
 * let in to push their own screen, and drawing and choosing a punishment once the streamer loses.
 * Host.asUser calls the server's battle endpoints as the streamer or the viewer, so a test can
 * bring a battle to any stage before or after the screen opens, and Host.groupNotice plays the
 * room-group notice the app reacts to. Rooms.tap waits for the named request and its answer before
 * checks run, and lastCommandTo reads the C2C commands the screen sent to the streamer.
 */
package com.draledex.game.watch;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.normal.WatchHVsLiveActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.rtmp.TXLivePusher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A PK battle (约战) room: join the battle, push one's own screen, punish the streamer; it stays a PK room. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {

    /**
     * Sign-in tokens; the digits are the user ids the tests look for, so the streamer owns rooms
     * such as 46002 and the viewer's member id is 46011.
     */
    static final String STREAMER = "watch-token-46002";
    static final String VIEWER = "watch-token-46011";

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void viewerJoinsTheBattleTheStreamerOpens() {
        MainFragmentActivity main = Rooms.main();
        Rooms.signIn(VIEWER);
        enterBattleRoom(main, "46002");
        // The battle is created on the server and announced to the room group only after the
        // viewer is in the room, so the screen learns of it from the notice.
        String together = openBattle();

        PopupWindow battle = Host.popup();
        String shown = Host.texts(battle.getContentView()).toString();
        // A new battle has no members yet and offers to punish the streamer.
        assertTrue(shown, shown.contains("目前加入约战人数 0") && shown.contains("惩罚主播"));
        // Joining waits until the server got the join request and answered, so the store holds the
        // viewer as its first member.
        Rooms.tap(battle.getContentView().findViewById(R.id.recharge), "bt_free_join_enhance");

        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        JsonObject member = Host.server.store("battles").getAsJsonObject(together).getAsJsonArray("members").get(0).getAsJsonObject();
        assertEquals("46011", member.get("user_id").getAsString());
    }

    @Test
    public void viewerPushesOwnScreenWhenTheStreamerAccepts() {
        MainFragmentActivity main = Rooms.main();
        Rooms.signIn(VIEWER);
        WatchHVsLiveActivity screen = enterBattleRoom(main, "46004");

        // Tapping the battle icon asks the streamer with action 2049 and the viewer's nick.
        Host.tap(screen, R.id.iv_play_battle);
        Host.run(300);
        assertEquals("{\"userAction\":2049,\"actionParam\":\"观众小明\"}", lastCommandTo("u46004"));
        // The streamer's 2051 reply carries the push URL; the screen must push to exactly that
        // URL.
        Host.command("u46004", "{\"userAction\":2051,\"actionParam\":\"rtmp://push.prod.example/live/46004_2\"}");

        TXLivePusher pusher = ReflectionHelpers.getField(screen, "pusher");
        assertTrue(pusher.isPushing());
        assertEquals("rtmp://push.prod.example/live/46004_2", ReflectionHelpers.getField(pusher, "pushUrl"));
        // After pushing starts, the screen sends another 2049 to the streamer.
        assertEquals("{\"userAction\":2049,\"actionParam\":\"玩1\"}", lastCommandTo("u46004"));
        // The screen then starts the home screen, leaving the app while its push goes on.
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertTrue(String.valueOf(home), home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void drawnViewerPunishesTheStreamerAfterTheBattle() {
        MainFragmentActivity main = Rooms.main();
        Rooms.signIn(VIEWER);
        // Brings the battle to the point where it has started, all through the server as the
        // streamer and the viewer: create with punish type 1, join, draw, start.
        String together = Host.asUser(STREAMER, "bt_free_create_enhance",
                "room_id", "r46005", "punish_type", "1", "intro", "输了唱歌").get("result_json").getAsString();
        Host.asUser(VIEWER, "bt_free_join_enhance", "together_id", together);
        Host.asUser(STREAMER, "bt_free_lottery_enhance", "together_id", together);
        Host.asUser(VIEWER, "bt_free_initiate_enhance", "together_id", together);
        WatchHVsLiveActivity screen = enterBattleRoom(main, "46005");

        // The battle is ended on the server with result 1, and the notice with able_punishment 1
        // tells the room; 3.5 seconds of looper time lets the punishment popup appear.
        Host.asUser(STREAMER, "bt_free_over_enhance", "together_id", together, "result", "1");
        Host.groupNotice("room_46005", "{\"action\":\"battle_together\",\"type\":\"over\",\"result\":\"1\",\"able_punishment\":\"1\",\"text\":\"主播输了\"}");
        Host.run(3500);
        PopupWindow punish = Host.popup();
        // The buy button draws a punishment; the first draw shows the sport measure and a price of
        // 10 for the next draw.
        Rooms.tap(punish.getContentView().findViewById(R.id.buy), "bt_free_punish_measure_enhance");
        PopupWindow measure = Host.popup();
        String shown = Host.texts(measure.getContentView()).toString();
        assertTrue(shown, shown.contains("运动") && shown.contains("10刀币"));
        // a redraw costs the price shown: the viewer's 10 刀币 pay the second draw, the third (20) is refused
        int coins = Host.fund(VIEWER, 10, 0, 0).get("vcoin").getAsInt();
        Rooms.tap(measure.getContentView().findViewById(R.id.buy), "bt_free_punish_measure_enhance");
        assertTrue(Host.texts(measure.getContentView()).toString().contains("20刀币"));
        assertEquals(coins - 10, Host.wallet(VIEWER).get("vcoin").getAsInt());
        Rooms.tap(measure.getContentView().findViewById(R.id.buy), "bt_free_punish_measure_enhance");
        assertEquals("刀币余额不足", ShadowToast.getTextOfLatestToast());
        // The other button confirms the drawn punishment; the server stores punish 1 and the chat
        // list shows that the viewer chose it.
        Rooms.tap(measure.getContentView().findViewById(R.id.recharge), "bt_free_punish_enhance");

        assertEquals("1", Host.server.store("battles").getAsJsonObject(together).get("punish").getAsString());
        String rows = Rooms.rows((ListView) screen.findViewById(R.id.lv_play_message)).toString();
        assertTrue(rows, rows.contains("观众小明 选择惩罚主播"));
    }

    @Test
    public void aPkRoomIsStillEnteredAsOneAfterItsBattle() {
        MainFragmentActivity main = Rooms.main();
        // the feed's PK room has a battle and it ends (the stand-in takes a streamer's battle
        // messages for the room they name)
        String together = Host.asUser(STREAMER, "bt_free_create_enhance",
                "room_id", "r10007", "punish_type", "0", "intro", "").get("result_json").getAsString();
        Host.asUser(STREAMER, "bt_free_over_enhance", "together_id", together, "result", "1");

        // Even after its battle ended, the feed row must still open the room in the PK watch
        // screen.
        assertTrue(Rooms.fromFeed(main, "约战进行中 1v1") instanceof WatchHVsLiveActivity);
    }

    /** The signed-in viewer, with the room's game installed, watches a PK room. */
    private static WatchHVsLiveActivity enterBattleRoom(MainFragmentActivity main, String roomUserId) {
        // Installs a package so the room's game counts as installed on the device; the screen
        // reads the installed list.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.tencent.tmgp.sgame";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        // Host.enterRoom gives the room model for the streamer's user id, and Host.follow returns
        // the watch screen it started.
        WatchHVsLiveActivity.start(main, Host.enterRoom(roomUserId));
        return Host.follow(main, WatchHVsLiveActivity.class);
    }

    /** The streamer opens a battle and the service tells the room's group. */
    private static String openBattle() {
        String together = Host.asUser(STREAMER, "bt_free_create_enhance",
                "room_id", "r46002", "punish_type", "1", "intro", "输了唱歌").get("result_json").getAsString();
        // The notice names the battle id, so the screen can fetch and show that battle;
        // Host.settle lets it finish loading.
        Host.groupNotice("room_46002", "{\"action\":\"battle_together\",\"type\":\"create\",\"together_id\":\"" + together + "\"}");
        Host.settle();
        return together;
    }

    private static String lastCommandTo(String peer) {
        // Reads the first element of the last message sent to the peer as UTF-8; it throws if
        // nothing was sent yet.
        List<TIMMessage> sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getStoredMessages();
        return new String(((TIMCustomElem) sent.get(sent.size() - 1).getElement(0)).getData(), StandardCharsets.UTF_8);
    }
}
