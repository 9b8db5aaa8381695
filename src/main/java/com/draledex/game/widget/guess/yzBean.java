/*
 * A Serializable holder with two public string fields that callers read and write directly.
 */
package com.draledex.game.widget.guess;

import java.io.Serializable;

public class yzBean implements Serializable {
    public String detail_id;//竞猜详情id
    public String amount;//押注金额
}
