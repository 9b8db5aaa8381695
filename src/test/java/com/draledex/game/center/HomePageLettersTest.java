/*
 * Covers another user's homepage and the private letters sent through TIMManager. homepageOf seeds
 * the signed-in user's follow list with one id, then goes Mine tab → follow list → that user's
 * row, so every homepage test reaches the page the way a user would. Letter tests deliver messages
 * with Host.letter and read what the chat sent back from the stored C2C conversation. Server data
 * a test changes, such as a room's closed flag, is put back in a finally block so later tests see
 * the default.
 */
package com.draledex.game.center;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.homepage.HomePageActivity;
import com.draledex.game.page.letter.ChatActivity;
import com.draledex.game.page.letter.ImagePreviewActivity;
import com.draledex.game.page.letter.ImageViewActivity;
import com.draledex.game.page.letter.LetterActivity;
import com.draledex.game.page.live.normal.WatchHLiveActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.mycenter.attention.AttentionActivity;
import com.draledex.game.page.webview.WebMallActivity;
import com.google.gson.JsonArray;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A user's homepage and private letters. */
@RunWith(RobolectricTestRunner.class)
public class HomePageLettersTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Rule
    public final Me.KeptUser user = new Me.KeptUser();

    /** The homepage of a followed user, reached from the follow list. */
    private static HomePageActivity homepageOf(String userId, String nick) {
        JsonArray follows = new JsonArray();
        follows.add(userId);
        // Replaces the follows entry under the user's token with exactly this one id, so the
        // follow list has a single row.
        Host.server.store("follows").add(Me.TOKEN, follows);
        MainFragmentActivity main = Me.mineTab();
        AttentionActivity list = Host.open(main, R.id.first_img_gz, AttentionActivity.class);
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.recycleView);
        // Rows are matched by the shown text, so nick must equal what the server holds for userId.
        return Host.open(list, Host.row(rows, nick), HomePageActivity.class);
    }

    @Test
    public void homepageShowsTheUserTheirVideosAndRankingFollowsGuardsAndOpensTheChat() {
        HomePageActivity page = homepageOf("10001", "阿狸主播");
        String screen = Host.describe(page);
        // The screen description doubles as the failure message, so a mismatch shows everything
        // the page rendered.
        assertTrue(screen, screen.contains("阿狸主播") && screen.contains("每晚八点不见不散")
                && screen.contains("Lv.12") && screen.contains("粉丝：2048"));
        assertTrue(screen, screen.contains("五杀集锦") && screen.contains("上分教学"));
        // This tab switches the page to the ranking, which must list the top fan and their amount.
        Host.tap(page, R.id.homepage_gxb);
        screen = Host.describe(page);
        assertTrue(screen, screen.contains("土豪粉丝") && screen.contains("5200 刀币"));

        assertEquals("已关注", Host.textOf(page, R.id.sfollow));
        // Tapping follow while following unfollows, and the server's follows list for the token
        // becomes empty.
        Host.tap(page, R.id.homepage_gz);
        assertEquals("未关注", Host.textOf(page, R.id.sfollow));
        assertEquals(0, Host.server.store("follows").getAsJsonArray(Me.TOKEN).size());

        // The guard entry starts WebMallActivity for a result, passing the homepage user's id as
        // userId.
        Host.tap(page, R.id.shoufu_layout);
        org.robolectric.shadows.ShadowActivity.IntentForResult guard =
                org.robolectric.Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WebMallActivity.class.getName(), guard.intent.getComponent().getClassName());
        assertEquals("10001", guard.intent.getStringExtra("userId"));
        // Returning a result with request code 9183 and an empty intent is what turns the page's
        // guard label to the guarded text.
        org.robolectric.Shadows.shadowOf(page).receiveResult(guard.intent, 9183, new Intent());
        assertEquals("已守护", Host.textOf(page, R.id.shoufu_name));

        // The letter button opens the chat with this user, so its header shows their nick.
        ChatActivity chat = Host.open(page, R.id.homepage_sx, ChatActivity.class);
        assertEquals("阿狸主播", Host.textOf(chat, R.id.chat_peer_name));
    }

    @Test
    public void homepageEntersTheLiveRoomOrShowsItClosed() {
        HomePageActivity live = homepageOf("10001", "阿狸主播");
        // For a live user follow_jia is visible, and tapping it opens WatchHLiveActivity.
        assertEquals(View.VISIBLE, live.findViewById(R.id.follow_jia).getVisibility());
        assertTrue(Host.open(live, R.id.follow_jia, Activity.class) instanceof WatchHLiveActivity);

        // Marks room 10001 closed on the server, so a freshly opened homepage hides the live
        // entry; the finally block reopens it even when the assertion fails.
        Host.server.section("rooms").getAsJsonObject("10001").addProperty("closed", true);
        try {
            HomePageActivity closed = homepageOf("10001", "阿狸主播");
            assertEquals(View.GONE, closed.findViewById(R.id.follow_jia).getVisibility());
        } finally {
            Host.server.section("rooms").getAsJsonObject("10001").addProperty("closed", false);
        }
    }

    @Test
    public void reportSendsTheChosenReasonForTheUser() {
        HomePageActivity page = homepageOf("10002", "竖屏小鹿");
        Host.tap(page, R.id.homepage_dian);
        // Two picks: first the report action, then the reason in the list that follows.
        Me.pickInPopup(R.id.report_list, "举报");
        Me.pickInPopup(R.id.report_list, "色情低俗");
        // Leaves time for the report request and its toast.
        Host.run(1500);
        assertEquals("举报成功！", Host.toast());
        // The server must receive the chosen reason as content and the reported user's id as
        // inform_user_id.
        assertEquals("色情低俗", Host.server.lastRequest("inform").bodyString("content"));
        assertEquals("10002", Host.server.lastRequest("inform").bodyString("inform_user_id"));
    }

    @Test
    public void lettersListWhoWroteAndTheChatSendsTextAndImagesToThatUser() throws Exception {
        // Gives u10002 a nick so the conversation row can be found by name rather than by id.
        TIMManager.getInstance().setUserProfile("u10002", "竖屏小鹿", null);
        MainFragmentActivity main = Me.mineTab();
        // The letter is delivered before the letters screen opens, so the list loads it on start.
        assertTrue(Host.letter("u10002", "一起开黑吗"));

        LetterActivity letters = Host.open(main, R.id.first_img_znx, LetterActivity.class);
        ListView conversations = (ListView) letters.findViewById(R.id.conversation_list);
        View row = Host.row(conversations, "竖屏小鹿");
        assertNotNull(Host.describe(letters), row);
        assertEquals("一起开黑吗", Host.textOf(row, R.id.conversation_last_message));

        Host.tap(row);
        ChatActivity chat = (ChatActivity) Host.follow(letters);
        Host.run(500);
        assertTrue(Host.describe(chat), Host.describe(chat).contains("一起开黑吗"));

        ((EditText) chat.findViewById(R.id.chat_message_input)).setText("好啊");
        Host.tap(chat, R.id.chat_send_btn);
        Host.tap(chat, R.id.chat_pick_image);
        // Answers the image pick with a 320×240 picture file in DCIM, which opens the preview.
        Me.answerLatest(chat, Activity.RESULT_OK, new Intent().setData(Me.pictureFile("map.jpg", 320, 240)));
        ImagePreviewActivity preview = (ImagePreviewActivity) Host.follow(chat);
        Host.tap(preview, R.id.tv_manage);
        // Hands the preview's result back to the chat, which then sends the image.
        Host.answer(chat, preview);
        Host.run(1000);

        TIMConversation withHer = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u10002");
        List<TIMMessage> stored = withHer.getStoredMessages();
        // The last two stored messages are the ones sent here, text first and image last, in send
        // order; the text's sender must be u20001.
        TIMMessage sentText = stored.get(stored.size() - 2);
        TIMMessage sentImage = stored.get(stored.size() - 1);
        assertEquals("好啊", ((TIMTextElem) sentText.getElement(0)).getText());
        assertEquals("u20001", sentText.getSender());
        // The image goes out as a Custom element, not as text.
        assertEquals(TIMElemType.Custom, sentImage.getElement(0).getType());

        ListView messages = (ListView) chat.findViewById(R.id.chat_message_list);
        View image = null;
        // Every visible row has a chat_msg_image view, but only image messages show it; the last
        // visible one is kept.
        for (int i = 0; i < messages.getChildCount(); i++) {
            View candidate = messages.getChildAt(i).findViewById(R.id.chat_msg_image);
            if (candidate.getVisibility() == View.VISIBLE) {
                image = candidate;
            }
        }
        assertNotNull(Host.describe(chat), image);
        assertTrue(Host.open(chat, image, Activity.class) instanceof ImageViewActivity);
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        HomePageActivity page = homepageOf("10005", "私密房间");
        ChatActivity chat = Host.open(page, R.id.homepage_sx, ChatActivity.class);
        // Counting first lets the check prove nothing was added, without relying on an empty
        // conversation.
        int before = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u10005").getStoredMessages().size();
        ((EditText) chat.findViewById(R.id.chat_message_input)).setText("   ");
        Host.tap(chat, R.id.chat_send_btn);
        assertEquals("发送消息不能为空!", Host.toast());
        assertEquals(before, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u10005").getStoredMessages().size());
    }

    @Test
    public void myOwnHomepageHidesFollowGuardAndReportAndListsMyUploads() {
        MainFragmentActivity main = Me.mineTab();
        // Tapping the Mine tab's header opens the user's own homepage.
        HomePageActivity own = Host.open(main, R.id.ll_bg, HomePageActivity.class);
        assertEquals("我的主页", Host.textOf(own, R.id.tv_title));
        // On one's own page the follow bar, guard entry and report menu are all hidden.
        assertEquals(View.GONE, own.findViewById(R.id.layut).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.shoufu_layout).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.homepage_dian).getVisibility());
        assertTrue(Host.describe(own), Host.describe(own).contains("我的第一把五杀"));
    }

    @Test
    public void aMessageArrivingWhileTheChatIsOpenShowsThereAndInTheList() {
        MainFragmentActivity main = Me.mineTab();
        LetterActivity letters = Host.open(main, R.id.first_img_znx, LetterActivity.class);
        // The chat is launched directly with the peer's identify, C2C type and nick while the
        // letters screen stays underneath, so one incoming letter is checked on both.
        ChatActivity chat = Host.launch(ChatActivity.class, new Intent(letters, ChatActivity.class)
                .putExtra("identify", "u30001").putExtra("type", TIMConversationType.C2C).putExtra("nick", "土豪粉丝"));
        Host.letter("u30001", "送你一个火箭");
        assertTrue(Host.describe(chat), Host.describe(chat).contains("送你一个火箭"));
        // The row is found by the new message's text, which shows the list updated without being
        // reopened.
        View row = Host.row((ListView) letters.findViewById(R.id.conversation_list), "送你一个火箭");
        assertNotNull(Host.describe(letters), row);
    }
}
