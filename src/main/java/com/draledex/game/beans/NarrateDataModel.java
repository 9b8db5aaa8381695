/*
 * Holds one page of user data plus two MatchModel lists; both lists start null, so callers must
 * check for null before iterating.
 */
package com.draledex.game.beans;

import java.util.ArrayList;

/**
 * 类描述：主播页涵盖的model
 */
public class NarrateDataModel {
    public String user_nick;
    public String user_log;
    public String user_id;
    public String invite_code;
    public String user_icon;
    public String is_guard;
    public ArrayList<MatchModel> recommended_video_list;
    public String is_follow;
    public String app_frame_id;
    public String bulletin;
    public ArrayList<MatchModel> video_list;
}
