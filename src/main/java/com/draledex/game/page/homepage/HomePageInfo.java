/*
 * Carries one user's homepage profile as private fields, each with one getter and one setter. It
 * holds identity and nickname, icon and sex, two separate levels, follow and fan counts, several
 * int flags and a guard list. No accessor validates or converts its input. Unset ints read as 0,
 * and unset strings and the list read as null.
 */
package com.draledex.game.page.homepage;

import java.util.List;

public class HomePageInfo {
    private int level_viewer; //观众等级
    private List<GuardList> guardList;//守护列表

    private int count;
    private int defriend;

    private int app_frame_id;
    private int isLive;


    private String user_nick;
    private int level_player;
    private String user_sex;
    /**
     * isFollow is an int, not a boolean, and this class sets no rule for which values mean what.
     */
    private int isFollow;
    private String user_log;
    private int fans_count;
    private int password;

    private String invite_code;

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public int getApp_frame_id() {
        return app_frame_id;
    }

    public void setApp_frame_id(int app_frame_id) {
        this.app_frame_id = app_frame_id;
    }

    public int getDefriend() {
        return defriend;
    }

    public void setDefriend(int defriend) {
        this.defriend = defriend;
    }

    public int getLevel_viewer() {
        return level_viewer;
    }

    public void setLevel_viewer(int level_viewer) {
        this.level_viewer = level_viewer;
    }

    public int getLevel_player() {
        return level_player;
    }

    public void setLevel_player(int level_player) {
        this.level_player = level_player;
    }


    private String cloud_user_id;


    public String getCloud_user_id() {
        return cloud_user_id;
    }

    public void setCloud_user_id(String cloud_user_id) {
        this.cloud_user_id = cloud_user_id;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * user_id is an int, separate from the String cloud_user_id above.
     */
    private int user_id;
    private int follow_count;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    private String user_icon;

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public String getUser_log() {
        return user_log;
    }

    public void setUser_log(String user_log) {
        this.user_log = user_log;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getPassword() {
        return password;
    }

    public void setPassword(int password) {
        this.password = password;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }


    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    @Override
    public String toString() {
        return "HomePageInfo{" +
                "user_id=" + user_id +
                '}';
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this object. It
     * stays null until setGuardList is called.
     */
    public List<GuardList> getGuardList() {
        return guardList;
    }

    public void setGuardList(List<GuardList> guardList) {
        this.guardList = guardList;
    }
}
