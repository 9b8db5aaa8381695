/*
 * Builds the JSON request bodies sent to the game API and offers small view and device helpers.
 * Every body builder ends in toBody, so the array, map and empty forms differ only in where the
 * key/value pairs come from. setGiftImage chooses between a URL and a local drawable and hands off
 * to the two image setters, and the three install checks share one package-manager probe.
 */
package com.draledex.game.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request-body builders for the game API and small view and device helpers.
 *
 * A body is one JSON object. The array form takes the keys and the values as two parallel arrays,
 * e.g. ({"room_id", "pwd"}, {"12", "abc"}) gives {"room_id":"12","pwd":"abc"}; every value goes
 * out as a string, and a null value leaves its key out.
 */
public class AppUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody buildJsonBodyFromArrays(String[] keys, String[] values) {
        JsonObject object = new JsonObject();
        // The keys drive the loop. A values array shorter than keys leaves the trailing keys out,
        // and extra values are ignored; e.g. keys {"a","b"} with values {"1"} gives {"a":"1"}.
        for (int i = 0; i < keys.length; i++) {
            String value = i < values.length ? values[i] : null;
            if (value != null) {
                object.addProperty(keys[i], value);
            }
        }
        return toBody(object);
    }

    public static RequestBody buildJsonBodyFromMap(Map<String, ?> map) {
        JsonObject object = new JsonObject();
        // A null map yields the empty object {}.
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // String.valueOf sends every value as text, e.g. an Integer 12 becomes "12"
                    // and Boolean true becomes "true"; entries with a null key or value are
                    // dropped.
                    object.addProperty(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return toBody(object);
    }

    public static RequestBody buildJsonBody(Map<String, ?> map) {
        return buildJsonBodyFromMap(map);
    }

    public static RequestBody buildEmptyJsonBody() {
        return toBody(new JsonObject());
    }

    public static RequestBody buildParams(String[] keys, String[] values) {
        return buildJsonBodyFromArrays(keys, values);
    }

    public static RequestBody buildParams(Map<String, ?> map) {
        return buildJsonBodyFromMap(map);
    }

    /**
     * The body carries the object's compact JSON text, encoded with the charset named in the
     * shared media type.
     */
    private static RequestBody toBody(JsonObject object) {
        return RequestBody.create(JSON, object.toString());
    }

    /** Shows the image at uri (http, file, res ...) through Fresco; null or empty shows none. */
    public static void setImageFromUri(SimpleDraweeView view, String uri) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(uri)) {
            view.setImageURI((Uri) null);
        } else {
            view.setImageURI(Uri.parse(uri));
        }
    }

    public static void setImageFromResId(SimpleDraweeView view, int resId) {
        if (view == null) {
            return;
        }
        view.setActualImageResource(resId);
    }

    /**
     * A gift picture named in a chat message: an image URL is loaded as it is, any other id is the
     * gift's local drawable.
     */
    public static void setGiftImage(SimpleDraweeView view, String giftImageId) {
        if (view == null || TextUtils.isEmpty(giftImageId)) {
            return;
        }
        // A "://" marks a full address such as an http URL; any other id is looked up as a
        // drawable.
        if (giftImageId.contains("://")) {
            setImageFromUri(view, giftImageId);
        } else {
            int resId = AppUiUtils.getGiftIconId(view.getContext(), giftImageId);
            // A resource id of 0 means no drawable was found, so the view is left unchanged.
            if (resId != 0) {
                setImageFromResId(view, resId);
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive sizes, e.g. 3dp
        // at density 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWechatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isWeiboInstalled(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package isn't installed, so
            // reaching the return means it is.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
