/*
 * Drives two presenters against the server that Host.server starts once for the class, and checks
 * what lands in the shared View. Each request gets a JSON body built from parallel key and value
 * arrays, plus a message name. The success case reads the version list back from the view and also
 * asks the server what body it received. The error case checks that the server's message text
 * reaches showError and that no user was handed over. Both use Host.await, because the reply is
 * not delivered within the request call itself.
 */
package com.draledex.game.start;

import com.draledex.game.Host;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.VersionModel;
import com.draledex.game.page.login.LoginPresenter;
import com.draledex.game.page.login.LoginView;
import com.draledex.game.page.main.MainPresenter;
import com.draledex.game.page.main.MainView;
import com.draledex.game.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A presenter's request goes through the app's Retrofit/OkHttp stack and converter to the
 * game-server stand-in, and the answer reaches the view's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void successReachesTheView() {
        View view = new View();
        // The two arrays pair by index, so "no" gets "2.40" and "type" gets "1"; the same "2.40"
        // is read back from the server's record below.
        new MainPresenter(view).request(AppUtils.buildJsonBodyFromArrays(
                new String[]{"no", "type"}, new String[]{"2.40", "1"}), "version_check");
        // The version field is the condition because showVersion is the only method that sets it.
        Host.await(() -> view.version != null);
        assertEquals("2.40", view.version.versions.get(0).NO);
        assertEquals("2.40", Host.server.lastRequest("version_check").bodyString("no"));
    }

    @Test
    public void serverErrorCodeReachesTheViewWithItsMessage() {
        View view = new View();
        new LoginPresenter(view).request(AppUtils.buildJsonBodyFromArrays(
                new String[]{"user_phone", "account_type", "actcode"},
                new String[]{"13800000000", "1", "0000"}), "login");
        Host.await(() -> view.error != null);
        assertEquals("验证码错误", view.error);
        // user stays null here because onLoginSuccess is its only writer.
        assertNull(view.user);
    }

    /** A screen as the presenters see it, keeping what they hand over. */
    static class View extends Host.QuietView implements MainView, LoginView {
        /**
         * Each field starts null and has exactly one callback that sets it, so a non-null value
         * means that callback ran.
         */
        VersionModel version;
        MyUserInfo user;
        String error;

        @Override public void showVersion(VersionModel v) { version = v; }
        @Override public void showSign(String sign) { }
        @Override public void showOnlineStatus(Object entity) { }
        @Override public void onLoginSuccess(MyUserInfo u) { user = u; }
        @Override public void showMessage(String message) { }
        @Override public void showError(String message) { error = message; }
        @Override public void onGameListLoaded() { }
    }
}
