/*
 * Gson fills the fields from reply keys of the same name. One class serves all three lists, so a
 * field that a list does not send stays null. Only id can be set afterwards, and is_order is
 * public with no getter.
 */
package com.draledex.game.beans;

import java.io.Serializable;

/**
 * One entry of the shop lists (privileges, frames, prizes). type is "member" or "icon_frame" for
 * privileges; remark tells how a prize is delivered; is_order is "1" when already bought.
 * Read by Gson; passed between screens as an intent extra.
 */
public class PrivilegeModel implements Serializable {

    /**
     * Fixed so that an entry passed as an intent extra reads back unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String title;
    private String intro;
    private String image;
    private String price;
    private String remark;
    private String participation;
    private String rest_count;
    private String type;
    public String is_order;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public String getParticipation() {
        return participation;
    }

    public String getRest_count() {
        return rest_count;
    }

    /**
     * Named gettype, not getType, and callers use that name; it returns the type field.
     */
    public String gettype() {
        return type;
    }
}
