// Part of the game-server stand-in (stands in for the game's API server, see GameServer):
// the home tab (recommend feed, more lists, news), search and the web pages' messages.
package com.draledex.gameserver;

/**
 * Registers this area's message handlers; messages without logic answer their entries in
 * home-data.json.
 */
public class HomeArea implements GameArea {

    @Override
    public void register(GameServer server) {
        server.loadData("com/draledex/gameserver/home-data.json");
    }
}
