// Part of the game-server stand-in (stands in for the game's API server, see GameServer):
// my center, profile, follows, downloads, settings, homepages, letters, videos and bindings.
package com.draledex.gameserver;

/**
 * Registers this area's message handlers; messages without logic answer their entries in
 * center-data.json.
 */
public class CenterArea implements GameArea {

    @Override
    public void register(GameServer server) {
        server.loadData("com/draledex/gameserver/center-data.json");
    }
}
