/*
 * A Serializable holder for a single private detail_id string, with no accessors.
 */
package com.draledex.game.widget.guess;

import java.io.Serializable;

public class ResultGuessBean implements Serializable {
    private  String detail_id;
}
