// Part of the game-server stand-in (stands in for the game's API server, see GameServer):
// the messages of the start (splash, guest account, main screen, recommend feed, entering a room)
// and the payment paths of their own.
package com.draledex.gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * login_visit makes a new guest (kept in users()); user_details_enhance answers the caller's own
 * user; stat_user_online hands out and keeps an online sign; submit_fight_result_remind answers
 * the caller's unsubmitted results (store "unsubmitted_results", token -> array); index_page_enhance
 * pages its lists by page_no/page_size; room_enter answers the room of room_user_id from the
 * "rooms" section, or -53 (closed or unknown), -901 (ticket needed, result_json = ticket id, until
 * store "tickets" holds "token/ticket_id"), -902 (password needed) and -4 (wrong password).
 * base_game and base_gift_list answer their data-file entries; version_check too, a relative
 * download_url made absolute on this server. actcode sends an SMS code to user_phone (kept in
 * store "actcodes", phone -> code, where the phone's owner reads it); login signs in by
 * account_type: "1" phone + the code last sent to it (else -1 验证码错误), "7" China Mobile
 * one-click (uniqueId), "3"/"4"/"5" WeChat/Weibo/QQ (account, userNick, userIcon); a known
 * phone or account gets its user, another a new registered one (kept in users() and in store
 * "accounts", type:account -> token). The "files" section's paths answer their text as a file
 * (the update packages version_check names). room_enter and gameapi/mmpay/callback are registered by
 * WatchArea and ShopArea, which answer through roomEnter and paymentOrder; ShopArea also credits a
 * paid Ping++ charge (gameapi/payment/notice).
 */
public class StartArea implements GameArea {

    static final String[] PAYMENT_PATHS = {
            "gameapi/payment/create_order", "gameapi/payment/create",
            "gameapi/mmpay/create"
    };

    @Override
    public void register(GameServer server) {
        server.on("login_visit", StartArea::loginVisit);
        server.on("user_details_enhance", StartArea::userDetails);
        server.on("stat_user_online", StartArea::statUserOnline);
        server.on("submit_fight_result_remind", StartArea::fightResultRemind);
        server.on("index_page_enhance", StartArea::indexPage);
        server.on("version_check", StartArea::versionCheck);
        server.on("actcode", StartArea::actcode);
        server.on("login", StartArea::login);
        for (Map.Entry<String, JsonElement> file : server.section("files").entrySet()) {
            final byte[] bytes = file.getValue().getAsString().getBytes(StandardCharsets.UTF_8);
            server.on(file.getKey(), (request, srv) -> Reply.file(bytes));
        }
        for (String path : PAYMENT_PATHS) {
            server.on(path, StartArea::paymentOrder);
        }
    }

    static Reply loginVisit(GameRequest request, GameServer server) {
        JsonObject guest = server.data("login_visit").getAsJsonObject().deepCopy();
        int n = server.nextNumber();
        guest.addProperty("user_id", String.valueOf(90000 + n));
        guest.addProperty("user_token", "guest-token-" + n);
        guest.addProperty("cloud_user_id", "guest" + (90000 + n));
        guest.addProperty("user_name", text(guest, "user_name") + n);
        server.addUser(text(guest, "user_token"), guest);
        return Reply.ok(guest.deepCopy());
    }

    /** The caller's user (MyUserInfo fields) in the UserInfoModel shape of the entry. */
    static Reply userDetails(GameRequest request, GameServer server) {
        JsonObject details = server.data("user_details_enhance").getAsJsonObject().deepCopy();
        JsonObject user = server.currentUser(request);
        if (user != null) {
            details.addProperty("user_id", text(user, "user_id"));
            details.addProperty("cloud_user_id", text(user, "cloud_user_id"));
            details.addProperty("user_nick", text(user, "user_name"));
            details.addProperty("user_icon", text(user, "user_head_path"));
            details.addProperty("user_log", text(user, "user_signature"));
            details.addProperty("user_sex", text(user, "user_sex"));
            details.addProperty("user_hometown", text(user, "user_hometown"));
            details.addProperty("chat_room_jurisdiction", text(user, "chat_room_jurisdiction"));
            details.addProperty("fight_live_status", text(user, "fight_live_status"));
            details.addProperty("on_line_status", text(user, "on_line_status"));
            details.addProperty("able_show", number(user, "able_show"));
            details.addProperty("app_frame_id", number(user, "app_frame_id"));
            details.addProperty("level_viewer", number(user, "level_viewer"));
            details.addProperty("level_player", number(user, "level_player"));
            if (user.has("activ_list")) {
                details.add("activ_list", user.get("activ_list").deepCopy());
            }
            if (user.has("fight_list")) {
                details.add("fight_list", user.get("fight_list").deepCopy());
            }
        }
        return Reply.ok(details);
    }

    /** The entry, each relative download_url pointing at a file of this server. */
    static Reply versionCheck(GameRequest request, GameServer server) {
        JsonObject version = server.data("version_check").getAsJsonObject().deepCopy();
        absoluteUrl(version, server);
        if (version.has("versions")) {
            for (JsonElement item : version.getAsJsonArray("versions")) {
                absoluteUrl(item.getAsJsonObject(), server);
            }
        }
        return Reply.ok(version);
    }

    private static void absoluteUrl(JsonObject object, GameServer server) {
        String url = text(object, "download_url");
        if (!url.isEmpty() && !url.contains("://")) {
            object.addProperty("download_url", server.baseUrl() + "/" + url);
        }
    }

    static Reply actcode(GameRequest request, GameServer server) {
        String phone = request.bodyString("user_phone").trim();
        if (phone.isEmpty()) {
            return Reply.error("-1", "请输入手机号");
        }
        String code = String.valueOf(1000 + server.nextNumber() % 9000);
        server.store("actcodes").addProperty(phone, code);
        return Reply.ok("success");
    }

    static Reply login(GameRequest request, GameServer server) {
        String type = request.bodyString("account_type");
        String account;
        String phone = "";
        if (type.equals("1")) {
            phone = request.bodyString("user_phone").trim();
            JsonObject codes = server.store("actcodes");
            String code = request.bodyString("actcode").trim();
            if (code.isEmpty() || !codes.has(phone) || !codes.get(phone).getAsString().equals(code)) {
                return Reply.error("-1", "验证码错误");
            }
            codes.remove(phone);
            account = phone;
        } else if (type.equals("7")) {
            account = request.bodyString("uniqueId");
        } else {
            account = request.bodyString("account");
        }
        if (account.isEmpty()) {
            return Reply.error("-1", "登陆失败");
        }
        JsonObject accounts = server.store("accounts");
        String key = type + ":" + account;
        JsonObject user = accounts.has(key) ? server.users().get(accounts.get(key).getAsString()) : null;
        if (user == null && !phone.isEmpty()) {
            for (JsonObject known : server.users().values()) {
                if (phone.equals(text(known, "user_phone"))) {
                    user = known;
                }
            }
        }
        if (user == null) {
            user = server.data("login_visit").getAsJsonObject().deepCopy();
            int n = server.nextNumber();
            user.addProperty("user_id", String.valueOf(30000 + n));
            user.addProperty("user_token", "user-token-" + (30000 + n));
            user.addProperty("cloud_user_id", "u" + (30000 + n));
            user.addProperty("user_sign", "im-sig-" + (30000 + n));
            user.addProperty("is_register", "1");
            user.addProperty("user_phone", phone);
            String nick = request.bodyString("userNick");
            user.addProperty("user_name", nick.isEmpty() ? "玩家" + (30000 + n) : nick);
            String icon = request.bodyString("userIcon");
            if (!icon.isEmpty()) {
                user.addProperty("user_head_path", icon);
            }
            server.addUser(text(user, "user_token"), user);
        }
        accounts.addProperty(key, text(user, "user_token"));
        return Reply.ok(user.deepCopy());
    }

    static Reply statUserOnline(GameRequest request, GameServer server) {
        JsonObject online = server.store("online");
        String sign = request.bodyString("sign");
        if (sign.isEmpty() || !online.has(sign)) {
            sign = "online-" + server.nextNumber();
            JsonObject session = new JsonObject();
            session.addProperty("user_token", request.userToken());
            session.addProperty("count", 0);
            online.add(sign, session);
        }
        JsonObject session = online.getAsJsonObject(sign);
        session.addProperty("count", session.get("count").getAsInt() + 1);
        session.addProperty("last", request.time());
        JsonObject result = new JsonObject();
        result.addProperty("result", "1");
        result.addProperty("message", "");
        result.addProperty("sign", sign);
        return Reply.ok(result);
    }

    static Reply fightResultRemind(GameRequest request, GameServer server) {
        JsonObject unsubmitted = server.store("unsubmitted_results");
        if (unsubmitted.has(request.userToken())) {
            return Reply.ok(unsubmitted.get(request.userToken()).deepCopy());
        }
        return Reply.ok(server.data("submit_fight_result_remind").deepCopy());
    }

    /** Each section's list is cut to page page_no of page_size items. */
    static Reply indexPage(GameRequest request, GameServer server) {
        JsonObject page = server.data("index_page_enhance").getAsJsonObject().deepCopy();
        for (Map.Entry<String, JsonElement> section : page.entrySet()) {
            if (!section.getValue().isJsonObject()) {
                continue;
            }
            JsonObject type = section.getValue().getAsJsonObject();
            JsonArray all = type.has("list") ? type.getAsJsonArray("list") : new JsonArray();
            type.add("list", CenterArea.page(all, request.bodyInt("page_no", 1), request.bodyInt("page_size", 12)));
            type.addProperty("count", String.valueOf(all.size()));
        }
        return Reply.ok(page);
    }

    static Reply roomEnter(GameRequest request, GameServer server) {
        String roomUserId = request.bodyString("room_user_id");
        JsonObject rooms = server.section("rooms");
        if (!rooms.has(roomUserId)) {
            return Reply.error("-53", "房间已关闭");
        }
        JsonObject room = rooms.getAsJsonObject(roomUserId);
        if (room.has("closed") && room.get("closed").getAsBoolean()) {
            return Reply.error("-53", "房间已关闭");
        }
        String ticketId = text(room, "ticket_id");
        if (!ticketId.isEmpty() && !server.store("tickets").has(request.userToken() + "/" + ticketId)) {
            return Reply.error("-901", "该直播间需要门票", new JsonPrimitive(ticketId));
        }
        String password = text(room, "password");
        if (!password.isEmpty()) {
            String given = request.bodyString("password");
            if (given.isEmpty()) {
                return Reply.error("-902", "该直播间需要密码");
            }
            if (!given.equals(password)) {
                return Reply.error("-4", "密码错误");
            }
        }
        return Reply.ok(room.getAsJsonObject("room").deepCopy());
    }

    /**
     * The payment paths: the order is kept (store "payment_orders", by order number) and the
     * path's entry answered, with the request as reqBody. A Ping++ charge (gameapi/payment/*) is
     * made from what the request buys (ShopArea.pingppGoods): amount in fen, channel the request's
     * type (create) or payType (create_order); errorCode -1 when the catalog sells no such thing.
     * An MM order (gameapi/mmpay/create) gets the paycode "monthly-" + sell_id for a membership
     * (type member, a monthly product), type + "-" + sell_id otherwise.
     */
    static Reply paymentOrder(GameRequest request, GameServer server) {
        JsonObject entry = server.entry(request.path());
        if (entry == null || !entry.has("body")) {
            return Reply.status(404);
        }
        JsonObject body = entry.getAsJsonObject("body").deepCopy();
        body.addProperty("reqBody", request.rawBody());
        boolean pingpp = request.path().startsWith("gameapi/payment/");
        JsonObject[] goods = pingpp ? ShopArea.pingppGoods(request.path(), request.body(), server) : null;
        if (pingpp && goods == null) {
            body.addProperty("errorCode", "-1");
            body.addProperty("errorDesc", "商品不存在");
            body.remove("respBody");
            return Reply.body(body);
        }
        String orderNo = "order-" + server.nextNumber();
        JsonObject order = new JsonObject();
        order.addProperty("path", request.path());
        order.addProperty("user_token", request.userToken());
        order.add("request", request.body().deepCopy());
        server.store("payment_orders").add(orderNo, order);
        if (body.has("respBody") && body.get("respBody").isJsonObject()) {
            JsonObject resp = body.getAsJsonObject("respBody");
            for (String key : new String[]{"order_no", "mmpay_order_id"}) {
                if (resp.has(key)) {
                    resp.addProperty(key, orderNo);
                }
            }
            if (pingpp) {
                resp.addProperty("amount", ShopArea.pingppAmount(goods, request.body()));
                resp.addProperty("channel", request.bodyString(request.path().endsWith("create") ? "type" : "payType"));
            } else if (request.path().equals("gameapi/mmpay/create")) {
                String type = request.bodyString("type");
                resp.addProperty("mmpay_code", (type.equals("member") ? "monthly" : type) + "-" + request.bodyString("sell_id"));
            }
        }
        return Reply.body(body);
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static int number(JsonObject object, String key) {
        try {
            return Integer.parseInt(text(object, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The array under key, added empty when the holder has none yet. */
    static JsonArray array(JsonObject holder, String key) {
        if (!holder.has(key)) {
            holder.add(key, new JsonArray());
        }
        return holder.getAsJsonArray(key);
    }
}
