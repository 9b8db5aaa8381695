/*
 * Abstract base whose only member is a public int type, which defaults to 0.
 */
package com.draledex.game.beans;

/**
 * 
 *基类model
 */
public abstract class BaseModel {

	
	public int type;

}
