/*
 * Getters only, over fields Gson fills from the reply keys. price and grade stay strings as sent,
 * so a caller that needs a number must parse them itself.
 */
package com.draledex.game.beans;

/**
 * One narrator offered for a match seat: who, grade ("S", "A", "B") and price in coins. Read by Gson.
 */
public class NListModel {

    private String user_id;
    private String user_nick;
    private String user_icon;
    private String grade;
    private String price;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public String getGrade() {
        return grade;
    }

    public String getPrice() {
        return price;
    }
}
