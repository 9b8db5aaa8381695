/*
 * Serializable holder for one ticket offer, with plain getters and setters and no validation.
 * PrivilegeMallActivity hands lists of it to TicketListAdapter when the ticket category is picked.
 */
package com.draledex.game.page.privilegemall;

import java.io.Serializable;

public class Ticket_list implements Serializable{
    /**
     * A fixed serialVersionUID keeps instances written before a compatible field change readable
     * afterwards; changing the value breaks reading older serialized data.
     */
    private static final long serialVersionUID = 8491038543232744395L;
    private String image;
    /**
     * Prices are held in mixed types: price_ios is a String while priceMm and priceCurrency are
     * ints, so they cannot be compared without converting.
     */
    private String price_ios;
    /**
     * start_time and end_time are plain Strings; nothing here parses or orders them.
     */
    private String end_time;
    private String user_nick;
    /**
     * Field names mix camelCase (imageDetail, priceMm, priceCurrency) with snake_case, unlike
     * Guard_list's image_detail, so any mapping by name must follow each spelling.
     */
    private String imageDetail;
    private int priceMm;
    private String start_time;
    private int priceCurrency;
    private int user_id;
    private String iospay_code;
    private String intro;
    private String name;
    /**
     * int fields default to 0 and String fields to null until they are set.
     */
    private int id;
    private String desc;

    public void setImage(String image){
        this.image = image;
    }
    public String getImage(){
        return this.image;
    }
    public void setPrice_ios(String price_ios){
        this.price_ios = price_ios;
    }
    public String getPrice_ios(){
        return this.price_ios;
    }
    public void setEnd_time(String end_time){
        this.end_time = end_time;
    }
    public String getEnd_time(){
        return this.end_time;
    }
    public void setUser_nick(String user_nick){
        this.user_nick = user_nick;
    }
    public String getUser_nick(){
        return this.user_nick;
    }
    public void setImageDetail(String imageDetail){
        this.imageDetail = imageDetail;
    }
    public String getImageDetail(){
        return this.imageDetail;
    }
    public void setPriceMm(int priceMm){
        this.priceMm = priceMm;
    }
    public int getPriceMm(){
        return this.priceMm;
    }
    public void setStart_time(String start_time){
        this.start_time = start_time;
    }
    public String getStart_time(){
        return this.start_time;
    }
    public void setPriceCurrency(int priceCurrency){
        this.priceCurrency = priceCurrency;
    }
    public int getPriceCurrency(){
        return this.priceCurrency;
    }
    public void setUser_id(int user_id){
        this.user_id = user_id;
    }
    public int getUser_id(){
        return this.user_id;
    }
    public void setIospay_code(String iospay_code){
        this.iospay_code = iospay_code;
    }
    public String getIospay_code(){
        return this.iospay_code;
    }
    public void setIntro(String intro){
        this.intro = intro;
    }
    public String getIntro(){
        return this.intro;
    }
    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return this.name;
    }
    public void setId(int id){
        this.id = id;
    }
    public int getId(){
        return this.id;
    }
    public void setDesc(String desc){
        this.desc = desc;
    }
    public String getDesc(){
        return this.desc;
    }

}
