/*
 * Holds one followed user as plain strings read by AttentionFrament's rows. It is Serializable, so
 * it can be placed in a Bundle or Intent.
 */
package com.draledex.game.page.mycenter.attention;

import java.io.Serializable;

public class User_list implements Serializable {
    /**
     * user_sex: 1 男, 0 女
     */
    private String user_id;
    private String is_followed;
    private String is_live;
    private String user_icon;
    private String user_nick;
    private String user_log;
    private String identifier;
    /**
     * AttentionFrament compares this value exactly with "1" and "0"; any other value draws no sex
     * icon.
     */
    private String user_sex;
    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }
    public String getUser_sex() {
        return user_sex;
    }
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
    public String getIdentifier() {
        return identifier;
    }
    public void setUser_log(String user_log) {
        this.user_log = user_log;
    }
    public String getUser_log() {
        return user_log;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    /**
     * Passed to HomePageActivity.startPage when a row child is tapped.
     */
    public String getUser_id() {
        return user_id;
    }
    public void setIs_followed(String is_followed) {
        this.is_followed = is_followed;
    }
    public String getIs_followed() {
        return is_followed;
    }
    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }
    public String getIs_live() {
        return is_live;
    }
    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }
    public String getUser_icon() {
        return user_icon;
    }
    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }
    public String getUser_nick() {
        return user_nick;
    }
}
