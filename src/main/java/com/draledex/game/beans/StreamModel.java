/*
 * Serializable holder of stream values as public Strings, all null until set. stream_id and
 * streamId are separate fields, as are the One/Two variants, and nothing here keeps them in step.
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class StreamModel implements Serializable {
    private static final long serialVersionUID = 6867908457873343302L;
    public String user_id;
    public String stream;//拉流
    public String stream_token;
    public String status;
    public String stream_id;
    public String streamId;
    public String stream_name;//拉流地址
    public String image;
    public String title;
    public String game_id;
    public String show_type;
    public String live_id;
    public String member_each_other;

    public String click_count;
    public String start_time;

    //双路流参数
    public String streamOne;
    public String streamTwo;
    public String streamIdOne;
    public String streamIdTwo;
}
