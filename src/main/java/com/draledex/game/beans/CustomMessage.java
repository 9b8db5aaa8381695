/*
 * Holds the fields of one custom IM message as public members with no logic, sharing many field
 * names with CustomChatMessage but carrying a MessageInfo in info. Only dead_time is primitive and
 * starts at 0; every other scalar is a String that starts null.
 */
package com.draledex.game.beans;

import com.draledex.game.mannger.im.group.MessageInfo;

import java.util.ArrayList;

/**
 * 类描述：IM自定义消息
 */
public class CustomMessage {
    public String user_sex;
    public String cloud_user_id;
    public String guard_type;
    public String guard_friends_relatives;
    public String user_id;
    public String type;
    public String activ_name;
    public String chat_room_user_id;
    public String user_nick;
    public String user_icon;
    public String msg;
    public String action;
    public String gift_id;
    public String gift_count;
    public String gift_icon;
    public String gift_image_id;
    public String gift_name;
    public String join_persion_count;
    public String gift_total;
    public String account_note;
    public String initiate_chan_id;
    public String punish;
    public String fight_id;
    public String rival_id_A;
    public String rival_id_B;
    public String result;
    public String user_log;
    public String pound_screen_part_index;
    public String punish_measure_id;
    public String app_frame_id;
    public String team_name_A;
    public String team_name_B;

    public String together_id;
    public String identifier;
    public String gift_type;
    public String operation;
    public String player_nick;

    public String gift_unit;
    public String measure;

    public String effect_msg;
    public String effect_url;
    /**
     * Defaults to 0 when never assigned.
     */
    public long dead_time;

    public String text;
    public String room_id;

    /**
     * Starts empty, so iterating it is safe unless the field is reassigned to null.
     */
    public ArrayList<MUserInfo> user_list = new ArrayList<MUserInfo>();
    public String able_punishment;

    public MessageInfo info;

    /**
     * Non-static inner class: each instance holds a reference to an enclosing CustomMessage and
     * needs one to be created.
     */
    public class MUserInfo{
        public String user_sex;//用户性别
        public String user_id;
        public String user_nick;
        public String user_icon;
        public String guard_type;//守护类型
        public String app_frame_id;
        public String identifier;
        public String guard_friends_relatives;
        public String user_type;

    }
}
