/*
 * Recharge response: error code, description, and respBody, which is passed to Pingpp.
 */
package com.draledex.game.page.account;

import com.google.gson.JsonElement;

public class PingResponse {
    public String reqBody;
    public String errorDesc;
    public String errorCode;
    public JsonElement respBody;
}
