// Part of the game-server stand-in (stands in for the game's API server, see GameServer):
// my center, profile, follows, downloads, settings, homepages, letters, videos and bindings.
package com.draledex.gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Registers this area's message handlers; messages without logic answer their entries in
 * center-data.json (user_game_relevance_init). The center's screens also send messages other
 * areas answer: user_details_enhance, room_enter, base_gift_list and actcode (StartArea),
 * vip_ticket_live_info_list, get_upload_sign and narrate_switchover_status (StreamArea), inform
 * (WatchArea).
 * <ul>
 * <li>user_edit changes the caller's record in users() (user_nick, user_log, user_sex, user_icon,
 * user_hometown), so user_details_enhance (StartArea) answers the change next; an empty value is
 * refused (-1), and a nick change costing more than the 刀币 of the caller's wallet (ShopArea's) too (-1, 余额不足);
 * a paid change takes its price from the balance. The nth change costs nick_prices.prices[n-1]
 * (the last price repeats); edit_nick_init tells the next price and whether the balance covers it.</li>
 * <li>follow (type 1 follows, 0 unfollows userId) keeps the caller's follows in store "follows"
 * (token -> array of user ids); following oneself or an unknown user is refused (-1).
 * user_list_enhance pages the followed people; user_homepage_enhance answers a person (section
 * "people", or a signed-in user) by scope: init (HomePageInfo, isFollow from the follows, isLive
 * when StartArea's "rooms" has an open room of theirs; guardList the caller's guards of them, from
 * ShopArea's wallets), video (their videos; a signed-in user's
 * are their uploads) and fans (their contribution ranking), paged by page_no/page_size; an unknown
 * user_id answers -1.</li>
 * <li>user_video pages the caller's uploads (section "my_videos", by user_id; pageNo/pageSize),
 * user_video_delete removes one by id (unknown id -1), user_video_upload adds one (url and title
 * needed, else -1).</li>
 * <li>relevance_phone binds a mobile number (1 and ten more digits, else -1) when the code is the
 * one actcode (StartArea) sent to it (store "actcodes", phone -> code; else -1) and answers it;
 * the record's user_phone is then that number.</li>
 * <li>user_game_relevance binds a game account (section "game_accounts", by token; nick needed,
 * else -1); user_game_relevance_edit edits one (type EDIT) or deletes it (type DELETE; the app
 * sends deletes under this name too), unknown id -1; user_game_relevance_homepage lists them.</li>
 * <li>GAME_PACKAGES are file paths: game packages to download.</li>
 * </ul>
 */
public class CenterArea implements GameArea {

    static final String ERR = "-1";

    @Override
    public void register(GameServer server) {
        server.loadData("com/draledex/gameserver/center-data.json");
        server.on("user_edit", CenterArea::userEdit);
        server.on("edit_nick_init", CenterArea::editNickInit);
        server.on("follow", CenterArea::follow);
        server.on("user_list_enhance", CenterArea::followList);
        server.on("user_homepage_enhance", CenterArea::homepage);
        server.on("user_video", CenterArea::myVideos);
        server.on("user_video_delete", CenterArea::deleteVideo);
        server.on("user_video_upload", CenterArea::uploadVideo);
        server.on("relevance_phone", CenterArea::bindPhone);
        server.on("user_game_relevance", CenterArea::bindGameAccount);
        server.on("user_game_relevance_edit", CenterArea::editGameAccount);
        server.on("un_user_game_relevance_edit", CenterArea::editGameAccount);
        server.on("user_game_relevance_homepage", CenterArea::gameAccounts);
        for (String path : GAME_PACKAGES) {
            server.on(path, (request, srv) -> Reply.file(gamePackage()));
        }
    }

    /** Game packages to download from this server (any bytes; 256 KiB each). */
    public static final String[] GAME_PACKAGES = {
            "gameapi/download/sgame-center.apk", "gameapi/download/lol-center.apk",
            "gameapi/download/pubg-center.apk", "gameapi/download/cf-center.apk"};

    static byte[] gamePackage() {
        byte[] bytes = new byte[256 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        return bytes;
    }

    // ------------------------------------------------------------------ profile

    /** The body keys of user_edit and the record fields they change. */
    static final String[][] EDIT_FIELDS = {
            {"user_nick", "user_name"}, {"user_log", "user_signature"}, {"user_sex", "user_sex"},
            {"user_icon", "user_head_path"}, {"user_hometown", "user_hometown"}};

    static Reply userEdit(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        if (user == null) {
            return Reply.error(ERR, "请先登录");
        }
        for (String[] field : EDIT_FIELDS) {
            if (!request.body().has(field[0])) {
                continue;
            }
            String value = request.bodyString(field[0]).trim();
            if (value.isEmpty()) {
                return Reply.error(ERR, "内容不能为空");
            }
            if (field[0].equals("user_nick")) {
                int price = nextNickPrice(server, user);
                JsonObject wallet = ShopArea.wallet(request, server);
                if (price > ShopArea.amount(wallet, "vcoin")) {
                    return Reply.error(ERR, "余额不足");
                }
                ShopArea.change(server, wallet, "vcoin", -price, "修改昵称", "consume", "");
                user.addProperty("edit_nick_count", StartArea.number(user, "edit_nick_count") + 1);
            }
            user.addProperty(field[1], value);
        }
        return Reply.done();
    }

    static int nextNickPrice(GameServer server, JsonObject user) {
        JsonArray prices = server.section("nick_prices").getAsJsonArray("prices");
        int count = StartArea.number(user, "edit_nick_count");
        return prices.get(Math.min(count, prices.size() - 1)).getAsInt();
    }

    static Reply editNickInit(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        if (user == null) {
            return Reply.error(ERR, "请先登录");
        }
        int price = nextNickPrice(server, user);
        JsonObject result = new JsonObject();
        result.addProperty("user_nick", StartArea.text(user, "user_name"));
        result.addProperty("edit_nick_count", StartArea.number(user, "edit_nick_count"));
        result.addProperty("edit_nick_next_price", price);
        result.addProperty("amont_enough", ShopArea.amount(ShopArea.wallet(request, server), "vcoin") >= price ? 1 : 0);
        result.add("edit_nick_price_list", server.section("nick_prices").get("prices").deepCopy());
        return Reply.ok(result);
    }

    // ------------------------------------------------------------------ people, follows, homepages

    /** A person by user_id: from the people section, else a signed-in user's record; null if none. */
    static JsonObject person(GameServer server, String userId) {
        JsonObject people = server.section("people");
        if (people.has(userId)) {
            return people.getAsJsonObject(userId);
        }
        for (JsonObject user : server.users().values()) {
            if (userId.equals(StartArea.text(user, "user_id"))) {
                JsonObject p = card(user);
                p.add("videos", videosOf(server, userId).deepCopy());
                p.add("fans", new JsonArray());
                return p;
            }
        }
        return null;
    }

    /** A signed-in user's record as the people and the host cards show it. */
    static JsonObject card(JsonObject user) {
        JsonObject p = new JsonObject();
        p.addProperty("user_id", StartArea.text(user, "user_id"));
        p.addProperty("cloud_user_id", StartArea.text(user, "cloud_user_id"));
        p.addProperty("user_nick", StartArea.text(user, "user_name"));
        p.addProperty("user_icon", StartArea.text(user, "user_head_path"));
        p.addProperty("user_log", StartArea.text(user, "user_signature"));
        p.addProperty("user_sex", StartArea.text(user, "user_sex"));
        p.addProperty("level_viewer", StartArea.number(user, "level_viewer"));
        p.addProperty("level_player", StartArea.number(user, "level_player"));
        p.addProperty("app_frame_id", StartArea.number(user, "app_frame_id"));
        p.addProperty("fans_count", StartArea.number(user, "user_fans_count"));
        p.addProperty("follow_count", StartArea.number(user, "user_follow_count"));
        p.addProperty("invite_code", StartArea.text(user, "invite_code"));
        return p;
    }

    static JsonArray follows(GameServer server, String token) {
        return StartArea.array(server.store("follows"), token);
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static Reply follow(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        String userId = request.bodyString("userId");
        if (user == null) {
            return Reply.error(ERR, "请先登录");
        }
        if (person(server, userId) == null) {
            return Reply.error(ERR, "用户不存在");
        }
        if (userId.equals(StartArea.text(user, "user_id"))) {
            return Reply.error(ERR, "不能关注自己");
        }
        setFollowing(follows(server, request.userToken()), userId, request.bodyString("type").equals("1"));
        return Reply.done();
    }

    /** Adds userId to the follows once, or takes it out. */
    static void setFollowing(JsonArray follows, String userId, boolean follow) {
        if (!follow) {
            for (int i = follows.size() - 1; i >= 0; i--) {
                if (follows.get(i).getAsString().equals(userId)) {
                    follows.remove(i);
                }
            }
        } else if (!contains(follows, userId)) {
            follows.add(userId);
        }
    }

    /** Items page_no (from 1) of page_size of the array. */
    static JsonArray page(JsonArray all, int pageNo, int pageSize) {
        JsonArray slice = new JsonArray();
        pageNo = Math.max(1, pageNo);
        pageSize = Math.max(1, pageSize);
        for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) {
            slice.add(all.get(i).deepCopy());
        }
        return slice;
    }

    static Reply followList(GameRequest request, GameServer server) {
        JsonArray list = new JsonArray();
        for (JsonElement id : follows(server, request.userToken())) {
            JsonObject p = person(server, id.getAsString());
            if (p == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String key : new String[]{"user_id", "user_icon", "user_nick", "user_log", "user_sex"}) {
                row.addProperty(key, StartArea.text(p, key));
            }
            row.addProperty("identifier", StartArea.text(p, "cloud_user_id"));
            row.addProperty("is_followed", "1");
            row.addProperty("is_live", isLive(server, id.getAsString()) ? "1" : "0");
            list.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("user_list", page(list, request.bodyInt("page_no", 1), request.bodyInt("page_size", 12)));
        return Reply.ok(result);
    }

    static boolean isLive(GameServer server, String userId) {
        JsonObject rooms = server.section("rooms");
        if (!rooms.has(userId)) {
            return false;
        }
        JsonObject room = rooms.getAsJsonObject(userId);
        return !(room.has("closed") && room.get("closed").getAsBoolean());
    }

    static Reply homepage(GameRequest request, GameServer server) {
        String userId = request.bodyString("user_id");
        JsonObject p = person(server, userId);
        if (p == null) {
            return Reply.error(ERR, "用户不存在");
        }
        int pageNo = request.bodyInt("page_no", 1);
        int pageSize = request.bodyInt("page_size", 12);
        String scope = request.bodyString("scope");
        JsonObject result = new JsonObject();
        if (scope.equals("video") || scope.equals("fans")) {
            JsonArray all = scope.equals("video") ? p.getAsJsonArray("videos") : p.getAsJsonArray("fans");
            result.add("list", page(all == null ? new JsonArray() : all, pageNo, pageSize));
            return Reply.ok(result);
        }
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                result.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        result.addProperty("user_id", Integer.parseInt(userId));
        result.addProperty("isFollow", contains(follows(server, request.userToken()), userId) ? 1 : 0);
        result.addProperty("isLive", isLive(server, userId) ? 1 : 0);
        result.addProperty("count", p.has("videos") ? p.getAsJsonArray("videos").size() : 0);
        result.add("guardList", guards(server, request.userToken(), userId));
        return Reply.ok(result);
    }

    /** The caller's guards of that host as the guard orders keep them (ShopArea's wallet), as GuardList. */
    static JsonArray guards(GameServer server, String token, String hostId) {
        JsonArray list = new JsonArray();
        JsonObject wallets = server.store("wallets");
        if (!wallets.has(token)) {
            return list;
        }
        for (JsonElement g : wallets.getAsJsonObject(token).getAsJsonArray("guards")) {
            JsonObject owned = g.getAsJsonObject();
            if (StartArea.text(owned, "player_id").equals(hostId)) {
                JsonObject guard = new JsonObject();
                guard.addProperty("guardt_type", StartArea.text(owned, "guard_type"));
                guard.addProperty("player_id", StartArea.number(owned, "player_id"));
                guard.addProperty("user_id", StartArea.number(owned, "user_id"));
                guard.addProperty("expiration_time", StartArea.text(owned, "expiration_time"));
                list.add(guard);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ my videos

    static JsonArray videosOf(GameServer server, String userId) {
        return StartArea.array(server.section("my_videos"), userId);
    }

    static Reply myVideos(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        if (user == null) {
            return Reply.error(ERR, "请先登录");
        }
        JsonObject result = new JsonObject();
        result.add("list", page(videosOf(server, StartArea.text(user, "user_id")),
                request.bodyInt("pageNo", 1), request.bodyInt("pageSize", 12)));
        return Reply.ok(result);
    }

    static Reply deleteVideo(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        if (user == null) {
            return Reply.error(ERR, "请先登录");
        }
        JsonArray videos = videosOf(server, StartArea.text(user, "user_id"));
        for (int i = 0; i < videos.size(); i++) {
            if (StartArea.text(videos.get(i).getAsJsonObject(), "id").equals(request.bodyString("id"))) {
                videos.remove(i);
                return Reply.done();
            }
        }
        return Reply.error(ERR, "视频不存在");
    }

    static Reply uploadVideo(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        if (user == null) {
            return Reply.error(ERR, "请先登录");
        }
        if (request.bodyString("url").isEmpty() || request.bodyString("title").isEmpty()) {
            return Reply.error(ERR, "视频信息不完整");
        }
        JsonObject video = new JsonObject();
        video.addProperty("id", String.valueOf(700 + server.nextNumber()));
        video.addProperty("title", request.bodyString("title"));
        video.addProperty("image", request.bodyString("image"));
        video.addProperty("url", request.bodyString("url"));
        video.addProperty("game_id", request.bodyString("game_id"));
        video.addProperty("click_count", "0");
        video.addProperty("user_id", StartArea.text(user, "user_id"));
        video.addProperty("user_nick", StartArea.text(user, "user_name"));
        video.addProperty("scren_type", "X");
        video.addProperty("status", "1");
        JsonArray videos = videosOf(server, StartArea.text(user, "user_id"));
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(video);
        newestFirst.addAll(videos);
        while (videos.size() > 0) {
            videos.remove(0);
        }
        videos.addAll(newestFirst);
        return Reply.done();
    }

    // ------------------------------------------------------------------ phone binding

    static boolean isMobile(String phone) {
        return phone.matches("1\\d{10}");
    }

    static Reply bindPhone(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        String phone = request.bodyString("user_phone").trim();
        String code = request.bodyString("actcode").trim();
        if (user == null) {
            return Reply.error(ERR, "请先登录");
        }
        if (!isMobile(phone)) {
            return Reply.error(ERR, "手机号码格式不正确");
        }
        JsonObject codes = server.store("actcodes");
        if (!codes.has(phone) || !codes.get(phone).getAsString().equals(code)) {
            return Reply.error(ERR, "验证码错误");
        }
        codes.remove(phone);
        user.addProperty("user_phone", phone);
        return Reply.ok(new JsonPrimitive(phone));
    }

    // ------------------------------------------------------------------ game accounts

    static JsonArray accountsOf(GameServer server, String token) {
        return StartArea.array(server.section("game_accounts"), token);
    }

    static Reply bindGameAccount(GameRequest request, GameServer server) {
        if (server.currentUser(request) == null) {
            return Reply.error(ERR, "请先登录");
        }
        if (request.bodyString("user_game_nick").trim().isEmpty()) {
            return Reply.error(ERR, "请填写昵称");
        }
        JsonObject init = server.data("user_game_relevance_init").getAsJsonObject();
        String id = String.valueOf(800 + server.nextNumber());
        JsonObject account = new JsonObject();
        account.addProperty("id", id);
        account.addProperty("game_relevance_id", id);
        account.addProperty("game_id", request.bodyString("game_id"));
        account.addProperty("image", "http://img.prod.example/game/" + StartArea.text(init, "game_id") + ".png");
        account.addProperty("user_game_nick", request.bodyString("user_game_nick").trim());
        account.addProperty("grade", request.bodyString("grade"));
        account.addProperty("region", request.bodyString("region"));
        accountsOf(server, request.userToken()).add(account);
        return Reply.ok(account.deepCopy());
    }

    static Reply editGameAccount(GameRequest request, GameServer server) {
        if (server.currentUser(request) == null) {
            return Reply.error(ERR, "请先登录");
        }
        JsonArray accounts = accountsOf(server, request.userToken());
        for (int i = 0; i < accounts.size(); i++) {
            JsonObject account = accounts.get(i).getAsJsonObject();
            if (!StartArea.text(account, "id").equals(request.bodyString("id"))) {
                continue;
            }
            if (request.bodyString("type").equals("DELETE")) {
                accounts.remove(i);
                return Reply.done();
            }
            if (request.bodyString("user_game_nick").trim().isEmpty()) {
                return Reply.error(ERR, "请填写昵称");
            }
            for (String key : new String[]{"user_game_nick", "grade", "region"}) {
                account.addProperty(key, request.bodyString(key).trim());
            }
            return Reply.done();
        }
        return Reply.error(ERR, "账号不存在");
    }

    static Reply gameAccounts(GameRequest request, GameServer server) {
        if (server.currentUser(request) == null) {
            return Reply.error(ERR, "请先登录");
        }
        return Reply.ok(accountsOf(server, request.userToken()).deepCopy());
    }
}
