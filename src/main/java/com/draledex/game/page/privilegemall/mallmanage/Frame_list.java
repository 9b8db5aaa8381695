/*
 * Plain serializable data holder with seven private fields, each read and written through a getter
 * and setter pair that stores values as given, with no checks or defaults beyond Java's zero and
 * null. Implementing Serializable lets instances go through Java serialization, for example as
 * Intent or Bundle extras.
 */
package com.draledex.game.page.privilegemall.mallmanage;

import java.io.Serializable;

public class Frame_list implements Serializable{
    private int user_id;
    private int app_frame_id;
    /**
     * Kept as the raw string supplied; no date parsing happens here.
     */
    private String expiration_time;
    private int group_id;
    private String name;
    private int used;
    private String status;

    public void setApp_frame_id(int app_frame_id) {
        this.app_frame_id = app_frame_id;
    }
    public int getApp_frame_id() {
        return app_frame_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
    public int getUser_id() {
        return user_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
    public int getGroup_id() {
        return group_id;
    }

    public void setExpiration_time(String expiration_time) {
        this.expiration_time = expiration_time;
    }
    public String getExpiration_time() {
        return expiration_time;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setUsed(int used) {
        this.used = used;
    }
    public int getUsed() {
        return used;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public String getStatus() {
        return status;
    }

}
