// Part of the game-server stand-in (stands in for the game's API server, see GameServer):
// points the app at a running stand-in, for the start and the tests.
package com.draledex.gameserver;

import com.draledex.game.config.AppConfig;

/**
 * point(server) sets the system property draledex.api.base to the server's base URL and, since
 * AppConfig may already be loaded in this JVM, AppConfig.apiBaseUrl too. Call it before the
 * Application is created (BaseApplication builds its Retrofit from apiBaseUrl in onCreate).
 */
public final class GameServerSetup {

    private GameServerSetup() {
    }

    public static GameServer point(GameServer server) {
        System.setProperty(AppConfig.API_BASE_PROPERTY, server.baseUrl());
        AppConfig.apiBaseUrl = server.baseUrl();
        return server;
    }

    /** Starts a new stand-in and points the app at it. */
    public static GameServer startAndPoint() {
        return point(new GameServer().start());
    }
}
