/*
 * Holds one live fight view: activity id, name, image, game id and screen type, plus the fight id,
 * start time, and narrator and observer user ids. For each side it also keeps a team name, a rival
 * id and a list of AudListBean entries. Every member is private, with a getter and setter that
 * store and return the exact reference given. The lists are not copied, so a caller changing a
 * list it passed in or got back also changes this object.
 */
package com.draledex.game.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class AflLiveModel implements Serializable{

	private String narrate_id;
	private String start_time;
	private String screen_type;
	private String activ_game_id;
	private String activ_image;
	/**
	 * Left null until set. A side is an empty list only if the caller supplies one, so loops over
	 * it need a null check.
	 */
	private ArrayList<AudListBean> detail_list_B;
	
	private String team_name_A;
	private String activ_id;
	private String team_name_B;
	private ArrayList<AudListBean> detail_list_A;
	/**
	 * Rival ids go with the team name and detail list that share their A or B suffix. Only the
	 * names tie them together, so code filling side A must not mix in side B values.
	 */
	private String rival_id_A;
	private String activ_name;
	private String ob_user_id;
	private String fight_id;
	private String rival_id_B;
	
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getScreen_type() {
		return screen_type;
	}
	public void setScreen_type(String screen_type) {
		this.screen_type = screen_type;
	}
	public String getActiv_game_id() {
		return activ_game_id;
	}
	public void setActiv_game_id(String activ_game_id) {
		this.activ_game_id = activ_game_id;
	}
	public String getActiv_image() {
		return activ_image;
	}
	public void setActiv_image(String activ_image) {
		this.activ_image = activ_image;
	}
	public ArrayList<AudListBean> getDetail_list_B() {
		return detail_list_B;
	}
	public void setDetail_list_B(ArrayList<AudListBean> detail_list_B) {
		this.detail_list_B = detail_list_B;
	}
	public ArrayList<AudListBean> getDetail_list_A() {
		return detail_list_A;
	}
	public void setDetail_list_A(ArrayList<AudListBean> detail_list_A) {
		this.detail_list_A = detail_list_A;
	}
	public String getActiv_id() {
		return activ_id;
	}
	public void setActiv_id(String activ_id) {
		this.activ_id = activ_id;
	}
	public String getActiv_name() {
		return activ_name;
	}
	public void setActiv_name(String activ_name) {
		this.activ_name = activ_name;
	}
	public String getFight_id() {
		return fight_id;
	}
	public void setFight_id(String fight_id) {
		this.fight_id = fight_id;
	}
	public String getOb_user_id() {
		return ob_user_id;
	}
	public void setOb_user_id(String ob_user_id) {
		this.ob_user_id = ob_user_id;
	}
	public String getRival_id_A() {
		return rival_id_A;
	}
	public void setRival_id_A(String rival_id_A) {
		this.rival_id_A = rival_id_A;
	}
	public String getRival_id_B() {
		return rival_id_B;
	}
	public void setRival_id_B(String rival_id_B) {
		this.rival_id_B = rival_id_B;
	}
	public String getTeam_name_B() {
		return team_name_B;
	}
	public void setTeam_name_B(String team_name_B) {
		this.team_name_B = team_name_B;
	}
	public String getTeam_name_A() {
		return team_name_A;
	}
	public void setTeam_name_A(String team_name_A) {
		this.team_name_A = team_name_A;
	}
	public String getNarrate_id() {
		return narrate_id;
	}
	public void setNarrate_id(String narrate_id) {
		this.narrate_id = narrate_id;
	}
	
	
	
}
