/*
 * Holds one record's values as public String fields with no behavior; each field starts null, so
 * readers must check for null before use.
 */
package com.draledex.game.beans;

//创建合战
public class BattleModel {
    public String room_id;
    public String status;
    public String together_id;
    public String user_together_image;
    public String punish_type;
    public String game_id;//游戏ID
    public String join_persion_count;
    public String user_icon;
    public String image;//直播间图片
    public String user_sex;//用户性别
    public String cloud_user_id;
    public String intro;
    public String user_nick;
    public String user_id;
}
