/*
 * Holds one room entry from a search, with private fields behind plain getters and setters that
 * store and return values unchanged. Ids and view_count are ints that read 0 when never set; the
 * remaining fields are Strings or an Object and read null.
 */
package com.draledex.game.beans;

public class SearchRoomListBean {

    private String activ_name;
    private String image;
    private String chan_id;
    private String screen_type;
    private String bt_status;
    /**
     * An int that defaults to 0.
     */
    private int rival_id;
    private String live_type;
    private String title;
    private String im_id;
    /**
     * Typed Object, so it accepts a value of any type; a caller must check the runtime type before
     * casting, or risk a ClassCastException.
     */
    private Object ticket_id;
    private String team_name;
    private String show_type;
    private String bt_image;
    /**
     * An int here, so it reads 0 when unset and cannot hold a non-numeric id.
     */
    private int user_id;
    private String cloud_user_id;
    private String user_icon;
    /**
     * An int, so 0 is also what an entry shows when its id was never set, since an int cannot be
     * null.
     */
    private int id;
    /**
     * An int, so arithmetic on it needs no parsing, unlike the String counts in HomePageSimple.
     */
    private int view_count;
    private String status;

    public String getActiv_name() {
        return activ_name;
    }

    public void setActiv_name(String activ_name) {
        this.activ_name = activ_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getChan_id() {
        return chan_id;
    }

    public void setChan_id(String chan_id) {
        this.chan_id = chan_id;
    }

    public String getScreen_type() {
        return screen_type;
    }

    public void setScreen_type(String screen_type) {
        this.screen_type = screen_type;
    }

    public String getBt_status() {
        return bt_status;
    }

    public void setBt_status(String bt_status) {
        this.bt_status = bt_status;
    }

    public int getRival_id() {
        return rival_id;
    }

    public void setRival_id(int rival_id) {
        this.rival_id = rival_id;
    }

    public String getLive_type() {
        return live_type;
    }

    public void setLive_type(String live_type) {
        this.live_type = live_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIm_id() {
        return im_id;
    }

    public void setIm_id(String im_id) {
        this.im_id = im_id;
    }

    /**
     * Returns the stored Object as is; callers cast it to the type they expect.
     */
    public Object getTicket_id() {
        return ticket_id;
    }

    /**
     * Accepts any value, including null.
     */
    public void setTicket_id(Object ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public String getBt_image() {
        return bt_image;
    }

    public void setBt_image(String bt_image) {
        this.bt_image = bt_image;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getCloud_user_id() {
        return cloud_user_id;
    }

    public void setCloud_user_id(String cloud_user_id) {
        this.cloud_user_id = cloud_user_id;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    /**
     * Returns 0 when setId was never called.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
