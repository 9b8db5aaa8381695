/*
 * Holds the outcome of one fight for both sides. For A and for B it keeps a team name, rival id,
 * result and image, plus the fight id and a record id. All are Strings behind getter and setter
 * pairs, and the class does not implement Serializable.
 */
package com.draledex.game.beans;

public class AfrDetailModel {

	private String fight_id;
	
	/**
	 * Results are kept as text, and no fixed set of values is defined here. Any win or loss check
	 * must compare the stored strings itself.
	 */
	private String result_A;
	private String team_name_B;
	private String team_name_A;
	private String rival_id_B;
	private String rival_id_A;
	/**
	 * Kept apart from fight_id; both are stored, and neither is derived from the other.
	 */
	private String id;
	private String image_A;
	private String result_B;
	private String image_B;
	public String getFight_id() {
		return fight_id;
	}
	public void setFight_id(String fight_id) {
		this.fight_id = fight_id;
	}
	public String getResult_A() {
		return result_A;
	}
	public void setResult_A(String result_A) {
		this.result_A = result_A;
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
	public String getImage_A() {
		return image_A;
	}
	public void setImage_A(String image_A) {
		this.image_A = image_A;
	}
	public String getTeam_name_A() {
		return team_name_A;
	}
	public void setTeam_name_A(String team_name_A) {
		this.team_name_A = team_name_A;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImage_B() {
		return image_B;
	}
	public void setImage_B(String image_B) {
		this.image_B = image_B;
	}
	public String getResult_B() {
		return result_B;
	}
	public void setResult_B(String result_B) {
		this.result_B = result_B;
	}
	
	
	
}
