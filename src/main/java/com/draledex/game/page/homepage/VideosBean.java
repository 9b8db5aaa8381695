/*
 * Wraps a list of MatchModel items that starts empty rather than null.
 */
package com.draledex.game.page.homepage;

import com.draledex.game.beans.MatchModel;

import java.util.ArrayList;

public class VideosBean {
    public ArrayList<MatchModel> list = new ArrayList<>();
}
