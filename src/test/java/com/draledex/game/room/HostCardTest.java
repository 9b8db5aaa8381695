/*
 * Drives the landscape watch screen of room 10001 through its host card popup and its share popup,
 * and checks both the shown texts and the request bodies the app sends to the test server. Each
 * test builds its screen with room() and then card(), which taps the info button and waits for a
 * HomePopup to become the current popup. The server's stores and request logs are shared by every
 * test in the class. For that reason the follow test clears the user's follows entry first, and
 * the counting tests record request counts before acting and compare the difference.
 */
package com.draledex.game.room;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.user.InfoDao;
import com.draledex.game.widget.popup.HomePopup;
import com.draledex.game.widget.popup.ReportPopup;
import com.draledex.game.widget.popup.SharePopup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The host card of a room (follow / unfollow, report) and sharing the room. */
@RunWith(RobolectricTestRunner.class)
public class HostCardTest {

    /**
     * Starts the server once for the whole class, so its stores and request logs carry over from
     * one test to the next.
     */
    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** Room 10001 turned to landscape, its host's card opened with the info button. */
    private static HomePopup card(WatchNormalHActivity screen) {
        Host.tap(screen, R.id.ob_info_btn);
        // The popup shows up asynchronously, so this waits for it before the cast; if it never
        // appears, the test fails here rather than with a ClassCastException.
        assertTrue(Host.await(() -> Host.popup() instanceof HomePopup));
        return (HomePopup) Host.popup();
    }

    private static WatchNormalHActivity room(MainFragmentActivity main) {
        // Room.watch picks the screen class from the room data, so this cast holds only while room
        // 10001 is not a MATCH room, does not have scren_type Y and does not have bt_status
        // TO_PEOPLE.
        WatchNormalHActivity screen = (WatchNormalHActivity) Room.watch(main, "10001");
        Host.turnToLandscape(screen);
        return screen;
    }

    @Test
    public void hostIsFollowedAndUnfollowedFromTheCard() {
        // Removing the user's follow list makes the first tap a follow rather than an unfollow,
        // whatever earlier tests left behind.
        Host.server.store("follows").remove(Room.TOKEN);
        WatchNormalHActivity screen = room(Room.signedIn());
        HomePopup card = card(screen);
        assertEquals("阿狸主播", card.nameText.getText().toString());
        assertEquals("每晚八点不见不散", card.signatureText.getText().toString());

        Host.tap(card.followButton);
        // Waits for both the logged request and the server's follow store, so the body check below
        // reads this tap's request.
        assertTrue(Host.await(() -> Host.server.lastRequest("follow_enhance") != null
                && Room.follows("10001")));
        // A follow sends type 1 together with the room id, while the unfollow below sends type 0
        // without it.
        assertEquals("{\"type\":\"1\",\"userId\":\"10001\",\"room_id\":\"r10001\"}", Host.server.lastRequest("follow_enhance").body().toString());
        // The fan count is updated after the reply; 500 ms of looper time lets it land, so 16 fans
        // become 17 here and go back to 16 after the unfollow.
        Host.run(500);
        assertEquals("17", card.fansFollowText.getText().toString());

        Host.tap(card.followButton);
        assertTrue(Host.await(() -> !Room.follows("10001")));
        assertEquals("{\"type\":\"0\",\"userId\":\"10001\"}", Host.server.lastRequest("follow_enhance").body().toString());
        Host.run(500);
        assertEquals("16", card.fansFollowText.getText().toString());
    }

    @Test
    public void hostIsReportedFromTheCard() {
        WatchNormalHActivity screen = room(Room.signedIn());
        Host.tap(card(screen).reportLayout);
        Host.run(300);
        PopupWindow popup = Host.popup();
        assertTrue(popup instanceof ReportPopup);
        ListView reasons = ((ReportPopup) popup).reportList;
        assertEquals(5, reasons.getChildCount());
        // Counted before the tap, so the check below sees exactly one new inform request however
        // many earlier tests sent.
        int informs = Host.server.requests("inform").size();

        // Tapping a reason row sends the report, and the popup closes once it is sent.
        Host.tap(reasons.getChildAt(1));
        assertTrue(Host.await(() -> "感谢您的举报，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(informs + 1, Host.server.requests("inform").size());
        // this screen's reason texts are hidden in the code (""), so the reason sent is empty
        assertEquals("{\"content\":\"\",\"inform_user_id\":\"10001\"}", Host.server.lastRequest("inform").body().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void roomIsSharedToTheChosenPlatform() {
        WatchNormalHActivity screen = room(Room.signedIn());
        // Clears the share recorder, so getLastShown reflects only this test's tap.
        OnekeyShare.clearLastShown();
        Host.tap(screen, R.id.share_btn);
        Host.run(300);
        PopupWindow popup = Host.popup();
        assertTrue(popup instanceof SharePopup);

        Host.tap(((SharePopup) popup).wxFriendBtn);
        OnekeyShare shared = OnekeyShare.getLastShown();
        assertEquals("Wechat", shared.getPlatform());
        // Only the suffix is checked, so the URL's host part may differ; the actual URL is printed
        // if the check fails.
        assertTrue(shared.getTitleUrl(), shared.getTitleUrl().endsWith("/wap/h5/share/game.html?id=r10001&type=ROOM&fight_id="));
        assertTrue(shared.getText().startsWith("阿狸主播"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void guestIsAskedToSignInBeforeFollowing() {
        // Deleting the saved user records makes the app start as a guest.
        InfoDao.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
        MainFragmentActivity main = (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
        // Counted before the tap, to show that a guest's tap sends no follow request.
        int follows = Host.server.requests("follow_enhance").size();
        HomePopup card = card(room(main));
        Host.tap(card.followButton);
        Host.run(500);

        // Instead of a follow request, the guest gets a dialog asking them to sign in.
        assertTrue(Host.dialogTexts().contains("当前模式为游客模式,是否登录?"));
        assertEquals(follows, Host.server.requests("follow_enhance").size());
    }
}
