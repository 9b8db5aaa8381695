/*
 * Wraps the list of rooms that LiveActivity pages through. Nothing here assigns rooms, so a holder
 * built with new returns null from getRooms().
 */
package com.draledex.game.expired.battle;

import com.draledex.game.beans.GameRoomMode;

import java.util.List;

public class RoomListHolder {
    private List<GameRoomMode> rooms;

    public List<GameRoomMode> getRooms() {
        return rooms;
    }

}
