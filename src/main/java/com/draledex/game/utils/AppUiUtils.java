/*
 * Stateless static helpers used across screens; they read resources and system services through
 * the Context or view passed in and keep nothing between calls. Gift and frame icons are found by
 * name at run time with getIdentifier, so the art must carry the names built here. Level badges
 * are drawn in code rather than taken from resources.
 */
package com.draledex.game.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.game.R;

import java.io.File;
import java.util.List;

/**
 * Small UI helpers shared by the screens: text checks, sizes, level badges, frame and gift icons,
 * bringing the app to the front, installing a downloaded update.
 */
public class AppUiUtils {

    /** Names of the punishments a streamer can get, by punish_measure_id (1-based). */
    private static final String[] PUNISH_MEASURES =
            {"运动", "逃过一劫", "唱歌", "跳绳", "贴纸条", "神秘礼物", "跳舞", "写字"};

    /** Badge colours of the viewer levels, one per ten levels (1-10, 11-20, …, 41 and up). */
    private static final int[] RANK_COLORS =
            {0xFF8BC34A, 0xFF03A9F4, 0xFF9C27B0, 0xFFFF9800, 0xFFF44336};

    private AppUiUtils() {
    }

    /** True for null, blank text and the text "null" (how missing server values often arrive). */
    public static boolean isEmptyOrNull(String text) {
        // Example: " Null " trims to "Null", which matches when case is ignored, so it counts as
        // empty.
        return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
    }

    /** The number in the text, or 0 when it is not a whole number. */
    public static int parseIntSafe(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // Text such as "1.5", "abc" or "3000000000" (beyond int) throws NumberFormatException
            // and gives 0, so the result cannot tell a real zero from bad input.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** dp to pixels on this device, rounded. */
    public static int dpToPixels(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values: 3dp at density 1.5 is 4.5, plus 0.5
        // is 5.0, so 5 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Measured width or (height true) height of a layout before it is laid out. */
    public static int measureSize(LinearLayout layout, boolean height) {
        // UNSPECIFIED lets the layout take the size its content wants; this measurement replaces
        // any earlier one stored in the layout.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(spec, spec);
        return height ? layout.getMeasuredHeight() : layout.getMeasuredWidth();
    }

    /**
     * Drawable of the avatar frame with this id: mipmap "head_frame_&lt;id&gt;". 0 (no image) for
     * frame 0 and for ids the app has no art for.
     */
    public static int getLevelIconId(Context context, int frameId) {
        if (frameId <= 0) {
            return 0;
        }
        // getIdentifier returns 0 when no mipmap has the name; for example, frame 3 looks up
        // head_frame_3.
        return context.getResources().getIdentifier("head_frame_" + frameId, "mipmap",
                context.getPackageName());
    }

    /**
     * Drawable of a gift by its image id: mipmap "gift_&lt;id&gt;"; a transparent drawable for ids
     * the app has no art for.
     */
    public static int getGiftIconId(Context context, String giftImageId) {
        int id = 0;
        if (!isEmptyOrNull(giftImageId)) {
            id = context.getResources().getIdentifier("gift_" + giftImageId.trim(), "mipmap",
                    context.getPackageName());
        }
        // android.R.color.transparent is a colour resource, so callers always get a real resource
        // id to set, and it shows nothing.
        return id != 0 ? id : android.R.color.transparent;
    }

    /** Colours a viewer level badge by its level (a new colour every ten levels). */
    public static void setRankBackground(TextView view, int level) {
        // Example: level 25 gives (25-1)/10 = 2, the third colour; level 100 gives 9, which is
        // capped to index 4; a level of 0 or below uses index 0.
        int index = level <= 0 ? 0 : Math.min((level - 1) / 10, RANK_COLORS.length - 1);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(RANK_COLORS[index]);
        badge.setCornerRadius(dpToPixels(view.getContext(), 8));
        view.setBackground(badge);
        view.setTextColor(Color.WHITE);
    }

    /** The narrator grade badge: "S", "A" or "B" (any case); other grades hide it. */
    public static void setLevelNarrateImage(ImageView view, String grade) {
        // Example: " a " becomes "A"; null becomes "", which matches no grade and clears the
        // image.
        String g = grade == null ? "" : grade.trim().toUpperCase();
        if ("S".equals(g)) {
            view.setImageResource(R.mipmap.icon_narrate_s);
        } else if ("A".equals(g)) {
            view.setImageResource(R.mipmap.icon_narrate_a);
        } else if ("B".equals(g)) {
            view.setImageResource(R.mipmap.icon_narrate_b);
        } else {
            view.setImageDrawable(null);
        }
    }

    /** The name of a punishment by its punish_measure_id; the id itself when unknown. */
    public static String getPunishMeasureName(String measureId) {
        // Example: "3" gives the third name; "9", "0" and "x" parse to values outside 1..8, so the
        // text comes back as given; null gives the empty string.
        int index = parseIntSafe(measureId);
        if (index >= 1 && index <= PUNISH_MEASURES.length) {
            return PUNISH_MEASURES[index - 1];
        }
        return measureId == null ? "" : measureId;
    }

    /** Moves the app's task (the activity's) to the front, e.g. over the game being streamed. */
    public static void bringToFront(Activity activity) {
        if (activity == null) {
            return;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // moveTaskToFront needs the REORDER_TASKS permission; MOVE_TASK_WITH_HOME puts the
            // home screen behind the task, so leaving the task returns to home.
            am.moveTaskToFront(activity.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }

    /** Class name of the activity on top of the app's task; "" when unknown. */
    @SuppressWarnings("deprecation")
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        // Only the most recent task is requested; on newer Android versions getRunningTasks
        // reports only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    /** Opens the system installer for a downloaded apk. */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an Activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
