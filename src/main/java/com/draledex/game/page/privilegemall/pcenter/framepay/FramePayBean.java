/*
 * Plain data holder filled by reflection; getList returns the list object Gson built, or null when
 * the reply carries no list, since Gson leaves absent fields unset.
 */
package com.draledex.game.page.privilegemall.pcenter.framepay;

import java.util.List;

/**
 * Details of one avatar frame for sale, filled from the frame details reply: its frame id, name
 * and the purchase options drawn in the grid. Read by Gson.
 */
public class FramePayBean {

    private int app_frame_id;
    private String name;
    private List<FramePayInfo> list;

    public int getApp_frame_id() {
        return app_frame_id;
    }

    public String getName() {
        return name;
    }

    public List<FramePayInfo> getList() {
        return list;
    }
}
