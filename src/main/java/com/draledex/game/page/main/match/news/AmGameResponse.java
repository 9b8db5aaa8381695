/*
 * Holds one page of game entries from a list response, with the count kept as a string.
 */
package com.draledex.game.page.main.match.news;

import com.draledex.game.beans.AmGameModel;

import java.util.ArrayList;

public class AmGameResponse {
    public String count;
    public ArrayList<AmGameModel> list = new ArrayList<AmGameModel>();
}
