// Part of the game-server stand-in (stands in for the game's API server, see GameServer).
package com.draledex.gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * What the stand-in answers: the envelope {result_code, response_num, message, result_json}
 * (ok / error), or a whole body of its own (for the paths whose result is not the envelope).
 */
public final class Reply {
    public static final String OK = "0";
    private static final Gson GSON = new Gson();

    final String code;
    final String message;
    final JsonElement result;
    final JsonElement body;
    final int status;
    byte[] file;

    private Reply(String code, String message, JsonElement result, JsonElement body, int status) {
        this.code = code;
        this.message = message;
        this.result = result;
        this.body = body;
        this.status = status;
    }

    public static Reply ok(JsonElement result) {
        return new Reply(OK, "成功", result == null ? JsonNull.INSTANCE : result, null, 200);
    }

    /** result_json from any object or bean (turned into JSON with Gson); a String stays a string. */
    public static Reply ok(Object result) {
        if (result instanceof JsonElement) {
            return ok((JsonElement) result);
        }
        return ok(result instanceof String ? new JsonPrimitive((String) result) : GSON.toJsonTree(result));
    }

    /** A success with an empty string as result_json (replies that carry nothing). */
    public static Reply done() {
        return ok(new JsonPrimitive(""));
    }

    public static Reply error(String code, String message) {
        return error(code, message, null);
    }

    public static Reply error(String code, String message, JsonElement result) {
        return new Reply(code, message, result == null ? JsonNull.INSTANCE : result, null, 200);
    }

    /** A whole body, sent as it is (no envelope). */
    public static Reply body(JsonElement body) {
        return new Reply(null, null, null, body, 200);
    }

    /** A file's bytes, sent as they are (application/octet-stream). */
    public static Reply file(byte[] bytes) {
        Reply reply = new Reply(null, null, null, null, 200);
        reply.file = bytes;
        return reply;
    }

    /** An HTTP status with an empty body. */
    public static Reply status(int status) {
        return new Reply(null, null, null, null, status);
    }

    /**
     * A data-file entry: {"body": X} is a whole body; otherwise {"result_json": X} with optional
     * "result_code" (default "0") and "message".
     */
    public static Reply fromEntry(JsonObject entry) {
        if (entry.has("body")) {
            return body(entry.get("body").deepCopy());
        }
        String code = entry.has("result_code") ? entry.get("result_code").getAsString() : OK;
        String message = entry.has("message") ? entry.get("message").getAsString() : (OK.equals(code) ? "成功" : "");
        JsonElement result = entry.has("result_json") ? entry.get("result_json").deepCopy() : JsonNull.INSTANCE;
        return new Reply(code, message, result, null, 200);
    }

    public boolean isOk() {
        return OK.equals(code);
    }

    public String code() {
        return code;
    }

    String toJson(long responseNum) {
        if (body != null) {
            return body.toString();
        }
        if (code == null) {
            return "";
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("result_code", code);
        envelope.addProperty("response_num", String.valueOf(responseNum));
        envelope.addProperty("message", message);
        envelope.add("result_json", result);
        return envelope.toString();
    }
}
