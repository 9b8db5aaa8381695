/*
 * Reads one value from the application's manifest meta-data as a string; getChannelId fixes the
 * key, and any lookup failure yields an empty string instead of an exception.
 */
package com.draledex.game.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChannelUtils {

    /**
     *  读取渠道信息
     */
    public static String getChannelId(Context context){
        return readMetaData(context, "snailChannelId");
    }

    /**
     * Non-string values such as numbers come back through String.valueOf, and an unknown package
     * or absent key leaves the result empty.
     */
    public static String readMetaData(Context context, String str){
        String result = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = info.metaData;

            Object obj = null;
            // metaData is null when the manifest declares none, and the NullPointerException from
            // bundle.get is caught here, so the result stays empty.
            try {
                obj = bundle.get(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (obj != null) {
                result = String.valueOf(obj);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
