/*
 * Serializable holder of room list values with no behavior; most fields are Strings that start
 * null, and a few carry defaults.
 */
package com.draledex.game.beans;

import java.io.Serializable;

/**
 * 类描述：最新类型列表
 */
public class GameRoomMode implements Serializable {
    private static final long serialVersionUID = -4005172993087353199L;

    public String title;// 直播间标题
    public String bt_image;// 大场活动图片
    public String game_image;// 游戏图片
    public String chan_id;// 直播间chan_id
    public String id;// 直播间ID
    public String download_android;// 安卓下载链接
    public String user_id;// 主播用户ID
    public String user_together_image;// 合战图片
    public String activ_url;// h5活动链接
    public String user_icon;// 主播头像
    public String activ_name;// 活动名称
    public String user_intro;// 直播间简介
    /**
     * Type (an int that defaults to 0) and type (a String) are two separate fields, since Java
     * names are case-sensitive; setting one leaves the other unchanged.
     */
    public int Type;
    public String status;
    public String user_nick;
    public String image;
    public String cloud_user_id;
    public String ticket_id;
    public String fight_id;
    public String screen_type;
    public String sponsor;
    public String view_count;
    public String total_summon;
    public String current_summon;
    /**
     * A separate field from total_summon; a value set in one is not copied to the other.
     */
    public String total_summom;
    public String isSummon;
    public String isFollow;
    /**
     * Defaults to "0" rather than null.
     */
    public String ticket = "0";
    public String garde;
    public String game_id;
    public String type;
    public String show_type;
    public String im_id;
    public String activ_game_id;
    public String url;
    public String password;
    /**
     * live_type and room_user_followed start as empty strings, not null.
     */
    public String live_type = "";
    public String room_user_followed = "";
    public String activ_status;
    public String activ_current_stage;
    public String activ_image;
    public String activ_id;
    public String activ_intro;
    public String click_count;
}
