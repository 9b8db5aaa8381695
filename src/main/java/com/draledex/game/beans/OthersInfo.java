/*
 * ticket_id starts as an empty string; the other three Strings start null.
 */
package com.draledex.game.beans;

public class OthersInfo {
    public String ticket_id = "";
    public String punish_measure_count;
    public String punish_measure_id;
    public String punish_measure_next_vcoin;
}
