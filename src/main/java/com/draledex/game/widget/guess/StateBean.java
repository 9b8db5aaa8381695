/*
 * Declares an empty class that has no fields or methods.
 */
package com.draledex.game.widget.guess;

public class StateBean {
}
