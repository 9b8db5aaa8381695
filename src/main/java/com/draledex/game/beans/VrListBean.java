/*
 * Pairs a list of VrListModel records with a count kept as a separate String that is not tied to
 * list.size().
 */
package com.draledex.game.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class VrListBean implements Serializable {
    /**
     * Starts as an empty list, so it is non-null unless something reassigns it.
     */
    public ArrayList<VrListModel> list = new ArrayList<>();
    public String count;
}
