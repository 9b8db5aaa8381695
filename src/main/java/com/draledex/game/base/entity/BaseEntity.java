/*
 * Generic response wrapper holding a result code, response number, message and a typed payload in
 * result_json.
 */
package com.draledex.game.base.entity;

public class BaseEntity<T>{
	
	public String result_code;
	public String response_num;
	public T result_json;

	public String message;
}
