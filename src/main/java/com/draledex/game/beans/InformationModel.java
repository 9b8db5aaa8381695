/*
 * Gson fills the fields from reply keys of the same name. region is the only field with a setter,
 * and game_relevance_id is public with no getter.
 */
package com.draledex.game.beans;

import java.io.Serializable;

/**
 * One game account linked to the user (game nick, region, grade). game_relevance_id is the id of
 * a newly created link. Read by Gson; passed between screens as an intent extra.
 */
public class InformationModel implements Serializable {

    /**
     * Fixed so that an object stored in an intent extra reads back unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String image;
    private String user_game_nick;
    private String region;
    private String grade;
    public String game_relevance_id;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getUser_game_nick() {
        return user_game_nick;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getGrade() {
        return grade;
    }
}
