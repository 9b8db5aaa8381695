/*
 * Pairs a count with a list that starts empty; count is stored separately and is not derived from
 * the list's size.
 */
package com.draledex.game.beans;

import java.util.ArrayList;

public class VcoinRListBean {
    public int count;
    public ArrayList<VcoinRListModel> list = new ArrayList<VcoinRListModel>();
}
