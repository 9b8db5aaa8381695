/*
 * Holds the fields of one custom IM message as public members with no logic, plus a nested
 * per-user type for the user list. Numeric-looking values are mostly Strings, so callers parse
 * them. Only is_expense and dead_time are primitives, and they start at 0.
 */
package com.draledex.game.beans;

import com.draledex.game.page.main.match.ChateSeatInfo;

import java.util.ArrayList;

/**
 * 类描述：IM自定义消息
 */
public class CustomChatMessage {
    public String user_sex;
    public String cloud_user_id;
    public String guard_type;
    public String guard_friends_relatives;
    public String user_id;
    public String type;
    public String activ_id;
    public String activ_name;
    public String chat_room_user_id;
    public String narrate_id;
    public String narrate_cloud_user_id;
    public String narrate_icon;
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
    public String id;
    public String gift_total;
    public String account_note;
    public String initiate_chan_id;
    public String activ_status;
    public String punish;
    public String fight_id;
    public String rival_id;
    public String rival_id_A;
    public String rival_id_B;
    public String result;
    public String user_log;
    public String message;
    public String image;
    public String pound_screen_part_index;
    public String punish_measure_id;
    public String app_frame_id;
    public String narrate_nick;
    public String team_name_A;
    public String team_name_B;
    public String room_id;
    public String together_id;
    public String identifier;
    public String region;

    /**
     * An int, so it reads 0 rather than null when never set.
     */
    public int is_expense;
    public String gift_type;
    public String operation;
    public String player_nick;

    public String activ_type;
    public String gift_unit;
    public String measure;

    public String effect_msg;
    /**
     * A long that defaults to 0 when never assigned.
     */
    public long dead_time;

    public String text;

    public String is_live;

    public String effect_url;

    public String able_punishment;
    /**
     * Starts as an empty list, so iterating it is safe unless the field is reassigned to null.
     */
    public ArrayList<MUserInfo> user_list = new ArrayList<MUserInfo>();

    /**
     * Null until assigned.
     */
    public ChateSeatInfo info;
    /**
     * Non-static inner class: every instance keeps a reference to an enclosing CustomChatMessage
     * and cannot be created without one.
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
