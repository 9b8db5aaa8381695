/*
 * Generic holder pairing a type and count string with a list of items.
 */
package com.draledex.game.page.main.match;

import java.util.ArrayList;

public class RecType<T> {
    public String type;
    public String count;

    public ArrayList<T> list;

}
