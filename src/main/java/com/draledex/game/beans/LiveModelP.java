/*
 * Serializable holder of live room values as public Strings with no behavior, each null until
 * assigned. The numbered fields push_url_1/2 and play_url_1/2 exist alongside single push_url and
 * play_url fields; all are independent, and nothing here keeps them in step.
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class LiveModelP implements Serializable {
    private static final long serialVersionUID = -1152795586501059888L;
    public String room_id;
    public String game_id;
    public String im_id;
    public String user_id;
    public String show_type;
    public String title;
    public String push_url_1;
    public String push_url_2;
    public String play_url_1;
    public String play_url_2;
    public String slave_chan_ids;
    public String status;
    public String fight_id;
    public String on_live_status;

    public String chan_id;
    public String push_url;
    public String play_url;
    public String view_count;
    public String image;
    public String start_time;
}
