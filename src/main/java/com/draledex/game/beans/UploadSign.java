/*
 * Holds four String fields, each null until set; the constructor does nothing.
 */
package com.draledex.game.beans;

public class UploadSign {
    public String usercard;
    public String usericon;
    public String video;
    public String roompicture;

    public UploadSign() {
    }
}
