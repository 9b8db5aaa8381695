/*
 * Payload for stat_user_online; MainPresenter reads only sign from it.
 */
package com.draledex.game.page.main;

public class OnLineResponse {
    public String result;
    public String message;
    public  String sign;
}
