/*
 * Drives room chat from the user's side and from the group's side. A typed message must reach the
 * group conversation and appear exactly once in both the chat list and the danmaku. A pager room's
 * interactive message must reach the server's send_message_enhance request. A custom element that
 * is not JSON must not stop later group text from showing. A guess notice that arrives after the
 * watch screens are closed must still be delivered. The first three tests sign in with the same
 * watch token; the last runs without signing in.
 */
package com.draledex.game.watch;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.normal.WatchHLiveActivity;
import com.draledex.game.page.live.normal.WatchMatchHActivity;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.page.live.normal.WatchNormalVActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Chatting in a room, the message showing (once) in the chat list and as danmaku. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void typedMessageGoesThroughTheGroupToTheChatListAndDanmaku() {
        MainFragmentActivity main = Rooms.main();
        Rooms.signIn("watch-token-46011");
        WatchNormalVActivity.start(main, Host.enterRoom("10002"));
        WatchNormalVActivity screen = Host.follow(main, WatchNormalVActivity.class);

        Host.type(screen, R.id.et_input_message, "晚上好");
        Host.tap(screen, R.id.confrim_btn);

        // The newest stored message in group room_10002 must be the one just sent, and its first
        // element is cast to a text element, so a message sent as any other element type fails on
        // the cast.
        List<TIMMessage> sent = TIMManager.getInstance().getConversation(TIMConversationType.Group, "room_10002").getStoredMessages();
        assertEquals("晚上好", ((TIMTextElem) sent.get(sent.size() - 1).getElement(0)).getText());
        List<String> rows = Rooms.rows((ListView) screen.findViewById(R.id.list));
        // The expected row puts the sender's name directly before the text, and exactly one such
        // row is required, so a second copy of the message fails the test.
        assertEquals(rows.toString(), 1, rows.stream().filter(row -> row.contains("观众小明晚上好")).count());
        List<BaseDanmaku> danmaku = ((DanmakuView) screen.findViewById(R.id.sv_danmaku)).getDanmakuList();
        assertEquals("晚上好", danmaku.get(danmaku.size() - 1).text);
        // Besides being the last danmaku, the text must occur only once among all of them.
        assertEquals("晚上好", 1, danmaku.stream().filter(d -> "晚上好".equals(d.text.toString())).count());
    }

    @Test
    public void interactiveMessageInAPagerRoomGoesToTheServer() {
        MainFragmentActivity main = Rooms.main();
        Rooms.signIn("watch-token-46011");
        WatchHLiveActivity.start(main, Host.enterRoom("46003"));
        WatchHLiveActivity screen = Host.follow(main, WatchHLiveActivity.class);

        Host.tap(screen, R.id.iv_play_message);
        Dialog input = ShadowDialog.getLatestDialog();
        Host.tap(input.findViewById(R.id.cb_vip));
        ((EditText) input.findViewById(R.id.et_input_message)).setText("主播看我");
        // Rooms.tap is given the request name the tap should produce, and the two assertions below
        // read the body of that same request.
        Rooms.tap(input.findViewById(R.id.confrim_btn), "send_message_enhance");

        assertEquals("主播看我", Host.server.lastRequest("send_message_enhance").bodyString("message"));
        // The room was entered as 46003, but the request must carry r46003; the test pins both
        // values.
        assertEquals("r46003", Host.server.lastRequest("send_message_enhance").bodyString("room_id"));
    }

    @Test
    public void aCustomMessageThatIsNotJsonLeavesTheChatGoing() {
        MainFragmentActivity main = Rooms.main();
        Rooms.signIn("watch-token-46011");
        WatchNormalVActivity.start(main, Host.enterRoom("10002"));
        WatchNormalVActivity screen = Host.follow(main, WatchNormalVActivity.class);

        // another viewer's client sends a custom element holding plain text
        TIMCustomElem like = new TIMCustomElem();
        like.setData("点赞".getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(like);
        // A true result only confirms delivery; the real check is that the ordinary text sent next
        // still reaches the chat.
        assertTrue(TIMManager.getInstance().deliverGroupMessage("room_10002", "u30001", message));
        // Pending work runs after the custom message, so the text that follows is handled only
        // after it.
        Host.run(500);
        assertTrue(Rooms.groupText("room_10002", "u30001", "土豪粉丝", "主播好"));

        List<String> rows = Rooms.rows((ListView) screen.findViewById(R.id.list));
        // One row with the sender's name followed by the text shows that the chat kept working
        // after the custom element.
        assertEquals(rows.toString(), 1, rows.stream().filter(row -> row.contains("土豪粉丝主播好")).count());
    }

    @Test
    public void aGuessResultAfterTheUserLeftTheRoomsCrashesNothing() {
        MainFragmentActivity main = Rooms.main();
        WatchNormalHActivity.start(main, Host.enterRoom("10001"));
        // Each screen is kept with followKept instead of being followed, so all three kinds stay
        // open until closeScreens removes them together.
        Host.followKept(main);
        WatchNormalVActivity.start(main, Host.enterRoom("10002"));
        Host.followKept(main);
        WatchMatchHActivity.start(main, Host.enterRoom("10006"));
        Host.followKept(main);
        Host.settle();
        Host.closeScreens();

        // The notice arrives after every screen is gone, and the test only requires letter to
        // return true, so it fails only if handling the notice breaks.
        assertTrue(Host.letter("100000000010000001", "{\"action\":\"guess\",\"type\":\"clear\",\"text\":\"竞猜已结算\"}"));
    }
}
