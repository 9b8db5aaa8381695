// Part of the game-server stand-in (stands in for the game's API server, see GameServer).
package com.draledex.gameserver;

/**
 * Answers one message name (or one path of its own, such as "gameapi/payment/create").
 * Register it with GameServer.on(name, handler).
 */
public interface MessageHandler {
    Reply handle(GameRequest request, GameServer server) throws Exception;
}
