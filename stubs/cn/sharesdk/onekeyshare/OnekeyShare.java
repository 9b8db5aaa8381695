// Stand-in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare.OnekeyShare): keeps what is to be shared
// (not the site, its url or the SSO switch);
// show() records it as the last share (readable with OnekeyShare.getLastShown()) instead of opening a panel,
// as no platform client exists on this machine.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
    private static OnekeyShare lastShown;

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String platform;

    /**
     * In ShareSDK this makes authorization go through the web page instead of the client app. Here
     * it does nothing.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    /** The platform to share to (a platform NAME); none = the panel lets the user choose. */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void show(Context context) {
        synchronized (OnekeyShare.class) {
            lastShown = this;
        }
    }

    /** The share last shown (null when none). */
    public static synchronized OnekeyShare getLastShown() {
        return lastShown;
    }

    /** Forgets the last share (for tests). */
    public static synchronized void clearLastShown() {
        lastShown = null;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getPlatform() {
        return platform;
    }
}
