/*
 * Serializable holder of live room values as public Strings with no behavior. Several fields carry
 * non-null defaults, so reading them before assignment yields text instead of null.
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class LiveModelW implements Serializable {
    private static final long serialVersionUID = -4401658797064314730L;

    public String show_type;
    public String im_id;
    public String user_id;
    public String chan_id;
    public String scren_type;
    public String password;
    public String bt_status;
    /**
     * bt_join_persion_count, bt_initiate and bt_together_id default to "0", so parsing them as
     * numbers succeeds even when they were never set.
     */
    public String bt_join_persion_count = "0";
    public String bt_initiate = "0";
    public String bt_together_id = "0";
    public String bt_initiate_chan_id;
    public String message;
    public String room_id;
    public String stage_id;
    public String activ_id;
    /**
     * Defaults to an empty string.
     */
    public String bt_intro = "";
    public String member_each_other;
    public String game_id;
    public String game_name;
    public String image;
    public String game_icon;
    public String game_download_url_andioid;
    public String status;
    public String user_icon;
    public String user_nick;
    public String invite_code;
    public String isGuard;
    public String live_type;
    public String cloud_user_id;
    public String title;
    public String narrate_app_frame_id;
    public String package_name;
    public String view_count;

    /**
     * type defaults to "" and bt to "0".
     */
    public String type = "";
    public String bt = "0";
    public String bulletin;
    public String fight_id;
    public String account_note;
    public String app_frame_id;
    public String play_url;
    public String room_user_followed;
    public String account_amount;

}
