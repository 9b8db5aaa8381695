/*
 * Checks the login paths of the app under Robolectric against a test server that Host starts once,
 * with a fresh install before every test so no user or guest data carries over. openLogin() starts
 * the main screen as a guest and opens the login screen through LoginActivity.startLogin, the same
 * entry the app's prompts use. Each path is checked by its effects: what InfoDao stores, which
 * user the IM and push SDKs are logged in as, and what the server's login request carried. Tests
 * that give an SDK a signed-in user or token clear it in a finally block so later tests start
 * without one.
 */
package com.draledex.game.start;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.game.user.InfoDao;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cm.pass.sdk.auth.AuthnHelper;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in, and logging in again after being forced offline. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Before
    public void freshInstall() {
        // Clears stored state before each test, so InfoDao starts with no user.
        Host.freshInstall();
    }

    /** The guest's main screen, then the login screen opened as the app's login prompts open it. */
    private static LoginActivity openLogin() {
        Activity main = Host.startApp(MainFragmentActivity.class, false);
        LoginActivity.startLogin(main, true);
        // follow returns the activity the main screen started, which here is the login screen.
        return (LoginActivity) Host.follow(main);
    }

    @Test
    public void phoneAndSmsCodeLogInToTheMainScreen() {
        MainFragmentActivity main = Steps.logInWithPhone("13800000000");
        // The SMS code was requested during the phone login steps.
        assertTrue(ShadowToast.showedToast("短信已发送"));
        MyUserInfo user = InfoDao.getInstance(main).query();
        assertEquals("user-token-20001", user.user_token);
        // After login the IM SDK, push alias and following requests all use the signed-in account.
        assertEquals("u20001", TIMManager.getInstance().getLoginUser());
        assertEquals("20001", JPushInterface.getAlias());
        assertEquals("user-token-20001", Host.server.lastRequest("base_game").userToken());
        // The game list loaded after login is stored with 全部 first.
        assertEquals(Arrays.asList("全部", "王者荣耀", "英雄联盟"), Steps.storedGames(main));
    }

    @Test
    public void phoneLoginChecksTheInputsAndTheCode() {
        LoginActivity login = openLogin();
        // The inputs are checked in order: requesting a code needs a phone number, and logging in
        // needs a code.
        Host.tap(login, R.id.code_btn);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        Host.type(login, R.id.et_login_phone, "13800000000");
        Host.tap(login, R.id.login_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The server rejects this code, so no activity is started and no user is stored.
        Host.type(login, R.id.et_sms_code, "0000");
        Host.tap(login, R.id.login_btn);
        Host.await(() -> ShadowToast.showedToast("验证码错误"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(Host.follow(login));
        assertNull(InfoDao.getInstance(login).query());
    }

    @Test
    public void qqSignInNeedsTheClientThenLogsInWithTheQqAccount() {
        LoginActivity login = openLogin();
        Host.tap(login, R.id.login_qq);
        // Without a QQ package installed the app refuses QQ sign-in before calling ShareSDK.
        assertEquals("未安装QQ客户端！", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        // Installs a package under QQ's package name and gives ShareSDK a signed-in QQ user, the
        // two things the second tap needs.
        shadowOf(login.getPackageManager()).installPackage(qq);
        ShareSDK.setSignedInUserForTest(QQ.NAME, "qq-openid-1", "QQ玩家", "http://img.example/qq.png");
        try {
            Host.tap(login, R.id.login_qq);
            Activity main = Host.followUntil(login, MainFragmentActivity.class, false);
            assertTrue(Host.describe(main), main instanceof MainFragmentActivity);
            // The login request carries account_type 5 and the QQ openid as the account; the QQ
            // nickname becomes the stored user name.
            assertEquals("5", Host.server.lastRequest("login").bodyString("account_type"));
            assertEquals("qq-openid-1", Host.server.lastRequest("login").bodyString("account"));
            assertEquals("QQ玩家", InfoDao.getInstance(main).query().user_name);
        } finally {
            // Clears the signed-in QQ user even when an assertion fails, so it cannot leak into
            // later tests.
            ShareSDK.setSignedInUserForTest(QQ.NAME, null, null, null);
        }
    }

    @Test
    public void oneClickLoginOnTheChinaMobileChannel() {
        // Sets the channel metadata to mm before the login screen opens, which makes it show the
        // one-click button text instead of the SMS login.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("snailChannelId", "mm");
        LoginActivity login = openLogin();
        TextView button = login.findViewById(R.id.login_btn);
        assertEquals("手机号一键登录", button.getText().toString());
        Host.tap(button);
        Host.run(500);
        // With no token given to AuthnHelper, the first tap fails with a toast.
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());

        AuthnHelper.setTokenForTest("cm-unique-1", "cm-access-1");
        try {
            Host.tap(button);
            Activity main = Host.followUntil(login, MainFragmentActivity.class, false);
            assertTrue(Host.describe(main), main instanceof MainFragmentActivity);
            // With a token the login request uses account_type 7 and the token's unique id.
            assertEquals("7", Host.server.lastRequest("login").bodyString("account_type"));
            assertEquals("cm-unique-1", Host.server.lastRequest("login").bodyString("uniqueId"));
        } finally {
            AuthnHelper.setTokenForTest(null, null);
        }
    }

    @Test
    public void closingTheLoginScreenGoesBackAsTheGuest() {
        LoginActivity login = openLogin();
        // The back button leaves the login screen without signing in.
        Host.tap(login, R.id.iv_play_back);
        Activity main = Host.followUntil(login, MainFragmentActivity.class, false);
        assertTrue(Host.describe(main), main instanceof MainFragmentActivity);
        assertNull(InfoDao.getInstance(main).query());
        // The IM SDK stays logged in as the guest's cloud id.
        assertEquals(GuestInfoDao.getInstance(main).query().cloud_user_id, TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void forcedOfflineDeletesTheUserAndOpensTheLoginScreen() {
        MainFragmentActivity main = Steps.logInWithPhone("13800000000");
        // forceOffline returns true here; the pause lets the app react before the checks.
        assertTrue(TIMManager.getInstance().forceOffline());
        Host.run(500);
        assertTrue(ShadowToast.showedToast("账号已在其它手机登陆"));
        // The signed-in user is deleted, the login screen opens and the main screen finishes.
        assertNull(InfoDao.getInstance(main).query());
        assertTrue(Host.follow(main) instanceof LoginActivity);
        assertTrue(main.isFinishing());
    }
}
