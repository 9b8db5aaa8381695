/*
 * Serializable record of one membership the user owns. Ids are ints; status, type, expiry time,
 * name and image are strings. Each setter stores its value as given and each getter returns it,
 * with no parsing or checks.
 */
package com.draledex.game.page.privilegemall.mallmanage;

import java.io.Serializable;

public class Member_list implements Serializable {
    private int id;
    private int user_id;
    private String status;
    private String member_type;
    private String expiration_time;
    private String name;
    private String image;
    /**
     * Int fields read as 0 and string fields as null until their setters run, so the expiry text
     * and name can be null when a row is shown.
     */
    private int app_member_id;
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }

    public String getMember_type() {
        return member_type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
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

    public void setApp_member_id(int app_member_id) {
        this.app_member_id = app_member_id;
    }

    public int getApp_member_id() {
        return app_member_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
