/*
 * Holds one page of live rooms and a count string from a list reply.
 */
package com.draledex.game.page.main.battle;

import com.draledex.game.beans.GameRoomMode;

import java.util.ArrayList;

public class LiveMainResponse {

	public ArrayList<GameRoomMode> list = new ArrayList<GameRoomMode>();

	public String count;

}
