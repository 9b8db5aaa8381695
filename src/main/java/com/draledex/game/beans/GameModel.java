/*
 * Serializable holder of seven public String fields; sort is a String, so comparing it as text
 * puts "10" before "9".
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class GameModel implements Serializable {
    private static final long serialVersionUID = 4832972795922981028L;

    public String name;
    public String id;
    public String icon;
    public String download_url;
    public String sort;
    public String package_name;
    public String able_show;
}
