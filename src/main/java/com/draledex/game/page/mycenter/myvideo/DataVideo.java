/*
 * Holds one video record as plain fields, each with a getter and setter and nothing else. The
 * fields cover the cover image, click count, title, type, the uploader's nick, id and icon, the
 * play url, separate iOS and Android download links, the screen type, and the video, game and
 * status numbers. No method checks or changes a value. Because the class implements Serializable,
 * a whole instance can go through Java serialization, provided every field stays a primitive or a
 * String.
 */
package com.draledex.game.page.mycenter.myvideo;

import java.io.Serializable;

public class DataVideo implements Serializable{
    private String image;
    /**
     * An int, so a record whose count was never set reads as 0, not as missing.
     */
    private int click_count;
    private String title;
    private String type;
    private String user_nick;
    private String url;
    private int user_id;
    private String download_ios;
    /**
     * Kept as a String under the name scren_type, as it stands.
     */
    private String scren_type;
    private String user_icon;
    /**
     * The id, user_id and game_id fields default to 0 when unset, so 0 cannot be told apart from
     * an absent value.
     */
    private int id;
    /**
     * The Android link is held apart from download_ios; a caller picks the one for its platform.
     */
    private String download_android;
    private int game_id;
    private int status;

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setClick_count(int click_count) {
        this.click_count = click_count;
    }

    public int getClick_count() {
        return click_count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setDownload_ios(String download_ios) {
        this.download_ios = download_ios;
    }

    public String getDownload_ios() {
        return download_ios;
    }

    public void setScren_type(String scren_type) {
        this.scren_type = scren_type;
    }

    public String getScren_type() {
        return scren_type;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setDownload_android(String download_android) {
        this.download_android = download_android;
    }

    public String getDownload_android() {
        return download_android;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
