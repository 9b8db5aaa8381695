/*
 * Checks that after the user replies, the conversation's row still shows the peer's nick rather
 * than the user's own. A letter from u10002 arrives, the user replies from the chat and backs out,
 * and the letters screen is cycled from pause to resume so the list reloads. The row is then found
 * by its last-message text.
 */
package com.draledex.game.center;

import android.view.View;
import android.widget.ListView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.letter.ChatActivity;
import com.draledex.game.page.letter.LetterActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A private letter's row keeps the other person's name once the user has replied. */
@RunWith(RobolectricTestRunner.class)
public class LetterNameTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Rule
    public final Me.KeptUser user = new Me.KeptUser();

    @Test
    public void aLetterTheUserRepliedToStillShowsWhoWroteIt() {
        // Without this nick the row could not be matched by name below.
        TIMManager.getInstance().setUserProfile("u10002", "竖屏小鹿", null);
        MainFragmentActivity main = Me.mineTab();
        Host.letter("u10002", "一起开黑吗");
        LetterActivity letters = Host.open(main, R.id.first_img_znx, LetterActivity.class);
        ListView conversations = (ListView) letters.findViewById(R.id.conversation_list);
        ChatActivity chat = Host.open(letters, Host.row(conversations, "竖屏小鹿"), ChatActivity.class);
        Host.type(chat, R.id.chat_message_input, "好啊");
        Host.tap(chat, R.id.chat_send_btn);
        // Closing the chat alone is not enough; returnTo restarts the list so it reloads the
        // conversation.
        chat.onBackPressed();
        Me.returnTo(letters);

        // The reply shows as the row's last message with the 我: prefix, which is how the row is
        // found after the reload.
        View row = Host.row(conversations, "我: 好啊");
        assertNotNull(Host.describe(letters), row);
        assertEquals("竖屏小鹿", Host.textOf(row, R.id.conversation_name));
        // Reopening the chat from that row must still use the peer's nick in its header.
        assertEquals("竖屏小鹿", Host.textOf(Host.open(letters, row, ChatActivity.class), R.id.chat_peer_name));
    }
}
