/*
 * Response wrapper with the same code, number and message fields as BaseEntity but no payload.
 */
package com.draledex.game.base.entity;

public class BaseEntitys {

	public String result_code;
	public String response_num;
	public String message;

}
