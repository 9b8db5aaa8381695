/*
 * All fields are public and unchecked, and null until set. userSignature and signature are
 * separate fields, so callers must fill the one they read.
 */
package com.draledex.game.page.mycenter.changedetails;

/**
 * Holds the profile values a user is changing (nick, sex, icon, signature, hometown …) between
 * sending the edit request and saving them into the stored user info once the server accepts.
 */
public class ChangeDetailsBean {
    public String userName;
    public String userNick;
    public String userSex;
    public String userIcon;
    public String userSignature;
    public String signature;
    public String hometown;
}
