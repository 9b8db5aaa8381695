/*
 * Gson fills the private fields by name, so their names must stay user_nick and initiate_chan_id.
 */
package com.draledex.game.page.live.play;

/**
 * The lottery draw result for a battle: the drawn viewer's nick and the initiate channel id of
 * the battle. Read by Gson.
 */
public class Lotterybean {

    private String user_nick;
    private String initiate_chan_id;

    public String getUser_nick() {
        return user_nick;
    }

    public String getInitiate_chan_id() {
        return initiate_chan_id;
    }
}
