// Part of the game-server stand-in (stands in for the game's API server, see GameServer):
// the watch screens' messages (tabbed rooms, room pagers, PK battles, chat).
package com.draledex.gameserver;

/**
 * Registers this area's message handlers; messages without logic answer their entries in
 * watch-data.json.
 */
public class WatchArea implements GameArea {

    @Override
    public void register(GameServer server) {
        server.loadData("com/draledex/gameserver/watch-data.json");
    }
}
