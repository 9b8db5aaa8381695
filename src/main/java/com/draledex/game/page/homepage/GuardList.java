/*
 * Plain holder for one guard record: a guard type, a player id, a user id and an expiration time,
 * each read and written through a getter and setter pair that does no checking.
 */
package com.draledex.game.page.homepage;

public class GuardList {

    private String guardt_type;
    private int player_id;
    private int user_id;
    private String expiration_time;

    public void setGuardt_type(String guardt_type) {
        this.guardt_type = guardt_type;
    }

    public String getGuardt_type() {
        return guardt_type;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    public int getPlayer_id() {
        return player_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setExpiration_time(String expiation_time) {
        this.expiration_time = expiation_time;
    }

    public String getExpiration_time() {
        return expiration_time;
    }
}
