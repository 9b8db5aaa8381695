/*
 * Plain data holder with getters only, so every value arrives by reflection; Serializable lets a
 * whole list of these travel inside an intent.
 */
package com.draledex.game.page.privilegemall;

import java.io.Serializable;

/**
 * One avatar frame offered in the privilege mall. Read by Gson; the list is passed to the frame
 * payment screen as an intent extra.
 */
public class Frame_list implements Serializable {

    /**
     * Kept fixed so that a serialized copy still reads back after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int app_frame_id;
    private String name;
    private String intro;
    private String image;

    public int getId() {
        return id;
    }

    public int getApp_frame_id() {
        return app_frame_id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getImage() {
        return image;
    }
}
