/*
 * Carries three public String fields with no behavior; each starts null.
 */
package com.draledex.game.beans;

public class BigAnim{
    public String app_frame_id;
    public String name;
    public String content;
}
