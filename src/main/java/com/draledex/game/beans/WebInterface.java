/*
 * Serializable holder of public String fields for one item. type and user_id start as empty
 * strings rather than null, while every other field stays null until assigned.
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class WebInterface implements Serializable {

    private static final long serialVersionUID = -7905410470798130106L;
    public String id;
    public String image;
    public String fight_id;
    public String user_icon;
    public String user_nick;
    public String title;
    public String view_count;
    public String type="";
    public String url;
    public String user_id="";
}
