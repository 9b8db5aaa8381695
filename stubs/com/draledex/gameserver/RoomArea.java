// Part of the game-server stand-in (stands in for the game's API server, see GameServer):
// in-room gifts, guessing, host cards, reports and the video players' messages.
package com.draledex.gameserver;

/**
 * Registers this area's message handlers; messages without logic answer their entries in
 * room-data.json.
 */
public class RoomArea implements GameArea {

    @Override
    public void register(GameServer server) {
        server.loadData("com/draledex/gameserver/room-data.json");
    }
}
