/*
 * Serializable holder for one video entry with five public String fields and no behaviour.
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class VideoModel implements Serializable {
    public String icon;

    /**
     * Fixed so the serialized form stays readable after compatible edits to the class.
     */
    private static final long serialVersionUID = 516582724851946265L;
    public String videoUrl;
    public String userName;
    public String viewerCount;
    public String name;
}
