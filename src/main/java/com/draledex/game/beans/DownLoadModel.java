/*
 * Serializable holder of three public String fields, each null until assigned.
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class DownLoadModel implements Serializable {
    private static final long serialVersionUID = 2442880431461283052L;
    public String name;
    public String icon;
    public String url;
}
