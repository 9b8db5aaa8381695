/*
 * Same nine-field String record shape as VcoinRListModel, except that ard_card takes the place of
 * ard_amount and the class implements Serializable. Getters and setters pass values through
 * untouched, so any field may be null and none is parsed.
 */
package com.draledex.game.beans;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, Java serialization derives one from the class structure, so
 * adding, removing or retyping a field changes it and older serialized copies no longer read back.
 */
public class VrListModel implements Serializable {
    private String ard_remark;
    private String ard_create_time;
    private String user_id;
    private String ard_type;
    /**
     * Stored exactly as given; no format is checked here.
     */
    private String ard_card;
    private String ard_in_out;
    private String ard_id;
    private String order_id;
    private String ard_status;

    public String getArd_remark() {
        return ard_remark;
    }

    public void setArd_remark(String ard_remark) {
        this.ard_remark = ard_remark;
    }

    public String getArd_create_time() {
        return ard_create_time;
    }

    public void setArd_create_time(String ard_create_time) {
        this.ard_create_time = ard_create_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getArd_type() {
        return ard_type;
    }

    public void setArd_type(String ard_type) {
        this.ard_type = ard_type;
    }

    public String getArd_card() {
        return ard_card;
    }

    public void setArd_card(String ard_card) {
        this.ard_card = ard_card;
    }

    public String getArd_in_out() {
        return ard_in_out;
    }

    public void setArd_in_out(String ard_in_out) {
        this.ard_in_out = ard_in_out;
    }

    public String getArd_id() {
        return ard_id;
    }

    public void setArd_id(String ard_id) {
        this.ard_id = ard_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getArd_status() {
        return ard_status;
    }

    public void setArd_status(String ard_status) {
        this.ard_status = ard_status;
    }
}
