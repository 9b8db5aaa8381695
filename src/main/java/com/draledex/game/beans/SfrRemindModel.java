/*
 * Holds an activity name, a fight id, an id, and paired A/B rival ids and team names behind
 * getters and setters. Every field is a private String that starts null.
 */
package com.draledex.game.beans;

/**
 * 类描述：生放送提醒
 */
public class SfrRemindModel {
    private String activ_name;
    private String fight_id;
    private String rival_id_A;
    private String rival_id_B;
    private String team_name_A;
    private String team_name_B;
    private String id;

    public String getActiv_name() {
        return activ_name;
    }

    public void setActiv_name(String activ_name) {
        this.activ_name = activ_name;
    }

    public String getFight_id() {
        return fight_id;
    }

    /**
     * Stores the value as is, including null or an empty string.
     */
    public void setFight_id(String fight_id) {
        this.fight_id = fight_id;
    }

    public String getRival_id_A() {
        return rival_id_A;
    }

    /**
     * The A and B values live in separate fields; setting one side never touches the other.
     */
    public void setRival_id_A(String rival_id_A) {
        this.rival_id_A = rival_id_A;
    }

    public String getRival_id_B() {
        return rival_id_B;
    }

    public void setRival_id_B(String rival_id_B) {
        this.rival_id_B = rival_id_B;
    }

    public String getTeam_name_B() {
        return team_name_B;
    }

    public void setTeam_name_B(String team_name_B) {
        this.team_name_B = team_name_B;
    }

    public String getTeam_name_A() {
        return team_name_A;
    }

    public void setTeam_name_A(String team_name_A) {
        this.team_name_A = team_name_A;
    }

    public String getId() {
        return id;
    }

    /**
     * Stores id unchanged; nothing here links it to fight_id.
     */
    public void setId(String id) {
        this.id = id;
    }
}
