/*
 * Holds the two sides of the current fight, with a team name and a rival id for side A and for
 * side B. Each is a String with plain accessors. It is Serializable without a declared
 * serialVersionUID, so changing its fields changes the computed one.
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class Activ_current_fightModel implements Serializable {

	private String rival_id_A;
	private String team_name_B;
	private String rival_id_B;
	private String team_name_A;
	public String getRival_id_A() {
		return rival_id_A;
	}
	public void setRival_id_A(String rival_id_A) {
		this.rival_id_A = rival_id_A;
	}
	public String getTeam_name_B() {
		return team_name_B;
	}
	public void setTeam_name_B(String team_name_B) {
		this.team_name_B = team_name_B;
	}
	public String getRival_id_B() {
		return rival_id_B;
	}
	public void setRival_id_B(String rival_id_B) {
		this.rival_id_B = rival_id_B;
	}
	public String getTeam_name_A() {
		return team_name_A;
	}
	public void setTeam_name_A(String team_name_A) {
		this.team_name_A = team_name_A;
	}
	
	
}
