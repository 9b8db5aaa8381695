package com.draledex.game.center;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.homepage.HomePageActivity;
import com.draledex.game.page.letter.ChatActivity;
import com.draledex.game.page.letter.ImagePreviewActivity;
import com.draledex.game.page.letter.ImageViewActivity;
import com.draledex.game.page.letter.LetterActivity;
import com.draledex.game.page.live.normal.LiveOverActivity;
import com.draledex.game.page.live.normal.WatchHLiveActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.mycenter.attention.AttentionActivity;
import com.draledex.game.page.webview.WebMallActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 22: a user's homepage and private letters. A tall screen: the homepage's placeholder
 * layout stacks about 700dp of header views above the video and ranking pager, which gets no
 * height on Robolectric's default 470dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class HomePageLettersTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Before
    public void keepTheUser() {
        Me.keep();
    }

    @After
    public void restoreTheUser() {
        Me.restore();
    }

    /** The homepage of a followed user, reached from the follow list. */
    private static HomePageActivity homepageOf(String userId, String nick) {
        JsonArray follows = new JsonArray();
        follows.add(userId);
        Host.server.store("follows").add(Me.TOKEN, follows);
        MainFragmentActivity main = Me.mineTab();
        AttentionActivity list = Me.open(main, R.id.first_img_gz, AttentionActivity.class);
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.recycleView);
        return Me.open(list, Me.row(rows, nick), HomePageActivity.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void homepageShowsTheUserTheirVideosAndRankingFollowsGuardsAndOpensTheChat() {
        HomePageActivity page = homepageOf("10001", "阿狸主播");
        String screen = Host.describe(page);
        assertTrue(screen, screen.contains("阿狸主播") && screen.contains("每晚八点不见不散")
                && screen.contains("Lv.12") && screen.contains("粉丝：2048"));
        assertTrue(screen, screen.contains("五杀集锦") && screen.contains("上分教学"));
        Me.click(page, R.id.homepage_gxb);
        screen = Host.describe(page);
        assertTrue(screen, screen.contains("土豪粉丝") && screen.contains("5200 刀币"));

        assertEquals("已关注", text(page, R.id.sfollow));
        Me.click(page, R.id.homepage_gz);
        assertEquals("未关注", text(page, R.id.sfollow));
        assertEquals(0, Host.server.store("follows").getAsJsonArray(Me.TOKEN).size());

        Me.click(page, R.id.shoufu_layout);
        org.robolectric.shadows.ShadowActivity.IntentForResult guard =
                org.robolectric.Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WebMallActivity.class.getName(), guard.intent.getComponent().getClassName());
        assertEquals("10001", guard.intent.getStringExtra("userId"));
        org.robolectric.Shadows.shadowOf(page).receiveResult(guard.intent, 9183, new Intent());
        assertEquals("已守护", text(page, R.id.shoufu_name));

        ChatActivity chat = Me.open(page, R.id.homepage_sx, ChatActivity.class);
        assertEquals("阿狸主播", text(chat, R.id.chat_peer_name));
    }

    @Test
    public void homepageEntersTheLiveRoomOrShowsItClosed() {
        HomePageActivity live = homepageOf("10001", "阿狸主播");
        assertEquals(View.VISIBLE, live.findViewById(R.id.follow_jia).getVisibility());
        assertTrue(Me.open(live, R.id.follow_jia, Activity.class) instanceof WatchHLiveActivity);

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
        Me.click(page, R.id.homepage_dian);
        Me.pickInPopup(R.id.report_list, "举报");
        Me.pickInPopup(R.id.report_list, "色情低俗");
        Host.run(1500);
        assertEquals("举报成功！", Me.toast());
        assertEquals("色情低俗", Host.server.lastRequest("inform").bodyString("content"));
        assertEquals("10002", Host.server.lastRequest("inform").bodyString("inform_user_id"));
    }

    @Test
    public void lettersListWhoWroteAndTheChatSendsTextAndImagesToThatUser() throws Exception {
        TIMManager.getInstance().setUserProfile("u10002", "竖屏小鹿", null);
        MainFragmentActivity main = Me.mineTab();
        TIMMessage hello = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("一起开黑吗");
        hello.addElement(text);
        assertTrue(TIMManager.getInstance().deliverC2CMessage("u10002", hello));
        Host.run(500);

        LetterActivity letters = Me.open(main, R.id.first_img_znx, LetterActivity.class);
        ListView conversations = (ListView) letters.findViewById(R.id.conversation_list);
        View row = Me.row(conversations, "竖屏小鹿");
        assertNotNull(Host.describe(letters), row);
        assertEquals("一起开黑吗", ((TextView) row.findViewById(R.id.conversation_last_message)).getText().toString());

        conversations.performItemClick(row, conversations.indexOfChild(row), 0);
        Host.run(500);
        ChatActivity chat = (ChatActivity) Host.follow(letters);
        Host.run(500);
        assertTrue(Host.describe(chat), Host.describe(chat).contains("一起开黑吗"));

        ((EditText) chat.findViewById(R.id.chat_message_input)).setText("好啊");
        Me.click(chat, R.id.chat_send_btn);
        Me.click(chat, R.id.chat_pick_image);
        Me.answerLatest(chat, Activity.RESULT_OK, new Intent().setData(Me.pictureFile("map.jpg", 320, 240)));
        ImagePreviewActivity preview = (ImagePreviewActivity) Host.follow(chat);
        Me.click(preview, R.id.tv_manage);
        Me.answer(chat, preview);
        Host.run(1000);

        TIMConversation withHer = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u10002");
        List<TIMMessage> stored = withHer.getStoredMessages();
        TIMMessage sentText = stored.get(stored.size() - 2);
        TIMMessage sentImage = stored.get(stored.size() - 1);
        assertEquals("好啊", ((TIMTextElem) sentText.getElement(0)).getText());
        assertEquals("u20001", sentText.getSender());
        assertEquals(TIMElemType.Custom, sentImage.getElement(0).getType());

        ListView messages = (ListView) chat.findViewById(R.id.chat_message_list);
        View image = null;
        for (int i = 0; i < messages.getChildCount(); i++) {
            View candidate = messages.getChildAt(i).findViewById(R.id.chat_msg_image);
            if (candidate.getVisibility() == View.VISIBLE) {
                image = candidate;
            }
        }
        assertNotNull(Host.describe(chat), image);
        assertTrue(Me.open(chat, image, Activity.class) instanceof ImageViewActivity);
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        HomePageActivity page = homepageOf("10005", "私密房间");
        ChatActivity chat = Me.open(page, R.id.homepage_sx, ChatActivity.class);
        int before = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u10005").getStoredMessages().size();
        ((EditText) chat.findViewById(R.id.chat_message_input)).setText("   ");
        Me.click(chat, R.id.chat_send_btn);
        assertEquals("发送消息不能为空!", Me.toast());
        assertEquals(before, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u10005").getStoredMessages().size());
    }

    @Test
    public void myOwnHomepageHidesFollowGuardAndReportAndListsMyUploads() {
        MainFragmentActivity main = Me.mineTab();
        HomePageActivity own = Me.open(main, R.id.ll_bg, HomePageActivity.class);
        assertEquals("我的主页", text(own, R.id.tv_title));
        assertEquals(View.GONE, own.findViewById(R.id.layut).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.shoufu_layout).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.homepage_dian).getVisibility());
        assertTrue(Host.describe(own), Host.describe(own).contains("我的第一把五杀"));
    }

    @Test
    public void aMessageArrivingWhileTheChatIsOpenShowsThereAndInTheList() {
        MainFragmentActivity main = Me.mineTab();
        LetterActivity letters = Me.open(main, R.id.first_img_znx, LetterActivity.class);
        ChatActivity chat = Host.launch(ChatActivity.class, new Intent(letters, ChatActivity.class)
                .putExtra("identify", "u30001").putExtra("type", TIMConversationType.C2C).putExtra("nick", "土豪粉丝"));
        TIMMessage gift = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("送你一个火箭");
        gift.addElement(text);
        TIMManager.getInstance().deliverC2CMessage("u30001", gift);
        Host.run(500);
        assertTrue(Host.describe(chat), Host.describe(chat).contains("送你一个火箭"));
        View row = Me.row((ListView) letters.findViewById(R.id.conversation_list), "送你一个火箭");
        assertNotNull(Host.describe(letters), row);
    }
}
