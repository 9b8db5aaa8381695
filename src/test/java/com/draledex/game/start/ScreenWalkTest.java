/*
 * Walks a fresh install's main screen by taps and screen openings, runs check on each screen's
 * window and gathers every problem into one list. The list is asserted empty only at the end, so a
 * single run reports all faults. check descends the view tree and skips hidden branches. Inside a
 * ViewPager it enters only the page whose left edge matches the pager's scroll, which is the page
 * in view. A view counts if it is clickable or shows non-blank text. It is a fault when it has
 * zero width or height, or when no part is on screen and no scrolling ancestor could bring it
 * there. close runs after the test so the screens it opened are not left behind.
 */
package com.draledex.game.start;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.main.HelpFragment;
import com.draledex.game.page.main.MainFragmentActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * On a phone of 360 by 740 dp, the user walks by touch from the start through the tabs and the
 * screens one to three touches away; on each, every control and text shown has a size and lies on
 * the screen (or in a list or scroll view that brings it there).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @After
    public void close() {
        Host.closeScreens();
    }

    @Test
    public void everyControlNearTheStartHasASizeAndLiesOnTheScreen() {
        Host.freshInstall();
        MainFragmentActivity main = (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
        List<String> faults = new ArrayList<>();
        ViewPager help = main.findViewById(R.id.help_pager);
        // Jumps the help pager straight to its last page without animation, before looking for the
        // fragment whose enter button is tapped.
        help.setCurrentItem(help.getAdapter().getCount() - 1, false);
        Host.run(200);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only the help fragment with help_position 2 has its enter button tapped; the
            // manager's other fragments are passed over.
            if (f instanceof HelpFragment && f.getArguments().getInt("help_position") == 2) {
                Host.tap(f.getView().findViewById(R.id.enter));
            }
        }
        View root = main.getWindow().getDecorView();
        check(root, faults);
        Host.tapText(root, "资讯");
        check(root, faults);
        Host.tapText(root, "推荐");
        // Host.open returns the screen that the search icon opens, and that screen's own window is
        // checked rather than the main one.
        check(Host.open(main, R.id.search_imag, Activity.class).getWindow().getDecorView(), faults);
        View room = Host.text(root, "竖屏聊天开黑");
        // The text view may carry no listener of its own, so the walk climbs to the nearest
        // ancestor that has one and opens that.
        while (!room.hasOnClickListeners()) {
            room = (View) room.getParent();
        }
        check(Host.open(main, room, Activity.class).getWindow().getDecorView(), faults);

        Host.tap(main, R.id.rl_narrate);
        check(root, faults);
        Host.tap(main, R.id.rl_battle);
        // The three tabs are tapped by their text, and the same root is checked after each one.
        for (String tab : new String[]{"奖品", "头像框", "特权"}) {
            Host.tapText(root, tab);
            check(root, faults);
        }
        Host.tap(main, R.id.rl_mine);
        check(root, faults);
        for (int entry : new int[]{R.id.first_img_sz, R.id.first_img_sc, R.id.first_img_download}) {
            check(Host.open(main, entry, Activity.class).getWindow().getDecorView(), faults);
        }
        // a guest who opens the follow list is asked to sign in
        Host.tap(main, R.id.first_img_gz);
        Host.dialogButton("确定");
        check(Host.follow(main, LoginActivity.class).getWindow().getDecorView(), faults);
        assertEquals(new ArrayList<String>(), faults);
    }

    /** Notes each shown control or text of the window's current page that a user can't see. */
    private static void check(View view, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // ViewPager is kept out of the plain branch because its children include off-screen pages,
        // which would all be reported as faults.
        if (view instanceof ViewGroup && !(view instanceof ViewPager)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(((ViewGroup) view).getChildAt(i), faults);
            }
        } else if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // For example, with pages 720 wide and the second one in view, scrollX is 720 and
                // equals that page's left, so only that page is checked.
                if (page.getLeft() == pager.getScrollX()) {
                    check(page, faults);
                }
            }
        }
        boolean shows = view.hasOnClickListeners()
                || (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0);
        // isShown also checks every ancestor's visibility; the VISIBLE test above covers only this
        // view.
        if (!shows || !view.isShown()) {
            return;
        }
        if (view.getWidth() == 0 || view.getHeight() == 0
                || (!view.getGlobalVisibleRect(new Rect()) && !scrolls(view))) {
            // A fault reads as the activity's simple class name, the view's id name or class, and
            // its size, e.g. "MainFragmentActivity enter 0x48".
            faults.add(view.getContext().getClass().getSimpleName() + " " + name(view) + " "
                    + view.getWidth() + "x" + view.getHeight());
        }
    }

    private static boolean scrolls(View view) {
        // The climb stops at the first parent that is not a View, the top of the window's tree.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof AbsListView || p instanceof RecyclerView) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        // Ids of 0 or below, such as NO_ID, have no resource entry, so the class name is used
        // instead.
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId())
                : view.getClass().getSimpleName();
    }
}
