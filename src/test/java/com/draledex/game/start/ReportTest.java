/*
 * Robolectric tests of the visit report, run against a shared game server that is set up once per
 * class. Install state is reset before each test. One test brings the app to its main screen, then
 * starts its pending services and checks the single report the server logged. The other aims the
 * app's API base at a local socket that is never read, then times how long ReportService's create
 * and start command hold the test thread. Host drives the screens, services and server throughout.
 */
package com.draledex.game.start;

import android.app.Activity;
import android.app.Service;

import com.draledex.game.Host;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.report.ReportService;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.splash.WelcomeActivity;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.gameserver.GameRequest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Statistics reports reach the server through ReportService. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @BeforeClass
    public static void server() {
        // Runs once for the whole class, so every test shares one server and its request log keeps
        // growing; the tests therefore compare counts before and after.
        Host.server();
    }

    @Before
    public void freshInstall() {
        Host.freshInstall();
    }

    @Test
    public void theSplashVisitIsPostedWithTheCommonParameters() {
        Activity main = Host.startApp(MainFragmentActivity.class, false);
        // Taken after the main screen is reached but before any service runs, so the difference
        // isolates whatever starting the services posts.
        int before = Host.server.reports().size();
        List<Service> services = Host.startServices();
        List<GameRequest> reports = Host.server.reports();
        // Exactly one new report: if 4 were logged before, 5 must be logged now; a repeated post
        // would fail this.
        assertEquals(before + 1, reports.size());
        GameRequest visit = reports.get(reports.size() - 1);
        assertEquals("stat_user_visit", visit.messageName());
        // The report must carry the token of the guest stored at launch.
        assertEquals(GuestInfoDao.getInstance(main).query().user_token, visit.userToken());
        assertEquals("2.40", visit.param("app_version"));
        assertEquals("{}", visit.rawBody());
        assertTrue(services.get(0) instanceof ReportService);
        // After posting, the service has to stop itself rather than stay running.
        assertTrue(shadowOf(services.get(0)).isStoppedBySelf());
    }

    /** A report server that takes the connection and never answers holds up no screen. */
    @Test
    public void aSilentReportServerLeavesTheMainThreadFree() throws IOException {
        // Port 0 lets the system pick a free port; nothing ever accepts on this socket, so a
        // connection to it gets no answer until try-with-resources closes it.
        try (ServerSocket silent = new ServerSocket(0)) {
            WelcomeActivity splash = Host.launch(WelcomeActivity.class, Host.launcher());
            // the splash's presenter, made at launch, keeps the stand-in; the visit report goes to silent
            AppConfig.apiBaseUrl = "http://127.0.0.1:" + silent.getLocalPort();
            try {
                Host.grantAsked(splash);
                // Granting the asked permissions queues a service start; wait for it, because that
                // queued intent is replayed below.
                Host.await(() -> shadowOf(splash.getApplication()).peekNextStartedService() != null);
            } finally {
                // Restored in finally so that a failed wait cannot leave later tests aimed at the
                // silent socket.
                AppConfig.apiBaseUrl = Host.server.baseUrl();
            }
            long start = System.currentTimeMillis();
            // The service is built from the exact queued intent and runs on the test thread, so
            // any network wait inside create or startCommand would show up in the timing.
            Robolectric.buildService(ReportService.class,
                    shadowOf(splash.getApplication()).getNextStartedService()).create().startCommand(0, 1);
            long took = System.currentTimeMillis() - start;
            // The failure message gives the elapsed milliseconds; anything at or above 1000 fails.
            assertTrue(took + " ms", took < 1000);
        }
    }
}
