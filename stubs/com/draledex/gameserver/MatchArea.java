// Part of the game-server stand-in (stands in for the game's API server, see GameServer):
// tournaments, waiting rooms, results and my competitions.
package com.draledex.gameserver;

/**
 * Registers this area's message handlers; messages without logic answer their entries in
 * match-data.json.
 */
public class MatchArea implements GameArea {

    @Override
    public void register(GameServer server) {
        server.loadData("com/draledex/gameserver/match-data.json");
    }
}
