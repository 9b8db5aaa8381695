/*
 * Response payload: the list of uploaded videos as MatchModel items, empty when created.
 */
package com.draledex.game.page.mycenter.myvideo;

import com.draledex.game.beans.MatchModel;

import java.util.ArrayList;

public class MyVideoBean {
    public ArrayList<MatchModel> list = new ArrayList<>();
}
