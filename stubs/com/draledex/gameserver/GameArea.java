// Part of the game-server stand-in (stands in for the game's API server, see GameServer).
package com.draledex.gameserver;

/**
 * One area's messages. An area registers its handlers (and, if it has one, its own data file)
 * in register(); GameServer.AREAS lists the areas a new server registers.
 */
public interface GameArea {
    void register(GameServer server);
}
