/*
 * Serializable profile holder in which every String field starts as an empty string and both lists
 * start empty. Reads before assignment therefore yield "" or an empty list rather than null.
 */
package com.draledex.game.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class MyUserInfo implements Serializable{
    /**
     * The fixed serialVersionUID lets instances serialized before a compatible field change still
     * deserialize; changing it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -7357860534231652234L;
    public String exp_viewer = "";
    public String user_signature = "";
    public String user_follow_count = "";
    public String user_tag = "";
    public String level_viewer = "";
    public String user_name = "";
    public String battle_together_price = "";
    public String user_vip = "";
    public String user_head_path = "";
    public String gift_given = "";
    public String user_sign = "";
    public String level_player = "";
    public String user_sex = "";
    public String user_hometown = "";
    public String user_fans_count = "";
    public String app_frame_id = "";
    public String is_register = "";
    public String user_id = "";
    public String cloud_user_id = "";
    public String user_token = "";
    public String invite_code = "";
    public String exp_player = "";
    public String gift_received = "";
    public String able_show = "";
    public String user_phone = "";
    public String chat_room_jurisdiction = "";

    //活动相关
    public ArrayList<Activ_listModel> activ_list = new ArrayList<Activ_listModel>();


    public String fight_live_status = "";
    public String on_line_status = "";
    /**
     * Starts empty; reading the field hands out the list itself rather than a copy.
     */
    public ArrayList<AflLiveModel> fight_list = new ArrayList<AflLiveModel>();

}
