/*
 * Builds and shows ShareSDK one-key share dialogs for a named platform. Every method first
 * initialises MobSDK with the global application context, then fills an OnekeyShare with title,
 * link, text and image, and shows it on that context. The methods differ in how they compose the
 * link, from AppConfig.shareUrl or AppConfig.webBaseUrl plus query parameters, and in how title
 * and text are chosen.
 */
package com.draledex.game.utils;

import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.draledex.game.base.AppGlobals;
import com.draledex.game.config.AppConfig;
import com.mob.MobSDK;

public class ShareHelper {
    /**
     * The caller's url serves as title link, share link and site link; descriptionStr becomes both
     * title and site name, and shareGameName becomes the text.
     */
    public static void shareWebPage(String platform, String url, String coverUrl, String  descriptionStr, String shareGameName) {
        MobSDK.init(AppGlobals.appContext);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(descriptionStr);
        // titleUrl跳转链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(shareGameName);
        // imageUrl是图片的网络路径
        if (!TextUtils.isEmpty(coverUrl)) {
            // The image is set only for a non-empty coverUrl; the other methods pass coverUrl
            // through unchecked.
            oks.setImageUrl(coverUrl);
        }
        // url是分享链接
        oks.setUrl(url);
        oks.setSite(descriptionStr);
        oks.setSiteUrl(url);
        oks.setPlatform(platform);
        oks.show(AppGlobals.appContext);
    }

    /**
     * webPath is placed directly after AppConfig.shareUrl and followed by &id and &type, so it
     * must already hold the query's opening question mark; e.g. webPath room?x=1, id 7, type ROOM
     * gives shareUrl + room?x=1&id=7&type=ROOM. The text is fixed.
     */
    public static void shareGameRoom(String platform, String coverUrl, String webPath, String id, String type, String title) {
        MobSDK.init(AppGlobals.appContext);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl跳转链接
        oks.setTitleUrl(AppConfig.shareUrl + webPath + "&id=" + id + "&type=" + type);
        // text是分享文本
        oks.setText("三亿王者都在用！千万大奖等你赢，打比赛上合游电竞！");
        // imageUrl是图片的网络路径
        oks.setImageUrl(coverUrl);
        // url是分享链接
        oks.setUrl(AppConfig.shareUrl + webPath + "&id=" + id + "&type=" + type);
        oks.setSite(title);
        oks.setSiteUrl(AppConfig.shareUrl + webPath + "&id=" + id + "&type=" + type);
        oks.setPlatform(platform);
        oks.show(AppGlobals.appContext);
    }

    /**
     * The title embeds title and video_views, and the text embeds name.
     */
    public static void shareMatchVideo(String platform, String coverUrl, String webPath, String id, String type , String name, String title, String video_views, String fight_id) {
        String shareTitle = "我正在观看"+title+"的最新赛事视频，已被"+video_views+"人观看过，快来看！";
        String shareText = "你的比赛，我来解说，"+name;
        MobSDK.init(AppGlobals.appContext);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(shareTitle);
        // e.g. id 5, type ROOM, fight_id 9 gives webBaseUrl +
        // /wap/h5/share/game.html?id=5&type=ROOM&fight_id=9.
        String shareWebUrl = AppConfig.webBaseUrl + "/wap/h5/share/game.html?id=" + id+"&type="+type+"&fight_id="+fight_id;
        // titleUrl跳转链接
        oks.setTitleUrl(shareWebUrl);
        // text是分享文本
        oks.setText(shareText);
        // imageUrl是图片的网络路径
        oks.setImageUrl(coverUrl);
        // url是分享链接
        oks.setUrl(shareWebUrl);
        oks.setSite(shareTitle);
        oks.setSiteUrl(shareWebUrl);
        oks.setPlatform(platform);
        oks.show(AppGlobals.appContext);
    }


    /**
     * Like shareGameRoom, but the link carries only type, so webPath must again contain the
     * opening question mark.
     */
    public static void shareGame(String platform, String coverUrl, String webPath, String type, String title) {
        MobSDK.init(AppGlobals.appContext);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl跳转链接
        oks.setTitleUrl(AppConfig.shareUrl + webPath+ "&type=" + type);
        // text是分享文本
        oks.setText("三亿王者都在用！千万大奖等你赢，打比赛上合游电竞！");
        // imageUrl是图片的网络路径
        oks.setImageUrl(coverUrl);
        // url是分享链接
        oks.setUrl(AppConfig.shareUrl + webPath + "&type=" + type);
        oks.setSite(title);
        oks.setSiteUrl(AppConfig.shareUrl + webPath + "&type=" + type);
        oks.setPlatform(platform);
        oks.show(AppGlobals.appContext);
    }

    /**
     * type must be non-null, since equals is called on it. CHAT_ROOM appends fixed text to the
     * title, ROOM and GENERAL_ROOM replace the title with fixed text, and any other type keeps the
     * caller's title and the default text.
     */
    public static void shareFightResult(String platform, String coverUrl, String id, String type, String title, String fight_id) {
        String shareText = "打比赛，上合游！荣登王者不是梦！快来开启你的峡谷躺赢之旅！";
        if (type.equals("CHAT_ROOM")) {
            title += "报名已开始，请各位召唤师快速上车！";
            shareText = "打比赛，上合游！荣登王者不是梦！快来开启你的峡谷躺赢之旅！";
        } else if (type.equals("ROOM") || type.equals("GENERAL_ROOM")) {
            // The text is built before the title is overwritten on the next line, so it embeds the
            // caller's title.
            shareText = title + "已经开始解说这场赛事，这可是三亿人都在玩的电竞平台。";
            title = "你的赛事我来解说，激烈的比赛已经开始。快快集结！";
        }
        String shareWebUrl = AppConfig.webBaseUrl + "/wap/h5/share/game.html?id="+id+"&type=" + type+"&fight_id="+fight_id;

        MobSDK.init(AppGlobals.appContext);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl跳转链接
        oks.setTitleUrl(shareWebUrl);
        // text是分享文本
        oks.setText(shareText);
        // imageUrl是图片的网络路径
        oks.setImageUrl(coverUrl);
        // url是分享链接
        oks.setUrl(shareWebUrl);
        oks.setSite(title);
        oks.setSiteUrl(shareWebUrl);
        oks.setPlatform(platform);
        oks.show(AppGlobals.appContext);
    }

    /**
     * Title and text come from the caller unchanged, and the link carries only id.
     */
    public static void shareGather(String platform, String coverUrl, String id, String shareTitleStr, String shareContentStr) {
        String shareWebUrl = AppConfig.webBaseUrl + "/gameweb/gameShare/gather_share?id="+id;
        MobSDK.init(AppGlobals.appContext);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(shareTitleStr);
        // titleUrl跳转链接
        oks.setTitleUrl(shareWebUrl);
        // text是分享文本
        oks.setText(shareContentStr);
        // imageUrl是图片的网络路径
        oks.setImageUrl(coverUrl);
        // url是分享链接
        oks.setUrl(shareWebUrl);
        oks.setSite(shareTitleStr);
        oks.setSiteUrl(shareWebUrl);
        oks.setPlatform(platform);
        oks.show(AppGlobals.appContext);
    }

    /**
     * Follows the same type branching as shareFightResult, except that GENERAL_ROOM takes the
     * default branch here. The link uses room_combine_share with id and type and no fight_id.
     */
    public static void shareRoomCombine(String platform, String coverUrl, String id, String type, String shareTitle) {
        String shareText = "打比赛，上合游！荣登王者不是梦！快来开启你的峡谷躺赢之旅！";
        String title = shareTitle;
        if (type.equals("CHAT_ROOM")) {
            title += "报名已开始，请各位召唤师快速上车！";
            shareText = "打比赛，上合游！荣登王者不是梦！快来开启你的峡谷躺赢之旅！";
        } else if (type.equals("ROOM")) {
            // As in shareFightResult, the text is taken from the incoming title before the title
            // is replaced.
            shareText = title + "已经开始解说这场赛事，这可是三亿人都在玩的电竞平台。";
            title = "你的赛事我来解说，激烈的比赛已经开始。快快集结！";
        }

        String shareWebUrl = AppConfig.webBaseUrl + "/gameweb/gameShare/room_combine_share?id="+id+"&type=" + type;
        MobSDK.init(AppGlobals.appContext);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl跳转链接
        oks.setTitleUrl(shareWebUrl);
        // text是分享文本
        oks.setText(shareText);
        // imageUrl是图片的网络路径
        oks.setImageUrl(coverUrl);
        // url是分享链接
        oks.setUrl(shareWebUrl);
        oks.setSite(title);
        oks.setSiteUrl(shareWebUrl);
        oks.setPlatform(platform);
        oks.show(AppGlobals.appContext);
    }
}
