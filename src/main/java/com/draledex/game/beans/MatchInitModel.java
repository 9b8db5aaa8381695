/*
 * Holds one list of Strings that starts empty and is never null unless reassigned.
 */
package com.draledex.game.beans;

import java.util.ArrayList;

public class MatchInitModel {
    public ArrayList<String> team_count_list = new ArrayList<String>();//每个队伍人数
}
