/*
 * Builds device identifiers for statistics: a device ID, a Wi-Fi MAC address, an MD5 fingerprint
 * of hardware and build fields, and a subscriber ID. loadDeviceInfo computes them once through
 * generateDeviceInfo and caches the first three in private SharedPreferences. Later calls rebuild
 * the list from that cache, so they return three entries where the first call returned four.
 * readMetaData repeats the manifest meta-data lookup used for the channel ID.
 */
package com.draledex.game.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class DeviceInfoHelper {

    /**
     * Preferences file holding the cached identifiers under the keys statistics_info, mac_info and
     * imei_info.
     */
    private static String statisticsPrefsName = "STATISTICS_IDENTIFICATION";

    public static ArrayList< String > getDeviceInfo(Context context) {
        return loadDeviceInfo(context);
    }

    public static String getChannelId(Context context) {
        return readMetaData(context, "snailChannelId");
    }

    /**
     * Entries are added in a fixed order that loadDeviceInfo relies on: 0 device ID, 1 MAC
     * address, 2 fingerprint, 3 subscriber ID. The fingerprint input joins the device ID, Android
     * ID, MAC address, Bluetooth address and Build fields with no separators.
     */
    private static ArrayList< String > generateDeviceInfo(Context context) {
        ArrayList< String > ret = new ArrayList();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        // A null or empty device ID is replaced by a fixed placeholder, so entry 0 is never null.
        if (deviceId == null || "".equals(deviceId)) {
            deviceId = "0000000000000000";
        }
        ret.add(deviceId);
        StringBuffer sb = new StringBuffer();
        sb.append(deviceId);
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        sb.append(androidId);
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        ret.add(wm.getConnectionInfo().getMacAddress());
        sb.append(wm.getConnectionInfo().getMacAddress());
        // When getDefaultAdapter returns null, the NullPointerException lands in the catch, which
        // appends a fixed placeholder address instead.
        try {
            BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            sb.append(m_BluetoothAdapter.getAddress());
        } catch (Exception e) {
            sb.append("00:00:00:00:00:00");
        }
        sb.append(Build.BOARD).append(Build.BRAND).append(Build.CPU_ABI).append(Build.DEVICE);
        sb.append(Build.DISPLAY).append(Build.HOST).append(Build.ID).append(Build.MANUFACTURER);
        sb.append(Build.MODEL).append(Build.PRODUCT).append(Build.TAGS).append(Build.TYPE).append(Build.USER);
        ret.add(md5(sb.toString()));
        // getSubscriberId returns null when no SIM value is available, and this entry is not
        // cached by loadDeviceInfo.
        ret.add(tm.getSubscriberId());
        return ret;
    }

    /**
     * Hex-encodes the MD5 digest as 32 characters, two per byte.
     */
    private static String md5(String s) {
        java.security.MessageDigest d = null;
        try {
            d = java.security.MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        d.update(s.getBytes(), 0, s.length());
        byte[] bt = d.digest();
        String ret = new String();
        for (int i = 0; i < bt.length; i++) {
            // Masking turns the signed byte into 0 to 255, e.g. byte -1 becomes 255 and prints as
            // ff; values up to 0xF get a leading zero, so 0x0a gives 0a rather than a.
            int nfsdg = bt[i] & 0xFF;
            if (nfsdg <= 0xF) ret += "0";
            ret += Integer.toHexString(nfsdg);
        }

        ret = ret.toLowerCase();
        return ret;
    }

    /**
     * The cache counts as present only when statistics_info is non-empty; the other two keys may
     * still be empty. On a miss the generated list is stored by index 2, 1 and 0, and the fourth
     * entry is returned but never stored.
     */
    private static ArrayList< String > loadDeviceInfo(Context context) {
        ArrayList< String > ret = new ArrayList();
        SharedPreferences preferences = context.getSharedPreferences(statisticsPrefsName, Context.MODE_PRIVATE);
        String statitiscsInfo = preferences.getString("statistics_info", "");
        String macInfo = preferences.getString("mac_info", "");
        String imieInfo = preferences.getString("imei_info", "");
        // Cached values are added in the same positions generateDeviceInfo uses, so callers can
        // read index 0, 1 and 2 either way.
        if (!statitiscsInfo.equals("")) {
            ret.add(imieInfo);
            ret.add(macInfo);
            ret.add(statitiscsInfo);
        } else {
            ret = generateDeviceInfo(context);
            preferences.edit().putString("statistics_info", ret.get(2)).apply();
            preferences.edit().putString("mac_info", ret.get(1)).apply();
            preferences.edit().putString("imei_info", ret.get(0)).apply();
        }
        return ret;
    }

    public static String readMetaData(Context context, String str) {
        String result = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            Object obj = null;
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
