/*
 * One member row in a side's list, a game user name and a nickname, held in the lists of
 * AflLiveModel and AudListModel.
 */
package com.draledex.game.beans;

public class AudListBean {

	private String game_user_name;
	private String user_nick;
	
	public String getGame_user_name() {
		return game_user_name;
	}
	public void setGame_user_name(String game_user_name) {
		this.game_user_name = game_user_name;
	}
	public String getUser_nick() {
		return user_nick;
	}
	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}
	
	
	
	
}
