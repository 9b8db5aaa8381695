/*
 * Holds one activity entry's seven String fields behind getters and setters that store and return
 * values unchanged; every field starts null.
 */
package com.draledex.game.beans;

import java.io.Serializable;

/**
 * 每日活动实体
 */
public class UaListBean implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or
     * removing members changes it and makes previously serialized instances fail to deserialize.
     */
    private String activ_id;
    private String activ_name;
    private String activ_status;
    private String start_time;
    private String activ_url;
    private String type;
    private String region;

    public String getActiv_id() {
        return activ_id;
    }

    public void setActiv_id(String activ_id) {
        this.activ_id = activ_id;
    }

    public String getActiv_name() {
        return activ_name;
    }

    public void setActiv_name(String activ_name) {
        this.activ_name = activ_name;
    }

    public String getActiv_status() {
        return activ_status;
    }

    public void setActiv_status(String activ_status) {
        this.activ_status = activ_status;
    }

    public String getStart_time() {
        return start_time;
    }

    /**
     * start_time is kept as text, so callers parse it before comparing times.
     */
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getActiv_url() {
        return activ_url;
    }

    public void setActiv_url(String activ_url) {
        this.activ_url = activ_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
