// Part of the game-server stand-in (stands in for the game's API server, see GameServer).
package com.draledex.gameserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;

/**
 * One request the stand-in received: its path, message_name, query parameters and JSON body.
 * GameServer keeps every one of them in order (requests(), requests(name)).
 */
public final class GameRequest {
    private final String method;
    private final String path;
    private final String messageName;
    private final Map<String, String> query;
    private final String rawBody;
    private final JsonObject body;
    private final long time;

    GameRequest(String method, String path, String messageName, Map<String, String> query,
                String rawBody, JsonObject body) {
        this.method = method;
        this.path = path;
        this.messageName = messageName;
        this.query = Collections.unmodifiableMap(query);
        this.rawBody = rawBody;
        this.body = body;
        this.time = System.currentTimeMillis();
    }

    public String method() {
        return method;
    }

    /** The path without its leading slash, e.g. "gameapi/appreq". */
    public String path() {
        return path;
    }

    /** The message_name query parameter; for the paths of their own it is the path. */
    public String messageName() {
        return messageName;
    }

    public Map<String, String> query() {
        return query;
    }

    public String param(String name) {
        return query.get(name);
    }

    /** The common parameter user_token (the user's or the guest's token), or "" without one. */
    public String userToken() {
        String token = query.get("user_token");
        return token == null ? "" : token;
    }

    /** The body as sent. */
    public String rawBody() {
        return rawBody;
    }

    /** The body's JSON object (an empty object when the body is empty or not an object). */
    public JsonObject body() {
        return body;
    }

    /** A body value as text, "" when absent. */
    public String bodyString(String key) {
        JsonElement value = body.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** A body value as a number, fallback when absent or not a number. */
    public int bodyInt(String key, int fallback) {
        try {
            return Integer.parseInt(bodyString(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public long time() {
        return time;
    }

    @Override
    public String toString() {
        return method + " " + path + " " + messageName + " " + rawBody;
    }
}
