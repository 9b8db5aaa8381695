/*
 * Serializable message record whose Strings mostly default to "", while type, category and level
 * default to "1". Only gift_type, action and gift_image_id start null.
 */
package com.draledex.game.beans;

import java.io.Serializable;

/**
 * 我的消息Model
 */
public class MyTMessage  implements Serializable {
    private static final long serialVersionUID = 731339114745555053L;
    public String gift_type;
    public String action;

    public String content = "";
    public String identifier = "";
    public String name = "";

    public String type = "1";
    public String category = "1";

    public String user_id = "";
    public String level = "1";
    public String gift_count = "";
    public String user_nick = "";

    public String gift_image_id;
    public String gift_name = "";

    public String user_name = "";
}
