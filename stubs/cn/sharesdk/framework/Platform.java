// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a sign-in platform (QQ, SinaWeibo, Wechat). No
// platform client app exists on this machine, so authorize()/showUser() answer onError (client not installed)
// through the PlatformActionListener on the main looper, unless a test has set a user for this platform with
// ShareSDK.setSignedInUserForTest(...): then they answer onComplete with that user, which the PlatformDb keeps.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final int id;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** true: sign in through the web page instead of the platform's client app (there is neither here). */
    public void SSOSetting(boolean disabled) {
    }

    /** Forgets the signed-in user of this platform. */
    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored here; ShareSDK also clears the platform's web cookies when it is
        // true.
        db.clear();
    }

    /** Whether the platform's client app is there (here only when a test has set a user for the platform). */
    public boolean isClientValid() {
        return ShareSDK.testUser(name) != null;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void authorize() {
        answer(ACTION_AUTHORIZING);
    }

    /** Reads the user (null = the signed-in one), signing in first when needed. */
    public void showUser(String account) {
        answer(ACTION_USER_INFOR);
    }

    private void answer(final int action) {
        final String[] user = ShareSDK.testUser(name);
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    db.clear();
                    if (l != null) {
                        l.onError(Platform.this, action, new IllegalStateException(name + " client is not installed on this device"));
                    }
                    return;
                }
                db.set(user[0], user[1], user[2], user[3]);
                HashMap<String, Object> res = new HashMap<>();
                res.put("id", user[0]);
                res.put("nickname", user[1]);
                res.put("icon", user[2]);
                if (l != null) {
                    l.onComplete(Platform.this, action, res);
                }
            }
        });
    }
}
