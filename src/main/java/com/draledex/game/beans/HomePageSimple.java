/*
 * Holds a user's profile summary as public Strings; counts and levels are text, so they must be
 * parsed before any arithmetic.
 */
package com.draledex.game.beans;

public class HomePageSimple {
    public String cloud_user_id;
    public String user_id;
    public String user_icon;
    public String user_log;
    public String user_nick;
    public String user_sex;
    public String invite_code;
    public String level_player;
    public String level_viewer;
    public String fans_count;
    public String isFollow;
    public String follow_count;  //他关注的人数
    public String app_frame_id;
}
