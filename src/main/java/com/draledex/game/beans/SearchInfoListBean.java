/*
 * Holds one search info entry behind getters and setters; the int ids default to 0 when never set.
 */
package com.draledex.game.beans;

public class SearchInfoListBean {

    private int activ_id;
    private String activ_name;
    private int rival_id;
    private String team_name;
    /**
     * Public and without accessors, unlike the other fields, so it is read and written directly.
     */
    public String organization;

    public int getActiv_id() {
        return activ_id;
    }

    public void setActiv_id(int activ_id) {
        this.activ_id = activ_id;
    }

    public String getActiv_name() {
        return activ_name;
    }

    public void setActiv_name(String activ_name) {
        this.activ_name = activ_name;
    }

    public int getRival_id() {
        return rival_id;
    }

    public void setRival_id(int rival_id) {
        this.rival_id = rival_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }
}
