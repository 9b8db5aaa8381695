/*
 * Wraps a nested CustomMessage with four String fields that start as empty strings rather than
 * null; content_value stays null until set.
 */
package com.draledex.game.beans;

/**
 * 类描述：IM自定义消息
 */
public class CustomGlobalMsg{

    /**
     * 点击类型
     */
    public String click_type = "";
    /*
    内容类型
     */
    public String content_type = "";

    /*
    窗口标记
     */
    public String display = "";

    /*
    点击内容
     */
    public String click_value= "";

    public CustomMessage content_value;


}
