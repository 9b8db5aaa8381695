/*
 * Filled only by ApiManager.toErrResponse from a failed reply and carried inside ApiException; the
 * two raw-text fields start empty, so they stay empty, not null, when result_json is missing.
 */
package com.draledex.game.base.entity;

import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * A reply the server marked as failed: the same envelope fields as BaseEntity, with result_json
 * kept unparsed because its shape depends on the error. result_json_not_resolve is its raw text
 * (a ticket id for -901, for example), and list holds its items when it is an array (the two
 * entries of a -5106 reply, for example).
 */
public class ErrResponseEntity {

	public String result_code;
	public String response_num;
	public String message;
	public JsonElement result_json;

	public String result_json_not_resolve = "";
	public ArrayList<String> list = new ArrayList<String>();

	public String getCode() {
		return result_code;
	}

	public String getMessage() {
		return message;
	}
}
