// Part of the game-server stand-in (stands in for the game's API server, see GameServer):
// creating rooms and streaming (streamer screens and their floating tools).
package com.draledex.gameserver;

/**
 * Registers this area's message handlers; messages without logic answer their entries in
 * stream-data.json.
 */
public class StreamArea implements GameArea {

    @Override
    public void register(GameServer server) {
        server.loadData("com/draledex/gameserver/stream-data.json");
    }
}
