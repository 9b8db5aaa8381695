// Part of the game-server stand-in (stands in for the game's API server, see GameServer):
// the home tab (recommend feed, more lists, news), search and the web pages' messages.
package com.draledex.gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Registers this area's message handlers; messages without logic answer their entries in
 * home-data.json.
 * <p>
 * The "home_feed" section's items are added to index_page_enhance's sections (the start's feed),
 * and its "video" becomes the feed's video (the more lists' header). gather_list pages the "news"
 * list by page_no/page_size. user_game_download counts each download (store "game_downloads", by
 * am_game_id). activ_info_search answers the "search" rows whose team or match name holds the
 * keyword. vip_guard_order_enhance (the H5 guard mall's order) is ShopArea's guard order (the one
 * GuardPayActivity sends as vip_guard_order). The home screens' other messages are answered by
 * their owners: room_enter (StartArea, with this file's rooms), chat_room_enter (MatchArea, with
 * this file's chat room), base_gift_list (RoomArea), user_list_enhance (CenterArea's follows),
 * vip_guard_info_details_enhance and vip_guard_order (ShopArea).
 */
public class HomeArea implements GameArea {

    @Override
    public void register(GameServer server) {
        server.loadData("com/draledex/gameserver/home-data.json");
        addFeedItems(server);
        server.on("gather_list", HomeArea::gatherList);
        server.on("user_game_download", HomeArea::gameDownload);
        server.on("activ_info_search", HomeArea::search);
        // the H5 guard mall's order: the same order as GuardPayActivity's vip_guard_order
        server.on("vip_guard_order_enhance", ShopArea::guardOrder);
    }

    static void addFeedItems(GameServer server) {
        JsonElement feed = server.data("index_page_enhance");
        if (feed == null || !feed.isJsonObject()) {
            return;
        }
        JsonObject page = feed.getAsJsonObject();
        for (Map.Entry<String, JsonElement> extra : server.section("home_feed").entrySet()) {
            if (extra.getValue().isJsonArray()) {
                JsonObject type = page.has(extra.getKey()) ? page.getAsJsonObject(extra.getKey()) : new JsonObject();
                type.addProperty("type", extra.getKey());
                JsonArray list = type.has("list") ? type.getAsJsonArray("list") : new JsonArray();
                list.addAll(extra.getValue().getAsJsonArray().deepCopy());
                type.add("list", list);
                type.addProperty("count", String.valueOf(list.size()));
                page.add(extra.getKey(), type);
            } else {
                page.add(extra.getKey(), extra.getValue().deepCopy());
            }
        }
    }

    /** AmGameResponse: the page page_no of page_size news, and the count of all. */
    static Reply gatherList(GameRequest request, GameServer server) {
        JsonObject news = server.section("news");
        JsonArray all = news.has("list") ? news.getAsJsonArray("list") : new JsonArray();
        JsonObject result = new JsonObject();
        result.addProperty("count", String.valueOf(all.size()));
        result.add("list", CenterArea.page(all, request.bodyInt("page_no", 1), request.bodyInt("page_size", 12)));
        return Reply.ok(result);
    }

    static Reply gameDownload(GameRequest request, GameServer server) {
        String game = request.bodyString("am_game_id");
        JsonObject downloads = server.store("game_downloads");
        downloads.addProperty(game, (downloads.has(game) ? downloads.get(game).getAsInt() : 0) + 1);
        return Reply.done();
    }

    /** SearchModel: the info rows and rooms whose team or match name holds the keyword. */
    static Reply search(GameRequest request, GameServer server) {
        String keyword = request.bodyString("search").trim();
        JsonObject search = server.section("search");
        JsonArray info = matching(search.getAsJsonArray("info"), keyword);
        JsonArray rooms = matching(search.getAsJsonArray("rooms"), keyword);
        JsonObject result = new JsonObject();
        result.addProperty("infoListCount", info.size());
        result.add("infoList", info);
        result.add("roomList", rooms);
        return Reply.ok(result);
    }

    private static JsonArray matching(JsonArray rows, String keyword) {
        JsonArray found = new JsonArray();
        if (rows == null || keyword.isEmpty()) {
            return found;
        }
        for (JsonElement row : rows) {
            JsonObject r = row.getAsJsonObject();
            if (StartArea.text(r, "team_name").contains(keyword) || StartArea.text(r, "activ_name").contains(keyword)) {
                found.add(r.deepCopy());
            }
        }
        return found;
    }
}
