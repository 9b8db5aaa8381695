/*
 * Static helpers for the home tests that act as the user would. main and mainFromLink start the
 * app from a fresh install, and list and row find a fragment's list and its rows. tapRow, swipe
 * and scrollToEnd send taps and touch events, and started and startedClass read, then pop, the
 * next activity the screen asked to start. The gesture helpers wait with Host.run afterwards, so
 * what the gesture set off has happened before the caller asserts.
 */
package com.draledex.game.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.MatchFragment;
import com.draledex.game.page.splash.WelcomeActivity;

import static org.robolectric.Shadows.shadowOf;

/** The home area's test helpers: the start, its tabs, lists and rows as a user sees them. */
final class Screens {

    /**
     * Holds only static helpers; it is never instantiated.
     */
    private Screens() {
    }

    /** The program from its start to the main screen; the home tab shows the recommend feed. */
    static MainFragmentActivity main() {
        // the tests share one JVM, where the app's database outlives a test: start as a guest
        Host.freshInstall();
        return (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
    }

    /**
     * The program started the way a link opens it: the launcher activity with the link's data,
     * followed (as Host.startApp does) to the main screen.
     */
    static MainFragmentActivity mainFromLink(String link) {
        Host.freshInstall();
        // ACTION_VIEW with the parsed link as its data is the intent Android delivers when a link
        // opens the launcher activity.
        Intent launch = Host.launcher().setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        return (MainFragmentActivity) Host.followUntil(Host.launch(WelcomeActivity.class, launch),
                MainFragmentActivity.class, false);
    }

    /** The list of the given fragment (its R.id.recycleView). */
    static RecyclerView list(Fragment fragment) {
        // Needs the fragment's view to exist; before it has one, getView returns null and this
        // line throws.
        return (RecyclerView) fragment.getView().findViewById(R.id.recycleView);
    }

    /** The user taps the home tab's sub-tab (推荐 / 资讯). */
    static void homeTab(MainFragmentActivity main, String title) {
        MatchFragment match = Host.fragment(main, MatchFragment.class);
        Host.tap(Host.text(match.getView(), title));
        Host.frames(match.getView());
    }

    /** The list's row showing the text; fails if none. */
    private static View row(RecyclerView list, String text) {
        View row = Host.row(list, text);
        // Failing here names the missing text, instead of leaving a null to fail further on.
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        return row;
    }

    /** The user taps the row showing the text; the list's own click handling runs. */
    static void tapRow(RecyclerView list, String text) {
        Host.tapText(row(list, text), text);
    }

    /** The user taps the view of the given id in the list's row that shows the text. */
    static void tapInRow(RecyclerView list, String text, int id) {
        Host.tap(row(list, text), id);
    }

    /** The activity the screen asked to start (its intent), once its answers arrived (10 s at most), or null. */
    static Intent started(Activity from) {
        // Waits until a start is pending, then pops it, so a second call returns the next start
        // rather than this one again. If the wait times out there is nothing to pop, and null
        // comes back.
        Host.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static String startedClass(Activity from) {
        Intent next = started(from);
        // Null when nothing was started or when the intent names no component, as an implicit
        // intent does.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** The user's finger moves over the view by dy pixels (negative: up) and lifts. */
    static void swipe(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // An upward swipe starts 10 px above the bottom and a downward one 10 px below the top, so
        // the finger always starts inside the view. For example, height 800 and dy -100 run from y
        // 790 to y 690.
        float y = dy < 0 ? view.getHeight() - 10 : 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 16 ms apart, each one tenth of dy further along.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Gives whatever the release set off, such as a refresh request, time to complete.
        Host.run(1500);
    }

    /** The user scrolls the list to its end (the list asks for the next page there). */
    static void scrollToEnd(RecyclerView list) {
        // Jumps to the last item so the swipe below happens at the list's end; with an empty
        // adapter the position would be -1.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.run(300);
        // Drags up 100 px at the end, after 300 ms for the jump to lay out.
        swipe(list, -100);
    }
}
