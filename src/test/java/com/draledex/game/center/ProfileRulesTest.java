/*
 * Drives the profile screens of the mine tab against the test server and checks three rules: the
 * nick price shown before and after a first change, empty input refused without any request, and
 * an avatar picked from a file going through cropping, upload and saving. Each test reaches the
 * details screen through details(), acts on views by id, and asserts on toasts, on the user record
 * Me.record() returns, and on the requests the server logged. Request counts are taken before an
 * action and compared after it, since earlier tests may already have logged requests of the same
 * name.
 */
package com.draledex.game.center;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.mycenter.changedetails.ChangeDetailsActivity;
import com.draledex.game.page.mycenter.editnick.EditNickActivity;
import com.draledex.game.page.mycenter.edituserinfo.EditUserInfoActivity;
import com.draledex.game.user.InfoDao;
import com.draledex.game.widget.ClipImageView.ClipImageActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules profile editing rests on (nick prices, empty input, the avatar upload). */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

    @BeforeClass
    public static void server() {
        // Started once before any test of the class, so every test below works on the same server
        // data and request log.
        Host.server();
    }

    @Rule
    public final Me.KeptUser user = new Me.KeptUser();

    /**
     * Reaches the details screen the way a user does, by tapping the head image on the mine tab;
     * every test starts from here.
     */
    private static ChangeDetailsActivity details() {
        MainFragmentActivity main = Me.mineTab();
        return Host.open(main, R.id.iv_my_head, ChangeDetailsActivity.class);
    }

    @Test
    public void firstNickChangeIsFreeThenOneCostingMoreThanTheBalanceGoesToRecharge() {
        // The same record object is later read for the new name, so the app's edits show up in it;
        // the count is set to 0 before the screen opens so the first change is priced as "免费".
        JsonObject me = Me.record();
        me.addProperty("edit_nick_count", 0);
        EditNickActivity nick = Host.open(details(), R.id.ll_edit_name, EditNickActivity.class);
        assertEquals("免费", Host.textOf(nick, R.id.tv_this));

        ((EditText) nick.findViewById(R.id.et_nick)).setText("新昵称");
        Host.tap(nick, R.id.tv_finish);
        Host.dialogButton("确定");
        assertEquals("修改昵称成功", Host.toast());
        assertEquals("新昵称", me.get("user_name").getAsString());
        // After one change, the price shown for the next change is "6刀币".
        assertEquals("6刀币", Host.textOf(nick, R.id.tv_this));

        ((EditText) nick.findViewById(R.id.et_nick)).setText("再改一次");
        Host.tap(nick, R.id.tv_finish);
        // Choosing "去充值" instead of confirming leads to the account screen, and the name stays as
        // the first change set it.
        Host.dialogButton("去充值");
        assertTrue(Host.follow(nick) instanceof AccountActivity);
        assertEquals("新昵称", me.get("user_name").getAsString());
    }

    @Test
    public void emptyNickOrFieldShowsTheCodesMessageAndSendsNothing() {
        ChangeDetailsActivity details = details();
        // Baseline count of user_edit requests; both refusals below must leave it unchanged.
        int edits = Host.server.requests("user_edit").size();
        EditUserInfoActivity address = Host.open(details, R.id.ll_edit_addr, EditUserInfoActivity.class);
        Host.tap(address, R.id.btn_setting_submit);
        assertEquals("内容不能为空", Host.toast());

        EditNickActivity nick = Host.open(details, R.id.ll_edit_name, EditNickActivity.class);
        Host.tap(nick, R.id.tv_finish);
        assertEquals("请填写昵称！", Host.toast());
        assertEquals(edits, Host.server.requests("user_edit").size());
    }

    @Test
    public void avatarPickedFromAFileIsCroppedUploadedAndSaved() throws Exception {
        ChangeDetailsActivity details = details();
        Host.tap(details, R.id.ll_edit_sex);
        Host.dialogButton("女");
        Host.tap(details, R.id.iv_edit_head);
        Host.dialogButton("相册");
        Host.grantAsked(details);
        // Answers the picker the app started with a 400×300 picture file, as the gallery would.
        Me.answerLatest(details, Activity.RESULT_OK, new Intent().setData(Me.pictureFile("me.jpg", 400, 300)));

        ClipImageActivity clip = (ClipImageActivity) Host.follow(details);
        Host.tap(clip, R.id.clip_confirm);
        // Counted after the crop is confirmed but before its result reaches the details screen, so
        // the wait below ends only on the upload that result starts.
        final int edits = Host.server.requests("user_edit").size();
        Host.answer(details, clip);
        Host.await(() -> Host.server.requests("user_edit").size() > edits);
        // Extra time for the work after the request, before the record and the local store are
        // read.
        Host.run(500);

        String icon = Me.record().get("user_head_path").getAsString();
        // The saved head path must be a non-empty file: URI under an uploads folder, and the same
        // value must be what was sent as user_icon and what InfoDao holds locally.
        assertTrue(icon, icon.startsWith("file:") && icon.contains("/uploads/"));
        assertTrue(new File(android.net.Uri.parse(icon).getPath()).length() > 0);
        assertEquals(icon, Host.server.lastRequest("user_edit").bodyString("user_icon"));
        assertEquals(icon, InfoDao.getInstance(details).query().user_head_path);
    }
}
