/*
 * Holds one video's details as private fields, each with a plain getter and setter: ids for the
 * video, user and game, a title, image and url, a click count, the uploader's nick and icon, and
 * separate download links for iOS and Android. It is Serializable, so an instance can be written
 * whole into a Bundle or Intent extra.
 */
package com.draledex.game.page.homepage;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class VideoInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes;
     * changing the number makes earlier serialized instances fail to load.
     */
    private static final long serialVersionUID = 4344309585623069937L;

    private String image;
    private int user_id;
    private String download_ios;
    private String scren_type;

    /**
     * Unset ints read as 0 and unset Strings as null; no setter checks its input.
     */
    private int click_count;
    private String user_icon;
    private int id;
    private String title;
    private String download_android;
    private int game_id;
    private String user_nick;
    private String url;

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public void setDownload_ios(String download_ios) {
        this.download_ios = download_ios;
    }

    public String getDownload_ios() {
        return this.download_ios;
    }

    public void setScren_type(String scren_type) {
        this.scren_type = scren_type;
    }

    public String getScren_type() {
        return this.scren_type;
    }

    public void setClick_count(int click_count) {
        this.click_count = click_count;
    }

    public int getClick_count() {
        return this.click_count;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public String getUser_icon() {
        return this.user_icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDownload_android(String download_android) {
        this.download_android = download_android;
    }

    public String getDownload_android() {
        return this.download_android;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public int getGame_id() {
        return this.game_id;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getUser_nick() {
        return this.user_nick;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

}
