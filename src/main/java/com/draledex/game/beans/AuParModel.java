/*
 * Carries a type, an activity URL and a chat room user id behind accessors, plus a public result
 * field that has no getter or setter.
 */
package com.draledex.game.beans;

public class AuParModel {

	public String result;
	private String activ_url;
	private String type;
	
	private String chat_room_user_id;
	
	
	
	
	public String getChat_room_user_id() {
		return chat_room_user_id;
	}
	public void setChat_room_user_id(String chat_room_user_id) {
		this.chat_room_user_id = chat_room_user_id;
	}
	public String getActiv_url() {
		return activ_url;
	}
	public void setActiv_url(String activ_url) {
		this.activ_url = activ_url;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
}
