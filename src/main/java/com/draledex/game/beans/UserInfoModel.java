/*
 * Serializable profile holder mixing String fields, most defaulting to "", with int and boolean
 * fields that start at 0 or false; both lists start empty.
 */
package com.draledex.game.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述：我的主播数据
 */
public class UserInfoModel implements Serializable{
    private static final long serialVersionUID = 3964331456448686260L;
    public String user_id = "";
    public String identifier = "";
    public String user_nick = "";
    public String user_icon = "";
    public String user_sign = "";
    public String user_log = "";
    public String user_sex = "";
    public String user_tag = "";
    public String message_last = "";
    public int message_num = 0;
    public boolean isRead = false;
    public String message_time = "";
    public String user_pinyin = "";
    public String chat_room_jurisdiction = "";

    //活动相关
    public ArrayList<Activ_listModel> activ_list = new ArrayList<>();


    public String fight_live_status = "";
    /**
     * Starts null, unlike the Strings above it, which default to an empty string.
     */
    public String on_line_status;
    public ArrayList<AflLiveModel> fight_list = new ArrayList<>();

    /**
     * fans_count, gift, the two levels, follow_count, able_show and app_frame_id are ints that
     * read 0 when unset, while cloud_user_id, user_hometown and activ_live_status start null.
     */
    public int fans_count;
    public int gift;
    public String cloud_user_id;
    public int level_player;
    public int level_viewer;
    public int follow_count;
    public int able_show;
    public String user_hometown;
    public int app_frame_id;
    public String activ_live_status;
}
