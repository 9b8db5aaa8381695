/*
 * Getters only. Gson sets the fields from reply keys of the same name, and a missing key leaves
 * its field null, so either list may be null rather than empty.
 */
package com.draledex.game.beans;

import java.util.ArrayList;

/**
 * The game-account binding form data from the binding init reply: the game and the grade and
 * region choices offered in the wheel pickers. Read by Gson.
 */
public class BindingModel {

    private String game_id;
    private String game_name;
    private ArrayList<String> grade_list;
    private ArrayList<String> region_list;

    public String getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public ArrayList<String> getGrade_list() {
        return grade_list;
    }

    public ArrayList<String> getRegion_list() {
        return region_list;
    }
}
