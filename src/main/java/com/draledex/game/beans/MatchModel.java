/*
 * Serializable holder of match and activity list values with no behavior. Almost every field is a
 * String that starts null; a few have defaults, and two int fields start at 0.
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class MatchModel implements Serializable {

    private static final long serialVersionUID = -3949904483850509052L;

    public String title;
    public String chan_id;
    public String id;
    public String download_android;
    public String user_id;
    public String user_together_image;
    public String activ_url;
    public String user_icon;
    public String activ_name;
    public String user_intro;
    /**
     * Type (an int) and type (a String, further down) are distinct fields because Java names are
     * case-sensitive.
     */
    public int Type;
    public String status;
    public String user_nick;
    public String image;
    public String cloud_user_id;
    public String ticket_id;
    /**
     * screen_type and scren_type are two independent fields; setting one does not set the other.
     */
    public String screen_type;
    public String scren_type;
    public String sponsor;
    public String view_count;
    public String total_summon;
    public String current_summon;
    public String total_summom;
    public String isSummon;
    public String isFollow;
    /**
     * Defaults to "0"; live_type and room_user_followed below default to "".
     */
    public String ticket = "0";
    public String garde;
    public String game_id;
    public String show_type;
    public String im_id;
    public String activ_game_id;
    public String password;
    public String live_type = "";
    public String room_user_followed = "";
    public String activ_status;
    public String click_count;
    public String expense_count;
    public String activ_intro;
    public String start_time;
    public String total_apply_count;
    public String apply_count;
    public String bt_image;
    public String game_name;
    public String game_image;
    public String region;
    public String current_apply_count;
    public String activ_current_stage;
    public String activ_type;
    public String activ_id;
    public String activ_image;
    public int imagId;
    public String award_title;
    public String award_id;
    public String award_name;
    public String dataType;
    public String url;
    public String type;


    /**
     * Starts as an empty string rather than null, unlike most fields here.
     */
    public String fight_id = "";
}
