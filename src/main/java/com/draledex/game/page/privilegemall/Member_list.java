/*
 * Plain data holder with getters only, so every value arrives by reflection; member_type stays a
 * string rather than a number.
 */
package com.draledex.game.page.privilegemall;

/**
 * One membership offered in the privilege mall: its type, the id of the membership and how it is
 * shown. Read by Gson.
 */
public class Member_list {

    /**
     * Stays 0 when the reply has no such value, because Gson leaves a missing int at its default.
     */
    private int app_member_id;
    private String member_type;
    private String name;
    private String intro;
    private String image;

    public int getApp_member_id() {
        return app_member_id;
    }

    public String getMember_type() {
        return member_type;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getImage() {
        return image;
    }
}
