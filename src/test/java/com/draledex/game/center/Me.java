package com.draledex.game.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.mine.MineFragment;
import com.draledex.game.user.InfoDao;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The center tests' helpers: the signed-in user as the app keeps it after a login (InfoDao), the
 * program's start to the Mine tab, following started screens and answering their results.
 */
final class Me {

    static final String TOKEN = "user-token-20001";

    private Me() {
    }

    private static JsonObject saved;

    /** Remembers the user's record as the stand-in has it (call before a test changes it). */
    static void keep() {
        saved = record().deepCopy();
    }

    /** Puts the remembered record back, so other tests find the user as the data file has it. */
    static void restore() {
        JsonObject user = record();
        for (String key : new java.util.ArrayList<>(user.keySet())) {
            user.remove(key);
        }
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : saved.entrySet()) {
            user.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    /** The stand-in's record of the signed-in user. */
    static JsonObject record() {
        return Host.server.users().get(TOKEN);
    }

    /** Keeps the user as the app's login does (InfoDao), so the start signs in as them. */
    static MyUserInfo signIn() {
        MyUserInfo info = new Gson().fromJson(record(), MyUserInfo.class);
        InfoDao.getInstance(RuntimeEnvironment.getApplication()).save(info);
        return info;
    }

    /** The program's start as the signed-in user, to the main screen's Mine tab. */
    static MainFragmentActivity mineTab() {
        signIn();
        MainFragmentActivity main = (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
        click(main, R.id.rl_mine);
        Host.run(500);
        return main;
    }

    static MineFragment mine(FragmentActivity main) {
        return fragment(main.getSupportFragmentManager(), MineFragment.class);
    }

    static <T extends Fragment> T fragment(FragmentManager manager, Class<T> cls) {
        for (Fragment f : manager.getFragments()) {
            if (f == null) {
                continue;
            }
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            T child = fragment(f.getChildFragmentManager(), cls);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The user taps the view (then the app runs a while, as between two taps). */
    static void click(View view) {
        ViewGroup list = view.getParent() instanceof android.widget.AdapterView ? (ViewGroup) view.getParent() : null;
        if (list != null) {
            android.widget.AdapterView<?> adapterView = (android.widget.AdapterView<?>) list;
            int position = adapterView.getPositionForView(view);
            adapterView.performItemClick(view, position, adapterView.getItemIdAtPosition(position));
            Host.run(2500);
            return;
        }
        view.performClick();
        Host.run(2500);
    }

    static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    /** Clicks the view and starts the screen the click asked for. */
    static <T extends Activity> T open(Activity from, View control, Class<T> cls) {
        click(control);
        Activity next = Host.follow(from);
        Host.run(1000);
        return cls.cast(next);
    }

    static <T extends Activity> T open(Activity from, int controlId, Class<T> cls) {
        return open(from, from.findViewById(controlId), cls);
    }

    /** The finished screen's result goes back to the screen that started it for a result. */
    static void answer(Activity caller, Activity finished) {
        Intent started = finished.getIntent();
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Host.run(500);
    }

    /** Clicks the button of the latest shown dialog that reads the text. */
    static void dialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = text(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text + " in the dialog");
        }
        click(button);
    }

    /** The shown view whose text is the given one, or null. */
    static TextView text(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String texts(Activity activity) {
        return Host.describe(activity);
    }

    /** The user comes back to the screen (it stops and restarts, as under a finished one). */
    static void returnTo(Activity screen) {
        ReflectionHelpers.callInstanceMethod(screen, "performPause");
        ReflectionHelpers.callInstanceMethod(screen, "performStop",
                ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "stop"));
        ReflectionHelpers.callInstanceMethod(screen, "performRestart", ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(screen, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "resume"));
        Host.run(1000);
    }

    /** The row of the list (a ListView or RecyclerView) that shows the text, or null. */
    static View row(ViewGroup list, String text) {
        boolean recycler = list instanceof android.support.v7.widget.RecyclerView;
        int count = recycler ? ((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount() : 1;
        for (int position = 0; position < count; position++) {
            if (recycler) {
                ((android.support.v7.widget.RecyclerView) list).scrollToPosition(position);
                Host.run(100);
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** A picture file on the device's storage, as a gallery would hand it over (a file Uri). */
    static android.net.Uri pictureFile(String name, int width, int height) throws java.io.IOException {
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        java.io.File file = new java.io.File(dir, name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return android.net.Uri.fromFile(file);
    }

    /** The gallery (or another app) answers the screen's latest request for a result. */
    static void answerLatest(Activity screen, int resultCode, Intent data) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        if (asked == null) {
            throw new AssertionError("the screen asked for no result");
        }
        shadowOf(screen).receiveResult(asked.intent, resultCode, data);
        Host.run(500);
    }

    /** Picks the item showing the text in the list of the latest shown popup window. */
    static void pickInPopup(int listId, String item) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = (android.widget.ListView) popup.getContentView().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, item) != null || item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(row, i, i);
                Host.run(500);
                return;
            }
        }
        throw new AssertionError("no " + item + " in the popup");
    }

    /** In the latest wheel popup, turns the (first) wheel to the index and confirms. */
    static void wheel(int index) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup wheels = (ViewGroup) popup.getContentView().findViewById(R.id.wheel_container);
        ((android.widget.NumberPicker) wheels.getChildAt(0)).setValue(index);
        click(popup.getContentView().findViewById(R.id.wheel_confirm));
    }

    /** Runs the app until the condition holds, at most ms of app time (then the test's asserts tell). */
    static void until(java.util.function.BooleanSupplier condition, long ms) {
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 200) {
            Host.run(200);
        }
    }

    /** The latest toast's text, or null. */
    static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
