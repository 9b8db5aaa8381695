// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb): the signed-in user of one platform (id, name, icon,
// token) as kept after a successful sign-in.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String userName;
    private String userIcon;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public boolean isValid() {
        return token != null && !token.isEmpty();
    }

    void set(String userId, String userName, String userIcon, String token) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.token = token;
    }

    void clear() {
        set(null, null, null, null);
    }
}
