/*
 * Pairs two values of the same type; either may be null.
 */
package com.draledex.game.beans;

public class ItemListGridModel<T> {
    public T child1;
    public T child2;
}
