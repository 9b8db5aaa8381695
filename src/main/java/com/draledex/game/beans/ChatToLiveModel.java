/*
 * Serializable holder of five public String fields; the fixed serialVersionUID keeps earlier
 * serialized instances readable after compatible field changes.
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class ChatToLiveModel implements Serializable{
    private static final long serialVersionUID = -3678686962716518880L;
    public String narrate_id;
    public String narrate_name;
    public String narrate_image;
    public String activ_name;
    public String live_status;
}
