// Part of the game-server stand-in (stands in for the game's API server, see GameServer):
// the shop tab, the privilege mall and the wallet.
package com.draledex.gameserver;

/**
 * Registers this area's message handlers; messages without logic answer their entries in
 * shop-data.json.
 */
public class ShopArea implements GameArea {

    @Override
    public void register(GameServer server) {
        server.loadData("com/draledex/gameserver/shop-data.json");
    }
}
