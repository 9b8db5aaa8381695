// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): hands out the sign-in platforms by name. Test side:
// setSignedInUserForTest(platformName, ...) makes that platform's sign-in answer with the given user
// (null userId clears it); without it every sign-in answers as on a device without the platform's client.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();
    private static final Map<String, String[]> testUsers = new HashMap<>();

    /** The platform of this name (QQ.NAME, SinaWeibo.NAME, Wechat.NAME), or null for an unknown name. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    /** Test side: the user the platform's sign-in answers with (userId null: back to "client not installed"). */
    public static synchronized void setSignedInUserForTest(String platformName, String userId, String userName, String userIcon) {
        if (userId == null) {
            testUsers.remove(platformName);
        } else {
            testUsers.put(platformName, new String[]{userId, userName, userIcon, "token-" + platformName + "-" + userId});
        }
    }

    static synchronized String[] testUser(String platformName) {
        return testUsers.get(platformName);
    }
}
