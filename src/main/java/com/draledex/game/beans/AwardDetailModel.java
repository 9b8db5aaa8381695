/*
 * A data holder with getters only. Gson sets the private fields by reflection from reply keys of
 * the same name, so a field renamed here stops being filled. A key missing from the reply leaves
 * its field null.
 */
package com.draledex.game.beans;

import java.io.Serializable;

/**
 * One prize (award) as the award_detail reply gives it. remark names how the prize is delivered
 * ("kind", "phone", "qq", "weChat", "redeem"); sub_value_1..3 are the delivery details the user
 * entered last time. Read by Gson; passed between screens as an intent extra.
 */
public class AwardDetailModel implements Serializable {

    /**
     * Fixed at 1 so that a copy serialized into an intent still reads back when the class is
     * rebuilt.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String image;
    private String intro;
    private String message;
    private String price;
    private String remark;
    private String sub_value_1;
    private String sub_value_2;
    private String sub_value_3;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getIntro() {
        return intro;
    }

    public String getMessage() {
        return message;
    }

    public String getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public String getSub_value_1() {
        return sub_value_1;
    }

    public String getSub_value_2() {
        return sub_value_2;
    }

    public String getSub_value_3() {
        return sub_value_3;
    }
}
