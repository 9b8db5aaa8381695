/*
 * Serializable seat layout of a room: a narrator seat, an OB seat and five seats each for sides A
 * and B, all as SeatUserInfo, plus room-wide status and counts held as strings.
 */
package com.draledex.game.page.main.match;

import java.io.Serializable;

public class ChateSeatInfo implements Serializable {
	private static final long serialVersionUID = -8878636086944151060L;
	public int serial_id;
	public SeatUserInfo narrate;
	public SeatUserInfo OB;
	public SeatUserInfo A1;
	public SeatUserInfo A2;
	public SeatUserInfo A3;
	public SeatUserInfo A4;
	public SeatUserInfo A5;
	public SeatUserInfo B1;
	public SeatUserInfo B2;
	public SeatUserInfo B3;
	public SeatUserInfo B4;
	public SeatUserInfo B5;
	public String OB_online;
	public String status;
	public String random_status = "";
	public String user_id;
	public String hold_user_count = "0";
	public String game_context;
	public String online_count;
	public String click_count;
	public String buy_narrate_user_id;



	/**
	 * Non-static inner class, so each instance keeps a reference to its enclosing ChateSeatInfo,
	 * and serializing one also writes that outer object.
	 */
	public class SeatUserInfo implements Serializable {

		public String user_id;
		public String cloud_user_id;
		public String user_icon;
		public String user_nick;
		public String user_game_nick;
		public String grade;
		public String app_frame_id;
		public String region;

	}
}
