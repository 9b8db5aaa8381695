/*
 * Carries message and result Strings, both null until assigned.
 */
package com.draledex.game.beans;

public class ResultModel{
    public String message;
    public String result;
}
