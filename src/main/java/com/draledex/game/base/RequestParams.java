/*
 * Gathers the common app, device and session fields sent with API calls and renders them as a map
 * (getParametersMap) or as a query string beginning with '?' (getParameters). Both synchronized
 * methods fill an empty app version, device identifiers and channel lazily and cache them in
 * fields, stamp a millisecond request number, then resolve a token: a set user_token first, then
 * the stored logged-in user, then a set guest_token, then the stored guest. A token taken from
 * storage is cached, AppConfig gets the screen size and an IM login starts whose result is only
 * logged.
 */
package com.draledex.game.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.im.IMUserConfigHelper;
import com.draledex.game.mannger.im2.TimAccount;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.game.user.InfoDao;
import com.draledex.game.utils.DeviceInfoHelper;
import com.draledex.game.utils.LogUtil;
import com.tencent.imsdk.TIMCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RequestParams implements Serializable {
    private static final long serialVersionUID = 1L;
    public String city = ""; // 城市id
    public String app_version = ""; // 应用版本号
    public String app_system = "android"; // 操作系统
    /**
     * Build model and release are read once when the instance is created, not per call.
     */
    public String app_model = android.os.Build.MODEL; // 手机类型
    public String os_version = android.os.Build.VERSION.RELEASE; // 系统版本
    /**
     * Stays empty until the first call fills it from DeviceInfoHelper; an empty result is fetched
     * again on the next call.
     */
    public String device_id = ""; // 设备id
    public String channel_id = ""; // 渠道id
    public String mac = ""; // mac地址
    public String imei = ""; // imei地址
    public String imsi = ""; // imsi地址
    public String pos_index = ""; // 地理位置
    public String pos_time = ""; // 地理位置时间
    public String ispos = ""; // 是否gps
    /**
     * Set by setToken or cached from the stored user; once non-empty, later calls skip storage
     * lookups and IM login.
     */
    public String user_token = ""; // 用户唯一标识
    /**
     * Set by setGuest or cached from the stored guest record; used only when no user token
     * resolves.
     */
    public String guest_token = "";
    /**
     * Holds the last active network's type name; stays unchanged when no network is available.
     */
    public String pos_mode = ""; // 网络类型
    /**
     * Overwritten by each call with the current time in milliseconds.
     */
    public String request_num = ""; // 请求序号
    public String message_name = ""; // 请求接口名
    /**
     * Not assigned within this class; getParameters appends it as the final query pair.
     */
    public String wirelesscode = "";

    /**
     * Returns a new HashMap on each call; all base keys are always put, and user_token only when
     * one of the four sources yields a token.
     */
    public synchronized Map<String, String> getParametersMap(String message_name, Context context) {
        // While app_version is empty it is read from the package info; an exception or empty
        // versionName falls back to "1.0", so later calls reuse the cached value.
        if (TextUtils.isEmpty(app_version)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                app_version = packageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(app_version)) {
                app_version = "1.0";
            }
        }
        if (TextUtils.isEmpty(device_id)) {
            // The helper's list is read by position as imei, mac, device_id, imsi, so it must hold
            // at least four entries or get() throws.
            ArrayList<String> deviceInfo = DeviceInfoHelper.getDeviceInfo(context);
            imei = deviceInfo.get(0);
            mac = deviceInfo.get(1);
            device_id = deviceInfo.get(2);
            imsi = deviceInfo.get(3);
            // TextUtils.isEmpty also matches null, so a null imsi becomes an empty string.
            if (TextUtils.isEmpty(imsi)) {
                imsi = "";
            }
        }
        if (TextUtils.isEmpty(channel_id)) {
            channel_id = DeviceInfoHelper.getChannelId(context);
        }
        // Written to the shared instance; synchronized keeps another thread from changing it
        // between here and the map puts.
        this.message_name = message_name;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            pos_mode = networkInfo.getTypeName();
        }
        // Millisecond clock as text, e.g. 1234 ms gives "1234"; calls in the same millisecond get
        // the same number.
        request_num = (new Date().getTime()) + "";
        Map resultMap = new HashMap<String, String>();
        resultMap.put("city", city);
        resultMap.put("app_version", app_version);
        resultMap.put("app_system", app_system);
        resultMap.put("app_model", app_model);
        resultMap.put("os_version", os_version);
        resultMap.put("channel_id", channel_id);
        resultMap.put("pos_index", pos_index);
        resultMap.put("ispos", ispos);
        resultMap.put("imsi", imsi);
        if (TextUtils.isEmpty(user_token)) {
            LogUtil.debug("yzs", "---->token容错率校验" + message_name);
            // Both stored records are read on every call with an empty user_token, even when
            // guest_token is already set.
            MyUserInfo myUserInfo = InfoDao.getInstance(context).query();
            // 获取游客信息
            MyUserInfo guestMyUserInfo = GuestInfoDao.getInstance(context).query();

            // A stored logged-in user with a token wins over guest_token; the guest path is taken
            // only when there is no such user.
            if (myUserInfo == null || TextUtils.isEmpty(myUserInfo.user_token)) {
                if (TextUtils.isEmpty(guest_token)) {
                    // With no guest token set, the stored guest record is used if it has a token;
                    // otherwise no user_token key is added.
                    if (guestMyUserInfo != null && !TextUtils.isEmpty(guestMyUserInfo.user_token)) {
                        // Screen width and height are copied into AppConfig as a side effect
                        // whenever a token is first taken from storage.
                        Resources resources = AppGlobals.application.getResources();
                        DisplayMetrics dm = resources.getDisplayMetrics();
                        AppConfig.displayWidth = dm.widthPixels;
                        AppConfig.displayHeight = dm.heightPixels;
                        // Caching the guest token sends later calls to the else branch below,
                        // which adds it without another IM login.
                        guest_token = guestMyUserInfo.user_token;
                        resultMap.put("user_token", guest_token);
                        LogUtil.debug("yzs", "---->token容错率校验-->有游客token");
                        IMUserConfigHelper.getInstance(context).initUserConfig();
                        // The login is asynchronous and its callback only logs, so the returned
                        // parameters never depend on its outcome.
                        TimAccount.login(guestMyUserInfo.cloud_user_id, guestMyUserInfo.user_sign,
                                new TIMCallBack() {

                                    @Override
                                    public void onSuccess() {
                                        LogUtil.debug("yzs",
                                                "---->token容错率校验-->IM游客登陆成功");
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        LogUtil.debug("yzs", "---->token容错率校验-->IM游客登陆失败");
                                    }
                                });
                    }
                } else {
                    // Guest token set earlier, by setGuest or by a previous call; no IM login
                    // here.
                    resultMap.put("user_token", guest_token);
                    LogUtil.debug("yzs", "---->token容错率校验-->游客token");
                }
            } else {
                Resources resources = AppGlobals.application.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                AppConfig.displayWidth = dm.widthPixels;
                AppConfig.displayHeight = dm.heightPixels;
                // Caching user_token means later calls take the plain branch at the end and skip
                // storage and IM login.
                user_token = myUserInfo.user_token;
                resultMap.put("user_token", user_token);
                LogUtil.debug("yzs", "---->token容错率校验-->有" + message_name);
                // IM登陆
                IMUserConfigHelper.getInstance(context).initUserConfig();
                TimAccount.login(myUserInfo.cloud_user_id, myUserInfo.user_sign, new TIMCallBack() {

                    @Override
                    public void onSuccess() {
                        LogUtil.debug("yzs", "---->token容错率校验-->IM登陆成功");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtil.debug("yzs", "---->token容错率校验-->IM登陆失败");
                    }
                });
            }
        } else {
            // Token from setToken or from an earlier cached lookup.
            resultMap.put("user_token", user_token);
        }
        resultMap.put("request_num", request_num);
        resultMap.put("message_name", this.message_name);
        resultMap.put("request_num", request_num);
        resultMap.put("device_id", device_id);
        resultMap.put("pos_time", pos_time);
        resultMap.put("mac", mac);
        resultMap.put("imei", imei);
        return resultMap;
    }

    /**
     * Setting an empty token makes the next call fall back to the stored records and may start a
     * fresh IM login.
     */
    public void setToken(String token) {
        this.user_token = token;
    }

    /**
     * Consulted only while user_token is empty and no stored user has a token.
     */
    public void setGuest(String token) {
        this.guest_token = token;
    }

    /**
     * Same lazy fills, request number and token resolution as getParametersMap, with the same side
     * effects, but returns one string; values are concatenated as they are.
     */
    public synchronized String getParameters(String message_name, Context context) {
        if (TextUtils.isEmpty(app_version)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                app_version = packageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(app_version)) {
                app_version = "1.0";
            }
        }
        if (TextUtils.isEmpty(device_id)) {
            ArrayList<String> deviceInfo = DeviceInfoHelper.getDeviceInfo(context);
            imei = deviceInfo.get(0);
            mac = deviceInfo.get(1);
            device_id = deviceInfo.get(2);
            imsi = deviceInfo.get(3);
            if (TextUtils.isEmpty(imsi)) {
                imsi = "";
            }
        }
        if (TextUtils.isEmpty(channel_id)) {
            channel_id = DeviceInfoHelper.getChannelId(context);
        }
        this.message_name = message_name;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            pos_mode = networkInfo.getTypeName();
        }
        request_num = (new Date().getTime()) + "";
        // Fixed pairs in this order; the token pair and then wirelesscode are appended, e.g. a
        // user token T and code W end the string with "&imsi=...&user_token=T&wirelesscode=W".
        String end = "city=" + city + "&app_version=" + app_version + "&app_system=" + app_system
                + "&app_model=" + app_model + "&os_version=" + os_version + "&pos_mode="
                + pos_mode + "&channel_id=" + channel_id + "&pos_index=" + pos_index + "&ispos="
                + ispos + "&request_num=" + request_num + "&message_name=" + this.message_name
                + "&device_id=" + device_id + "&pos_time=" + pos_time + "&mac=" + mac + "&imei="
                + imei + "&imsi=" + imsi;
        if (TextUtils.isEmpty(user_token)) {
            LogUtil.debug("yzs", "---->token容错率校验" + message_name);
            MyUserInfo myUserInfo = InfoDao.getInstance(context).query();
            // 获取游客信息
            MyUserInfo guestMyUserInfo = GuestInfoDao.getInstance(context).query();

            if (myUserInfo == null || TextUtils.isEmpty(myUserInfo.user_token)) {
                // When no token resolves, the string goes straight from imsi to wirelesscode with
                // no user_token pair.
                if (TextUtils.isEmpty(guest_token)) {
                    if (guestMyUserInfo != null && !TextUtils.isEmpty(guestMyUserInfo.user_token)) {
                        Resources resources = AppGlobals.application.getResources();
                        DisplayMetrics dm = resources.getDisplayMetrics();
                        AppConfig.displayWidth = dm.widthPixels;
                        AppConfig.displayHeight = dm.heightPixels;
                        guest_token = guestMyUserInfo.user_token;
                        end = end + "&user_token=" + guest_token;
                        LogUtil.debug("yzs", "---->token容错率校验-->有游客token");
                        IMUserConfigHelper.getInstance(context).initUserConfig();
                        TimAccount.login(guestMyUserInfo.cloud_user_id, guestMyUserInfo.user_sign,
                                new TIMCallBack() {

                                    @Override
                                    public void onSuccess() {
                                        LogUtil.debug("yzs",
                                                "---->token容错率校验-->IM游客登陆成功");
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        LogUtil.debug("yzs", "---->token容错率校验-->IM游客登陆失败");
                                    }
                                });
                    }
                } else {
                    end = end + "&user_token=" + guest_token;
                    LogUtil.debug("yzs", "---->token容错率校验-->游客token");
                }
            } else {
                Resources resources = AppGlobals.application.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                AppConfig.displayWidth = dm.widthPixels;
                AppConfig.displayHeight = dm.heightPixels;
                user_token = myUserInfo.user_token;
                end = end + "&user_token=" + user_token;
                LogUtil.debug("yzs", "---->token容错率校验-->有" + message_name);
                // IM登陆
                IMUserConfigHelper.getInstance(context).initUserConfig();
                TimAccount.login(myUserInfo.cloud_user_id, myUserInfo.user_sign, new TIMCallBack() {

                    @Override
                    public void onSuccess() {
                        LogUtil.debug("yzs", "---->token容错率校验-->IM登陆成功");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtil.debug("yzs", "---->token容错率校验-->IM登陆失败");
                    }
                });
            }
        } else {
            end = end + "&user_token=" + user_token;
        }
        end = end + "&wirelesscode=" + wirelesscode;
        // The '?' is added last, so the result starts with it and can follow a URL path directly.
        end = "?" + end;
        return end;
    }
}
