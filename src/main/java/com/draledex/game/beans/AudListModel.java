/*
 * Pairs each of two team names, side A and side B, with its own list of AudListBean members. Its
 * getters and setters hand over the list references as they are.
 */
package com.draledex.game.beans;

import java.util.ArrayList;

public class AudListModel {

	private String team_name_A;
	/**
	 * Null until set; the getter then returns null rather than an empty list.
	 */
	private ArrayList<AudListBean> detail_list_B;
	private String team_name_B;
	private ArrayList<AudListBean> detail_list_A;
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
	
	
	
	
}
