package com.draledex.game.stream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.mannger.FileUploader;
import com.draledex.game.page.live.newtop.BaseFloatingView;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.user.InfoDao;
import com.google.gson.Gson;
import butterknife.internal.DebouncingOnClickListener;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stream tests' helpers: the streamers of the stream area's data (stream-data.json), the way
 * a streamer reaches room creation (a user who signed in earlier opens the app, Mine tab, play
 * button), the choices on the creation form, the floating windows a streamer screen adds, and the
 * IM service's part (viewers' chat, the server's group notices).
 */
final class Streamers {
    /** able_show 1: regular rooms; owns ticket t3001. */
    static final String STREAMER = "stream-token-30001";
    /** fight_live_status 1 with fights 501 and 502 assigned: competition rooms. */
    static final String NARRATOR = "stream-token-30002";
    /** A cover uploaded on an earlier visit; the form reuses it (pref live_img / live_match_img). */
    static final String EARLIER_COVER = "http://img.prod.example/cover/earlier.jpg";

    private Streamers() {
    }

    /** The server's record of the user, live (rights can be changed on it). */
    static JsonObject user(String token) {
        return Host.server.users().get(token);
    }

    /** Stores the user as LoginPresenter does on a successful login, then opens the app to its main screen. */
    static MainFragmentActivity openAppSignedIn(String token) {
        // A fresh process: ButterKnife's static click debouncer on, and the IM relay, the user
        // table and the uploader (static singletons) without an earlier test's session,
        // listeners, user and upload sign.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        TIMManager.getInstance().reset();
        InfoDao.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
        ReflectionHelpers.setStaticField(FileUploader.class, "instance", null); // and no upload sign yet
        FileUploader.authKeyDefault = "";
        FileUploader.authKeyRoomPicture = "";
        MyUserInfo info = new Gson().fromJson(user(token), MyUserInfo.class);
        InfoDao.getInstance(RuntimeEnvironment.getApplication()).save(info);
        return (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
    }

    private static final List<ActivityController<? extends Activity>> SCREENS = new ArrayList<>();

    /**
     * Starts the streamer screen the form asked for, as Android would (Host.follow), keeping it so
     * that closeScreens can end it.
     */
    static Activity followToScreen(Activity form) {
        Intent next = shadowOf(form).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
            SCREENS.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * After a test: the streamer screens it started go away as Android ends them (their
     * heartbeat timers, floating windows and recording service stop), so none keeps talking to
     * the shared game-server stand-in during later tests.
     */
    static void closeScreens() {
        for (ActivityController<? extends Activity> controller : SCREENS) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // a screen that finished itself may be past some of these steps
            }
        }
        SCREENS.clear();
        // the test's looper is gone with its re-enabling post: leave ButterKnife's clicks on
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Runs the main looper until the condition holds (at most 10 s of app time, about 4 s of real time). */
    static void runUntil(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Host.run(100);
            try {
                Thread.sleep(30); // the app's timers (heartbeat, clocks) run in real time
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Opens the Mine tab and taps its play button; the screen the app then starts (or null). */
    static Activity tapPlay(MainFragmentActivity main) {
        tap(main, R.id.rl_mine);
        runUntil(() -> Host.server.lastRequest("user_details_enhance") != null && main.findViewById(R.id.ic_matching_play) != null);
        Host.run(500);
        int asked = Host.server.requests("vip_ticket_live_info_list").size();
        main.findViewById(R.id.ic_matching_play).performClick();
        runUntil(() -> Host.server.requests("vip_ticket_live_info_list").size() > asked);
        Host.run(1000);
        return Host.follow(main);
    }

    /** As tapPlay, with the cover of an earlier visit kept by the app. */
    static Activity openForm(MainFragmentActivity main) {
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString("live_img", EARLIER_COVER).putString("live_match_img", EARLIER_COVER).commit();
        return tapPlay(main);
    }

    /** The user has allowed drawing over other apps (what Settings.canDrawOverlays reads). */
    static void allowOverlays() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Taps a control; the main looper then runs (ButterKnife takes one click per looper turn). */
    static void tap(View control) {
        control.performClick();
        Host.run(100);
    }

    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the anchor, then row `row` of the list popup it shows. */
    static void pick(Activity screen, int anchorId, int row) {
        tap(screen, anchorId);
        Host.run(200);
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_ppwindow);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Host.run(300);
    }

    /** Taps create, grants the camera and microphone it asks for, lets room_create answer (a toast either way). */
    static void create(Activity form) {
        int toasts = ShadowToast.shownToastCount();
        tap(form, R.id.btn_play_submit);
        Host.run(200);
        Host.grantAsked(form);
        runUntil(() -> ShadowToast.shownToastCount() > toasts); // 创建成功, or the server's refusal
        Host.run(200);
    }

    /** From the main screen to a streamer screen: form, title, first game, the given choices, create. */
    static Activity goLive(MainFragmentActivity main, int... choiceIds) {
        allowOverlays();
        Activity form = openForm(main);
        type(form, R.id.et_play_nick, "今晚冲分");
        pick(form, R.id.singnupactivity, 1);
        for (int id : choiceIds) {
            tap(form, id);
        }
        create(form);
        Activity screen = followToScreen(form);
        Host.run(1500);
        return screen;
    }

    /** A picture file on this machine, as the gallery would offer it. */
    static File pictureFile(Context context) throws IOException {
        File file = new File(context.getCacheDir(), "gallery-cover.png");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The last start of that service the app asked for (null if none). */
    static Intent startedService(Activity screen, Class<?> service) {
        Intent found = null;
        for (Intent next = shadowOf(screen).getNextStartedService(); next != null; next = shadowOf(screen).getNextStartedService()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(service.getName())) {
                found = next;
            }
        }
        return found;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    // ------------------------------------------------------------------ floating windows

    /** The floating windows shown now, in the order they were added. */
    static List<BaseFloatingView> overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<BaseFloatingView> shown = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof BaseFloatingView) {
                shown.add((BaseFloatingView) v);
            }
        }
        return shown;
    }

    /** Every window of that view class added to the window manager and not removed. */
    static <T extends View> List<T> windows(Class<T> cls) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<T> shown = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (cls.isInstance(v)) {
                shown.add(cls.cast(v));
            }
        }
        return shown;
    }

    /** The floating window of that class the screen keeps, if it is shown now; else null. */
    static <T extends View> T overlay(Activity screen, Class<T> cls) {
        List<View> shown = windows(View.class);
        for (java.lang.reflect.Field field : screen.getClass().getDeclaredFields()) {
            if (cls.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                try {
                    Object view = field.get(screen);
                    if (view != null && shown.contains(view)) {
                        return cls.cast(view);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    /** The visible texts of a view tree. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    // ------------------------------------------------------------------ the IM service's part

    /** A viewer says something in the room's group. */
    static boolean viewerSays(String groupId, String viewer, String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        boolean delivered = TIMManager.getInstance().deliverGroupMessage(groupId, viewer, msg);
        Host.run(500);
        return delivered;
    }

    /** The game server's group notice (a group system message with its JSON). */
    static boolean serverNotice(String groupId, String json) {
        TIMMessage msg = new TIMMessage();
        TIMElem elem = new TIMGroupSystemElem(groupId, json.getBytes(StandardCharsets.UTF_8));
        msg.addElement(elem);
        boolean delivered = TIMManager.getInstance().deliverGroupMessage(groupId, "admin", msg);
        Host.run(500);
        return delivered;
    }
}
