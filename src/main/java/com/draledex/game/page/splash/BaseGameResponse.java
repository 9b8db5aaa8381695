/*
 * Serializable holder for a list of banners, a list of games and a path string; both lists start
 * empty rather than null.
 */
package com.draledex.game.page.splash;

import com.draledex.game.beans.BannerModel;
import com.draledex.game.beans.GameModel;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseGameResponse implements Serializable {
    public ArrayList<BannerModel> banner = new ArrayList<>();
    public ArrayList<GameModel> game = new ArrayList<>();
    public String path;
}
