/*
 * Serializable holder for one guard entry, with plain getters and setters and no validation.
 * GuardListAdapter reads name, intro and image to draw a row, and guard_type when a row is tapped.
 */
package com.draledex.game.page.privilegemall;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java computes one from the class structure, so changing the
 * fields breaks reading instances serialized before the change.
 */
public class Guard_list implements Serializable{
    private String image;

    private String intro;

    private String desc;

    /**
     * An int field defaults to 0 when never set, so a status of 0 can also mean the value was
     * never filled in.
     */
    private int status;

    private String image_detail;

    private int app_guard_id;

    private int player_id;
    /**
     * The field and its accessors keep the palyer_name spelling, so anything that maps values by
     * name must use it as written.
     */
    private String palyer_name;

    private int user_id;

    /**
     * Handed unchanged to WebMallActivity.start when a guard row is tapped.
     */
    private String guard_type;

    /**
     * Kept as a String; nothing here parses or compares it.
     */
    private String expiration_time;

    private String name;

    /**
     * String fields default to null, so getters such as getPlayer_icon return null until set.
     */
    private String player_icon;

    public void setImage(String image){
        this.image = image;
    }
    public String getImage(){
        return this.image;
    }
    public void setIntro(String intro){
        this.intro = intro;
    }
    public String getIntro(){
        return this.intro;
    }
    public void setDesc(String desc){
        this.desc = desc;
    }
    public String getDesc(){
        return this.desc;
    }
    public void setStatus(int status){
        this.status = status;
    }
    public int getStatus(){
        return this.status;
    }
    public void setImage_detail(String image_detail){
        this.image_detail = image_detail;
    }
    public String getImage_detail(){
        return this.image_detail;
    }
    public void setApp_guard_id(int app_guard_id){
        this.app_guard_id = app_guard_id;
    }
    public int getApp_guard_id(){
        return this.app_guard_id;
    }
    public void setPlayer_id(int player_id){
        this.player_id = player_id;
    }
    public int getPlayer_id(){
        return this.player_id;
    }

    public String getPalyer_name() {
        return palyer_name;
    }

    public void setPalyer_name(String palyer_name) {
        this.palyer_name = palyer_name;
    }

    public void setUser_id(int user_id){
        this.user_id = user_id;
    }
    public int getUser_id(){
        return this.user_id;
    }
    public void setGuard_type(String guard_type){
        this.guard_type = guard_type;
    }
    public String getGuard_type(){
        return this.guard_type;
    }
    public void setExpiration_time(String expiration_time){
        this.expiration_time = expiration_time;
    }
    public String getExpiration_time(){
        return this.expiration_time;
    }
    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return this.name;
    }

    public String getPlayer_icon() {
        return player_icon;
    }

    public void setPlayer_icon(String player_icon) {
        this.player_icon = player_icon;
    }
}
