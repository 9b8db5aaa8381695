// Part of the game-server stand-in (stands in for the game's API server, see GameServer):
// tournaments, waiting rooms, results and my competitions.
package com.draledex.gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Registers this area's message handlers; messages without logic answer their entries in
 * match-data.json (activ_create_init, activ_award_list). get_upload_sign is StreamArea's.
 *
 * Tournaments live in the section "activs" (by activ_id: header, "ob" = the judge's user_id,
 * "players", "fights" with both sides' rivals, leaders, members, reported results and the judge's
 * decision). Chat rooms (waiting rooms) live in "chat_rooms", keyed by the owner's user_id: the
 * ChatRoomModel fields, "info" = the seats (ChateSeatInfo; made from "seats", "narrate" and
 * "buy_narrate_user_id" on first use), "expense_count" = the seat fee, "lives" = the live rooms
 * showing it (live_list). Narrators to buy are in "narrators" (their cards in "hosts"). What a
 * request changes is kept there, and the room's IM group hears it as the service pushes it: a group
 * system message {"action":"chat_room","type":"info","info":...} after each seat change, and one-to-one
 * commands from the service account (SERVICE_ID) to the user concerned (kick, link, fight_result)
 * when that user is the one signed in to the IM relay here. Seat fees and narrators are paid with
 * the coins (刀币) of the wallet vcoin_balance answers (ShopArea's).
 *
 * Error codes: -5106 seat fee needed (result_json = [balance, fee]), "default" narrator list for a
 * user without a seat, -1 for refused requests (unknown room, seat or result, not the judge, a
 * result already decided, missing fields, a tournament name already taken, too few coins).
 */
public class MatchArea implements GameArea {

    /** The IM account the service sends its one-to-one commands from (GroupChatManager2 reads it). */
    public static final String SERVICE_ID = "140002303410000001";
    static final String[] SEATS = {"A1", "A2", "A3", "A4", "A5", "B1", "B2", "B3", "B4", "B5"};
    static final long COMMAND_LIFE_MS = 10 * 60 * 1000L;

    @Override
    public void register(GameServer server) {
        server.loadData("com/draledex/gameserver/match-data.json");
        server.on("activ_create_various", MatchArea::createActiv);
        server.on("user_activ_list", MatchArea::userActivList);
        server.on("activ_user_fight_list", MatchArea::userFightList);
        server.on("activ_user_detail_list", MatchArea::userDetailList);
        server.on("activ_fight_result_detail", MatchArea::fightResultDetail);
        server.on("submit_fight_result", MatchArea::submitFightResult);
        server.on("decide_fight_result", MatchArea::decideFightResult);
        server.on("activ_result_report", MatchArea::resultReport);
        server.on("ob_abolish_activ", MatchArea::abolishActiv);
        server.on("chat_room_enter", MatchArea::chatRoomEnter);
        server.on("chat_room_open", MatchArea::chatRoomOpen);
        server.on("chat_room_hold", MatchArea::chatRoomHold);
        server.on("chat_room_quit", MatchArea::chatRoomQuit);
        server.on("chat_room_kick", MatchArea::chatRoomKick);
        server.on("chat_room_out", MatchArea::chatRoomOut);
        server.on("chat_room_close", MatchArea::chatRoomClose);
        server.on("chat_room_random", MatchArea::chatRoomRandom);
        server.on("chat_room_kick_narrate", MatchArea::kickNarrate);
        server.on("activ_rule", MatchArea::activRule);
        server.on("activ_begin_next", MatchArea::beginNext);
        server.on("activ_copy_link", MatchArea::copyLink);
        server.on("activ_empty_link", MatchArea::emptyLink);
        server.on("activ_ob_fight_list", MatchArea::obFightList);
        server.on("activ_ob_swithover_fight", MatchArea::switchFight);
        server.on("narrate_list", MatchArea::narrateList);
        server.on("narrate_order", MatchArea::narrateOrder);
        server.on("live_list", MatchArea::liveList);
    }

    // ------------------------------------------------------------------ tournaments

    /** A new tournament judged (OB) by its creator, who may then open a chat room. */
    static Reply createActiv(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        if (user == null) {
            return Reply.error("-1", "请先登录");
        }
        for (String key : new String[]{"activ_name", "region", "team_count", "contact", "card_count"}) {
            if (request.bodyString(key).trim().isEmpty()) {
                return Reply.error("-1", "赛事信息不完整");
            }
        }
        int cards = request.bodyInt("card_count", -1);
        if (cards <= 0) {
            return Reply.error("-1", "赛事奖励不正确");
        }
        for (Map.Entry<String, JsonElement> e : server.section("activs").entrySet()) {
            if (request.bodyString("activ_name").equals(text(e.getValue().getAsJsonObject(), "activ_name"))) {
                return Reply.error("-1", "赛事名称已存在");
            }
        }
        String id = String.valueOf(7100 + server.nextNumber());
        JsonObject activ = new JsonObject();
        activ.addProperty("activ_id", id);
        activ.addProperty("activ_name", request.bodyString("activ_name"));
        activ.addProperty("activ_status", "APPLY");
        String start = request.bodyString("fight_start_time");
        try {
            start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA)
                    .format(new java.util.Date(Long.parseLong(start)));
        } catch (NumberFormatException notTime) {
            // a real-time match starts when its players are ready: no start time
        }
        activ.addProperty("start_time", start);
        activ.addProperty("card_count", request.bodyString("card_count"));
        activ.addProperty("expense_count", request.bodyString("expense_count"));
        activ.addProperty("activ_url", "http://web.prod.example/gameweb/activ/detail?activ_id=" + id);
        activ.addProperty("activ_image", request.bodyString("image"));
        activ.addProperty("activ_type", request.bodyString("activ_type"));
        activ.addProperty("region", request.bodyString("region"));
        activ.addProperty("ob", text(user, "user_id"));
        activ.add("request", request.body().deepCopy());
        activ.add("players", new JsonArray());
        activ.add("fights", new JsonArray());
        server.section("activs").add(id, activ);
        user.addProperty("chat_room_jurisdiction", "1");
        return Reply.ok("success");
    }

    /** My tournaments: type GENERAL those I play in, OB those I judge; paged by page_no/page_size. */
    static Reply userActivList(GameRequest request, GameServer server) {
        String me = userId(request, server);
        String type = request.bodyString("type");
        JsonArray all = new JsonArray();
        for (Map.Entry<String, JsonElement> e : server.section("activs").entrySet()) {
            JsonObject activ = e.getValue().getAsJsonObject();
            boolean mine = "OB".equals(type) ? me.equals(text(activ, "ob")) : contains(activ.getAsJsonArray("players"), me);
            if (!mine) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String key : new String[]{"activ_id", "activ_name", "activ_status", "start_time", "activ_url", "region"}) {
                row.addProperty(key, text(activ, key));
            }
            row.addProperty("type", type);
            all.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("list", CenterArea.page(all, request.bodyInt("page_no", 1), request.bodyInt("page_size", 12)));
        return Reply.ok(result);
    }

    /**
     * A tournament's fights as the caller sees them: position OB (the judge), TEAM_LEADER (leads a
     * side) or MEMBER; result_id is set where the caller has something to do (a leader whose side has
     * not reported, the judge once a side has reported), until the judge decides.
     */
    static Reply userFightList(GameRequest request, GameServer server) {
        JsonObject activ = activ(server, request.bodyString("activ_id"));
        if (activ == null) {
            return Reply.error("-1", "赛事不存在");
        }
        String me = userId(request, server);
        boolean judge = me.equals(text(activ, "ob"));
        JsonObject result = new JsonObject();
        for (String key : new String[]{"activ_id", "activ_name", "activ_status", "start_time", "activ_url", "region", "activ_image"}) {
            result.addProperty(key, text(activ, key));
        }
        JsonArray list = new JsonArray();
        for (JsonElement f : activ.getAsJsonArray("fights")) {
            JsonObject fight = f.getAsJsonObject();
            String side = sideOf(fight, me);
            JsonObject row = new JsonObject();
            for (String key : new String[]{"team_name_A", "team_name_B", "fight_id", "rival_id_A", "rival_id_B", "cycle"}) {
                row.addProperty(key, text(fight, key));
            }
            row.addProperty("rival_score_A", number(fight, "rival_score_A"));
            row.addProperty("rival_score_B", number(fight, "rival_score_B"));
            row.addProperty("activ_id", text(activ, "activ_id"));
            row.addProperty("user_rival_id", side == null ? "" : text(fight, "rival_id_" + side));
            boolean decided = !text(fight, "decision").isEmpty();
            String resultId = "";
            if (judge) {
                row.addProperty("position", "OB");
                if (!decided && (!text(fight, "result_A").isEmpty() || !text(fight, "result_B").isEmpty())) {
                    resultId = text(fight, "result_id");
                }
            } else if (side != null && me.equals(text(fight.getAsJsonObject("leaders"), text(fight, "rival_id_" + side)))) {
                row.addProperty("position", "TEAM_LEADER");
                if (!decided && text(fight, "result_" + side).isEmpty()) {
                    resultId = text(fight, "result_id");
                }
            } else {
                row.addProperty("position", "MEMBER");
            }
            row.addProperty("result_id", resultId);
            list.add(row);
        }
        result.add("list", list);
        return Reply.ok(result);
    }

    /** Both sides' players of a fight; a fight of another area's (StreamArea's) is theirs to answer. */
    static Reply userDetailList(GameRequest request, GameServer server) {
        JsonObject fight = fight(server, "fight_id", request.bodyString("fight_id"));
        if (fight == null) {
            return StreamArea.userDetailList(request, server);
        }
        JsonObject result = new JsonObject();
        result.addProperty("team_name_A", text(fight, "team_name_A"));
        result.addProperty("team_name_B", text(fight, "team_name_B"));
        JsonObject members = fight.getAsJsonObject("members");
        for (String side : new String[]{"A", "B"}) {
            JsonElement list = members == null ? null : members.get(text(fight, "rival_id_" + side));
            result.add("detail_list_" + side, list == null ? new JsonArray() : list.deepCopy());
        }
        return Reply.ok(result);
    }

    static Reply fightResultDetail(GameRequest request, GameServer server) {
        JsonObject fight = fight(server, "fight_id", request.bodyString("fight_id"));
        if (fight == null) {
            return Reply.error("-1", "比赛不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", text(fight, "result_id"));
        for (String key : new String[]{"fight_id", "team_name_A", "team_name_B", "rival_id_A", "rival_id_B",
                "result_A", "result_B", "image_A", "image_B"}) {
            result.addProperty(key, text(fight, key));
        }
        return Reply.ok(result);
    }

    /** A side's report (result SUCCESS / DEFEATED / DISABLED and a screenshot), by its rival_id. */
    static Reply submitFightResult(GameRequest request, GameServer server) {
        String rivalId = request.bodyString("rival_id");
        JsonObject fight = fight(server, "rival_id_A", rivalId);
        String side = "A";
        if (fight == null) {
            fight = fight(server, "rival_id_B", rivalId);
            side = "B";
        }
        String result = request.bodyString("result");
        if (fight == null || !(result.equals("SUCCESS") || result.equals("DEFEATED") || result.equals("DISABLED"))) {
            return Reply.error("-1", "比赛结果不正确");
        }
        if (!text(fight, "decision").isEmpty()) {
            return Reply.error("-1", "比赛结果已确认");
        }
        fight.addProperty("result_" + side, result);
        fight.addProperty("image_" + side, request.bodyString("image"));
        JsonObject unsubmitted = server.store("unsubmitted_results");
        if (unsubmitted.has(request.userToken()) && unsubmitted.get(request.userToken()).isJsonArray()) {
            JsonArray left = new JsonArray();
            for (JsonElement e : unsubmitted.getAsJsonArray(request.userToken())) {
                if (!text(e.getAsJsonObject(), "fight_id").equals(text(fight, "fight_id"))) {
                    left.add(e);
                }
            }
            unsubmitted.add(request.userToken(), left);
        }
        return Reply.ok("success");
    }

    /** The judge's decision (SUCCESS_A, SUCCESS_B or DISABLED) on a result id; it sets the score. */
    static Reply decideFightResult(GameRequest request, GameServer server) {
        JsonObject fight = fight(server, "result_id", request.bodyString("id"));
        String decision = request.bodyString("result");
        if (fight == null || !(decision.equals("SUCCESS_A") || decision.equals("SUCCESS_B") || decision.equals("DISABLED"))) {
            return Reply.error("-1", "比赛结果不存在");
        }
        if (!userId(request, server).equals(text(activOfFight(server, fight), "ob"))) {
            return Reply.error("-1", "只有裁判可以确认结果");
        }
        if (!text(fight, "decision").isEmpty()) {
            return Reply.error("-1", "比赛结果已确认");
        }
        fight.addProperty("decision", decision);
        fight.addProperty("rival_score_A", decision.equals("SUCCESS_A") ? 1 : 0);
        fight.addProperty("rival_score_B", decision.equals("SUCCESS_B") ? 1 : 0);
        return Reply.ok("success");
    }

    /** An objection to a fight's result, kept in store "objections" (fight_id -> tokens). */
    static Reply resultReport(GameRequest request, GameServer server) {
        String fightId = request.bodyString("fight_id");
        if (fight(server, "fight_id", fightId) == null) {
            return Reply.error("-1", "比赛不存在");
        }
        StartArea.array(server.store("objections"), fightId).add(request.userToken());
        return Reply.ok("success");
    }

    static Reply abolishActiv(GameRequest request, GameServer server) {
        JsonObject activ = activ(server, request.bodyString("activ_id"));
        if (activ == null) {
            return Reply.error("-1", "赛事不存在");
        }
        if (!userId(request, server).equals(text(activ, "ob"))) {
            return Reply.error("-1", "只有裁判可以取消比赛");
        }
        activ.addProperty("activ_status", "ABOLISH");
        return Reply.ok("success");
    }

    // ------------------------------------------------------------------ chat rooms

    static Reply chatRoomEnter(GameRequest request, GameServer server) {
        JsonObject room = room(server, request.bodyString("chat_room_user_id"));
        if (room == null) {
            return Reply.error("-1", "聊天室不存在");
        }
        int online = number(room, "online_count") + 1;
        room.addProperty("online_count", String.valueOf(online));
        room.getAsJsonObject("info").addProperty("online_count", String.valueOf(online));
        return Reply.ok(roomModel(room));
    }

    /** The caller's own room (a judge with chat_room_jurisdiction "1"), made on first open. */
    static Reply chatRoomOpen(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        if (user == null || !"1".equals(text(user, "chat_room_jurisdiction"))) {
            return Reply.error("-1", "您还没有开通聊天室");
        }
        String me = text(user, "user_id");
        JsonObject rooms = server.section("chat_rooms");
        if (!rooms.has(me)) {
            JsonObject room = new JsonObject();
            room.addProperty("title", text(user, "user_name") + "的聊天室");
            rooms.add(me, room);
        }
        return Reply.ok(roomModel(room(server, me)));
    }

    /**
     * Takes seat team+index for the caller, showing the game account game_relevance_id when given
     * (CenterArea's accounts; -1 if not the caller's): "fail" when it is taken; -5106 [balance, fee]
     * while a room with a fee is not paid (expense_count below the fee or more than the balance).
     */
    static Reply chatRoomHold(GameRequest request, GameServer server) {
        JsonObject room = room(server, request.bodyString("chat_room_user_id"));
        String seat = request.bodyString("team") + request.bodyString("index");
        if (room == null || !isSeat(seat)) {
            return Reply.error("-1", "座位不存在");
        }
        JsonObject user = server.currentUser(request);
        if (user == null) {
            return Reply.error("-1", "请先登录");
        }
        JsonObject info = room.getAsJsonObject("info");
        if (seatOf(info, text(user, "user_id")) != null) {
            return Reply.error("-1", "需下车才能更换位置");
        }
        if (occupied(info, seat)) {
            return Reply.ok("fail");
        }
        int fee = number(room, "expense_count");
        if (fee > 0) {
            int balance = balance(request, server);
            if (request.bodyInt("expense_count", 0) < fee || balance < fee) {
                JsonArray prices = new JsonArray();
                prices.add(String.valueOf(balance));
                prices.add(String.valueOf(fee));
                return Reply.error("-5106", "本场比赛需要支付报名费", prices);
            }
            pay(request, server, fee, "报名费");
        }
        JsonObject taken = seatUser(user, room);
        String relevanceId = request.bodyString("game_relevance_id");
        if (!relevanceId.isEmpty()) {
            JsonObject account = null;
            for (JsonElement a : CenterArea.accountsOf(server, request.userToken())) {
                if (relevanceId.equals(text(a.getAsJsonObject(), "id"))) {
                    account = a.getAsJsonObject();
                }
            }
            if (account == null) {
                return Reply.error("-1", "游戏账号不存在");
            }
            taken.addProperty("user_game_nick", text(account, "user_game_nick"));
            taken.addProperty("grade", text(account, "grade"));
        }
        info.add(seat, taken);
        changed(room);
        return Reply.ok("success");
    }

    static Reply chatRoomQuit(GameRequest request, GameServer server) {
        JsonObject room = room(server, request.bodyString("chat_room_user_id"));
        if (room == null) {
            return Reply.error("-1", "聊天室不存在");
        }
        String seat = seatOf(room.getAsJsonObject("info"), userId(request, server));
        if (seat == null) {
            return Reply.ok("fail");
        }
        room.getAsJsonObject("info").add(seat, JsonNull.INSTANCE);
        changed(room);
        return Reply.ok("success");
    }

    /** The owner frees seat team+index; its player gets the service's kick command. */
    static Reply chatRoomKick(GameRequest request, GameServer server) {
        JsonObject room = room(server, request.bodyString("chat_room_user_id"));
        if (room == null || !userId(request, server).equals(text(room, "user_id"))) {
            return Reply.error("-1", "只有房主可以踢人");
        }
        String seat = request.bodyString("team") + request.bodyString("index");
        JsonObject info = room.getAsJsonObject("info");
        if (!occupied(info, seat)) {
            return Reply.ok("fail");
        }
        String cloudId = text(info.getAsJsonObject(seat), "cloud_user_id");
        info.add(seat, JsonNull.INSTANCE);
        changed(room);
        JsonObject kick = command("chat_room", "kick");
        kick.addProperty("text", "您已被房主请出座位");
        sendToUser(cloudId, kick);
        return Reply.ok("success");
    }

    /** Leaving the room frees the caller's seat. */
    static Reply chatRoomOut(GameRequest request, GameServer server) {
        JsonObject room = room(server, request.bodyString("chat_room_user_id"));
        if (room == null) {
            return Reply.error("-1", "聊天室不存在");
        }
        JsonObject info = room.getAsJsonObject("info");
        String seat = seatOf(info, userId(request, server));
        int online = Math.max(0, number(room, "online_count") - 1);
        room.addProperty("online_count", String.valueOf(online));
        info.addProperty("online_count", String.valueOf(online));
        if (seat != null) {
            info.add(seat, JsonNull.INSTANCE);
            changed(room);
        }
        return Reply.ok("success");
    }

    /** The owner closes the caller's room: the group hears "close". */
    static Reply chatRoomClose(GameRequest request, GameServer server) {
        JsonObject room = room(server, userId(request, server));
        if (room == null) {
            return Reply.error("-1", "聊天室不存在");
        }
        room.addProperty("closed", true);
        JsonObject close = command("chat_room", "close");
        close.addProperty("text", "房主已关闭房间");
        toGroup(room, close);
        return Reply.ok("success");
    }

    /** The owner of a DYNAMIC room deals its seated players at random to the two sides. */
    static Reply chatRoomRandom(GameRequest request, GameServer server) {
        JsonObject room = room(server, userId(request, server));
        if (room == null || !"DYNAMIC".equals(text(room, "activ_type"))) {
            return Reply.error("-1", "只有实时赛事可以随机比赛");
        }
        JsonObject info = room.getAsJsonObject("info");
        List<JsonElement> players = new ArrayList<JsonElement>();
        for (String seat : SEATS) {
            if (occupied(info, seat)) {
                players.add(info.get(seat));
            }
            info.add(seat, JsonNull.INSTANCE);
        }
        if (players.size() < 2) {
            for (int i = 0; i < players.size(); i++) {
                info.add(SEATS[i], players.get(i));
            }
            changed(room);
            return Reply.error("-1", "玩家人数不足");
        }
        Collections.shuffle(players, new Random(server.nextNumber()));
        for (int i = 0; i < players.size(); i++) {
            int perSide = (players.size() + 1) / 2;
            String seat = (i < perSide ? "A" : "B") + (i < perSide ? i + 1 : i - perSide + 1);
            info.add(seat, players.get(i));
        }
        info.addProperty("random_status", "1");
        toGroup(room, command("chat_room", "random"));
        changed(room);
        return Reply.ok("success");
    }

    /** The owner (chat_room_user_id) sends the bought narrator away. */
    static Reply kickNarrate(GameRequest request, GameServer server) {
        JsonObject room = room(server, request.bodyString("chat_room_user_id"));
        if (room == null || !userId(request, server).equals(text(room, "user_id"))) {
            return Reply.error("-1", "只有房主可以踢出解说");
        }
        JsonObject info = room.getAsJsonObject("info");
        String cloudId = text(info.getAsJsonObject("narrate"), "cloud_user_id");
        info.add("narrate", new JsonObject());
        info.addProperty("buy_narrate_user_id", "");
        changed(room);
        JsonObject kick = command("chat_room", "kick_narrate");
        kick.addProperty("text", "您已被房主踢出解说位");
        sendToUser(cloudId, kick);
        return Reply.ok("success");
    }

    static Reply activRule(GameRequest request, GameServer server) {
        JsonObject room = room(server, request.bodyString("chat_room_user_id"));
        JsonObject activ = room == null ? null : activ(server, text(room, "activ_id"));
        if (activ == null || !activ.has("rule")) {
            return Reply.error("-1", "暂无赛事规则");
        }
        return Reply.ok(activ.getAsJsonObject("rule").deepCopy());
    }

    /**
     * The owner confirms the game started: each seated leader is asked (service command
     * fight_result) to report the fight's result for its side.
     */
    static Reply beginNext(GameRequest request, GameServer server) {
        JsonObject room = room(server, userId(request, server));
        JsonObject result = new JsonObject();
        if (room == null || number(room.getAsJsonObject("info"), "hold_user_count") == 0) {
            result.addProperty("result", "fail");
            result.addProperty("message", "座位上还没有玩家");
            return Reply.ok(result);
        }
        JsonObject fight = fight(server, "fight_id", text(room, "fight_id"));
        JsonObject info = room.getAsJsonObject("info");
        for (String seat : SEATS) {
            if (fight != null && occupied(info, seat)) {
                String side = sideOf(fight, text(info.getAsJsonObject(seat), "user_id"));
                if (side != null) {
                    JsonObject ask = command("activ", "fight_result");
                    ask.addProperty("rival_id", text(fight, "rival_id_" + side));
                    ask.addProperty("id", seat.substring(0, 1));
                    sendToUser(text(info.getAsJsonObject(seat), "cloud_user_id"), ask);
                }
            }
        }
        JsonObject begin = command("chat_room", "begin");
        begin.addProperty("text", "比赛已开始");
        toGroup(room, begin);
        result.addProperty("result", "success");
        result.addProperty("message", "");
        return Reply.ok(result);
    }

    /** The owner posts the game's room link: kept as the room's game_context and sent to the seats. */
    static Reply copyLink(GameRequest request, GameServer server) {
        JsonObject room = room(server, request.bodyString("chat_room_user_id"));
        String link = request.bodyString("link");
        if (room == null || !userId(request, server).equals(text(room, "user_id"))) {
            return Reply.error("-1", "只有房主可以发布链接");
        }
        if (link.trim().isEmpty()) {
            return Reply.ok("fail");
        }
        setLink(room, link);
        return Reply.ok("success");
    }

    static Reply emptyLink(GameRequest request, GameServer server) {
        JsonObject room = room(server, request.bodyString("chat_room_user_id"));
        if (room == null || !userId(request, server).equals(text(room, "user_id"))) {
            return Reply.error("-1", "只有房主可以清除链接");
        }
        setLink(room, "");
        return Reply.ok("success");
    }

    /** The fights of the tournaments the caller judges that are still on. */
    static Reply obFightList(GameRequest request, GameServer server) {
        String me = userId(request, server);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : server.section("activs").entrySet()) {
            JsonObject activ = e.getValue().getAsJsonObject();
            String status = text(activ, "activ_status");
            if (!me.equals(text(activ, "ob")) || status.equals("CLOSE") || status.equals("ABOLISH")) {
                continue;
            }
            for (JsonElement f : activ.getAsJsonArray("fights")) {
                JsonObject fight = f.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("id", text(fight, "fight_id"));
                row.addProperty("fight_id", text(fight, "fight_id"));
                row.addProperty("activ_name", text(activ, "activ_name"));
                row.addProperty("activ_type", text(activ, "activ_type"));
                row.addProperty("start_time", text(activ, "start_time"));
                row.addProperty("award_name", text(activ, "award_name"));
                row.addProperty("crad_count", text(activ, "card_count"));
                row.addProperty("expense_count", text(activ, "expense_count"));
                row.addProperty("narrate_nick", "");
                for (String key : new String[]{"team_name_A", "team_name_B", "cycle"}) {
                    row.addProperty(key, text(fight, key));
                }
                list.add(row);
            }
        }
        return Reply.ok(list);
    }

    /** The owner's room now plays the chosen fight (the body's one value is its id). */
    static Reply switchFight(GameRequest request, GameServer server) {
        JsonObject room = room(server, userId(request, server));
        String fightId = "";
        for (Map.Entry<String, JsonElement> e : request.body().entrySet()) {
            fightId = e.getValue().getAsString();
        }
        JsonObject fight = fight(server, "fight_id", fightId);
        if (room == null || fight == null) {
            return Reply.error("-1", "比赛不存在");
        }
        JsonObject activ = activOfFight(server, fight);
        room.addProperty("fight_id", fightId);
        room.addProperty("activ_id", text(activ, "activ_id"));
        room.addProperty("title", text(activ, "activ_name"));
        room.addProperty("activ_type", text(activ, "activ_type"));
        room.addProperty("activ_status", text(activ, "activ_status"));
        room.addProperty("region", text(activ, "region"));
        room.addProperty("image", text(activ, "activ_image"));
        room.addProperty("expense_count", text(activ, "expense_count"));
        room.addProperty("is_expense", number(activ, "expense_count") > 0 ? 1 : 0);
        JsonObject switched = command("activ", "switchover_fight_room");
        switched.addProperty("activ_name", text(activ, "activ_name"));
        switched.addProperty("activ_id", text(activ, "activ_id"));
        switched.addProperty("activ_type", text(activ, "activ_type"));
        switched.addProperty("activ_status", text(activ, "activ_status"));
        switched.addProperty("region", text(activ, "region"));
        switched.addProperty("image", text(activ, "activ_image"));
        switched.addProperty("fight_id", fightId);
        switched.addProperty("is_expense", number(activ, "expense_count") > 0 ? 1 : 0);
        switched.addProperty("message", "本场比赛已切换为" + text(activ, "activ_name"));
        toGroup(room, switched);
        return Reply.ok("success");
    }

    /** Free narrators (section "narrators"), for a player seated in the room of chat_room_user_id. */
    static Reply narrateList(GameRequest request, GameServer server) {
        JsonObject room = room(server, request.bodyString("chat_room_user_id"));
        if (room == null || seatOf(room.getAsJsonObject("info"), userId(request, server)) == null) {
            return Reply.error("default", "参与本场比赛,就能选择心仪的解说");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : server.section("narrators").entrySet()) {
            list.add(e.getValue().deepCopy());
        }
        return Reply.ok(list);
    }

    /** Buys a narrator for the room with the caller's coins; the room's narrator seat shows them. */
    static Reply narrateOrder(GameRequest request, GameServer server) {
        JsonObject room = room(server, request.bodyString("chat_room_user_id"));
        JsonObject narrator = server.section("narrators").has(request.bodyString("narrate_user_id"))
                ? server.section("narrators").getAsJsonObject(request.bodyString("narrate_user_id")) : null;
        if (room == null || narrator == null) {
            return Reply.error("-1", "解说不存在");
        }
        int price = number(narrator, "price");
        int balance = balance(request, server);
        if (balance < price) {
            return Reply.error("-1", "刀币余额不足");
        }
        pay(request, server, price, "购买解说");
        JsonObject seat = new JsonObject();
        seat.addProperty("user_id", text(narrator, "user_id"));
        seat.addProperty("cloud_user_id", text(narrator, "cloud_user_id"));
        seat.addProperty("user_icon", text(narrator, "user_icon"));
        seat.addProperty("user_nick", text(narrator, "user_nick"));
        seat.addProperty("grade", text(narrator, "grade"));
        JsonObject info = room.getAsJsonObject("info");
        info.add("narrate", seat);
        info.addProperty("buy_narrate_user_id", userId(request, server));
        changed(room);
        return Reply.ok("success");
    }

    /** The live rooms showing the chat room of identifier_id (its "lives"). */
    static Reply liveList(GameRequest request, GameServer server) {
        JsonObject room = room(server, request.bodyString("identifier_id"));
        JsonElement lives = room == null ? null : room.get("lives");
        return Reply.ok(lives == null ? new JsonArray() : lives.deepCopy());
    }

    // ------------------------------------------------------------------ the IM pushes

    /** A service command with the fields GroupChatManager2 reads; valid for COMMAND_LIFE_MS. */
    static JsonObject command(String action, String type) {
        JsonObject command = new JsonObject();
        command.addProperty("action", action);
        command.addProperty("type", type);
        command.addProperty("dead_time", System.currentTimeMillis() + COMMAND_LIFE_MS);
        return command;
    }

    /** A group system message into the room's IM group (heard by the signed-in user if a member). */
    static void toGroup(JsonObject room, JsonObject data) {
        String group = text(room, "im_id");
        TIMMessage message = new TIMMessage();
        message.addElement(new TIMGroupSystemElem(group, data.toString().getBytes(StandardCharsets.UTF_8)));
        TIMManager.getInstance().deliverGroupMessage(group, "admin", message);
    }

    /**
     * The service's one-to-one command to a user, as a text message from SERVICE_ID. Only the user
     * signed in to the relay here has a client; for anyone else it goes nowhere.
     */
    public static boolean sendToUser(String cloudUserId, JsonObject data) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null || !me.equals(cloudUserId)) {
            return false;
        }
        TIMMessage message = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText(data.toString());
        message.addElement(text);
        return TIMManager.getInstance().deliverC2CMessage(SERVICE_ID, message);
    }

    /** After a seat change: a newer serial_id, the seat count, and the group hears the seats. */
    static void changed(JsonObject room) {
        JsonObject info = room.getAsJsonObject("info");
        int held = 0;
        for (String seat : SEATS) {
            if (occupied(info, seat)) {
                held++;
            }
        }
        info.addProperty("hold_user_count", String.valueOf(held));
        info.addProperty("serial_id", number(info, "serial_id") + 1);
        JsonObject push = command("chat_room", "info");
        push.add("info", info.deepCopy());
        toGroup(room, push);
    }

    static void setLink(JsonObject room, String link) {
        JsonObject info = room.getAsJsonObject("info");
        info.addProperty("game_context", link);
        for (String seat : SEATS) {
            if (occupied(info, seat)) {
                JsonObject command = command("chat_room", "link");
                command.addProperty("text", link);
                sendToUser(text(info.getAsJsonObject(seat), "cloud_user_id"), command);
            }
        }
        changed(room);
    }

    /** Service side: the room of that owner as chat_room_enter answers it (null if none). */
    public static JsonObject chatRoom(GameServer server, String ownerId) {
        JsonObject room = room(server, ownerId);
        return room == null ? null : roomModel(room);
    }

    /** Service side: the live seats of the room of that owner (ChateSeatInfo), or null. */
    public static JsonObject seats(GameServer server, String ownerId) {
        JsonObject room = room(server, ownerId);
        return room == null ? null : room.getAsJsonObject("info");
    }

    // ------------------------------------------------------------------ lookups

    /** A room with its defaults filled in (the owner on the OB seat), or null. */
    static JsonObject room(GameServer server, String ownerId) {
        JsonObject rooms = server.section("chat_rooms");
        if (ownerId == null || !rooms.has(ownerId)) {
            return null;
        }
        JsonObject room = rooms.getAsJsonObject(ownerId);
        if (room.has("closed") && room.get("closed").getAsBoolean()) {
            return null;
        }
        if (!room.has("info")) {
            JsonObject owner = null;
            for (JsonObject user : server.users().values()) {
                if (ownerId.equals(text(user, "user_id"))) {
                    owner = user;
                }
            }
            defaults(room, ownerId, owner);
        }
        return room;
    }

    static void defaults(JsonObject room, String ownerId, JsonObject owner) {
        String[][] fields = {{"id", "cr" + ownerId}, {"user_id", ownerId}, {"im_id", "chat_" + ownerId},
                {"activ_type", "STATIC"}, {"activ_status", "APPLY"}, {"title", "聊天室"}, {"region", ""},
                {"online_count", "1"}, {"is_live", "0"}, {"image", ""}, {"fight_id", ""}, {"activ_id", ""},
                {"narrate_id", ""}, {"message", ""}, {"status", ""}, {"expense_count", ""}};
        for (String[] f : fields) {
            if (!room.has(f[0])) {
                room.addProperty(f[0], f[1]);
            }
        }
        room.addProperty("is_expense", number(room, "expense_count") > 0 ? 1 : 0);
        JsonObject info = new JsonObject();
        info.addProperty("serial_id", 1);
        JsonObject ob = owner == null ? new JsonObject() : seatUser(owner, room);
        if (owner == null) {
            ob.addProperty("user_id", ownerId);
            ob.addProperty("cloud_user_id", "u" + ownerId);
            ob.addProperty("user_nick", text(room, "title"));
        }
        info.add("OB", ob);
        info.addProperty("OB_online", "1");
        info.add("narrate", room.has("narrate") ? room.get("narrate").deepCopy() : new JsonObject());
        JsonObject seats = room.has("seats") ? room.getAsJsonObject("seats") : new JsonObject();
        for (String seat : SEATS) {
            if (seats.has(seat)) {
                info.add(seat, seats.get(seat).deepCopy());
            }
        }
        info.addProperty("random_status", "");
        info.addProperty("game_context", "");
        info.addProperty("online_count", text(room, "online_count"));
        info.addProperty("buy_narrate_user_id", text(room, "buy_narrate_user_id"));
        info.addProperty("user_id", ownerId);
        room.add("info", info);
        int held = 0;
        for (String seat : SEATS) {
            if (occupied(info, seat)) {
                held++;
            }
        }
        info.addProperty("hold_user_count", String.valueOf(held));
    }

    /** The ChatRoomModel the app reads (the room without the stand-in's own keys). */
    static JsonObject roomModel(JsonObject room) {
        JsonObject model = room.deepCopy();
        for (String key : new String[]{"seats", "narrate", "buy_narrate_user_id", "lives", "expense_count", "closed"}) {
            model.remove(key);
        }
        return model;
    }

    static JsonObject seatUser(JsonObject user, JsonObject room) {
        JsonObject seat = new JsonObject();
        seat.addProperty("user_id", text(user, "user_id"));
        seat.addProperty("cloud_user_id", text(user, "cloud_user_id"));
        seat.addProperty("user_icon", text(user, "user_head_path"));
        seat.addProperty("user_nick", text(user, "user_name"));
        String gameNick = text(user, "user_game_nick");
        seat.addProperty("user_game_nick", gameNick.isEmpty() ? text(user, "user_name") : gameNick);
        seat.addProperty("grade", text(user, "grade"));
        seat.addProperty("app_frame_id", "0");
        seat.addProperty("region", text(room, "region"));
        return seat;
    }

    static boolean isSeat(String seat) {
        for (String s : SEATS) {
            if (s.equals(seat)) {
                return true;
            }
        }
        return false;
    }

    static boolean occupied(JsonObject info, String seat) {
        JsonElement e = info.get(seat);
        return e != null && e.isJsonObject() && !text(e.getAsJsonObject(), "user_id").isEmpty();
    }

    static String seatOf(JsonObject info, String userId) {
        for (String seat : SEATS) {
            if (occupied(info, seat) && userId.equals(text(info.getAsJsonObject(seat), "user_id"))) {
                return seat;
            }
        }
        return null;
    }

    /** The caller's coins (刀币) in the wallet vcoin_balance answers (ShopArea's). */
    static int balance(GameRequest request, GameServer server) {
        return ShopArea.amount(ShopArea.wallet(request, server), "vcoin");
    }

    static void pay(GameRequest request, GameServer server, int coins, String remark) {
        ShopArea.change(server, ShopArea.wallet(request, server), "vcoin", -coins, remark, "consume",
                "m" + server.nextNumber());
    }

    static JsonObject activ(GameServer server, String activId) {
        JsonObject activs = server.section("activs");
        return activId != null && activs.has(activId) ? activs.getAsJsonObject(activId) : null;
    }

    /** The fight whose key has that value, in any tournament; null if none. */
    static JsonObject fight(GameServer server, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, JsonElement> e : server.section("activs").entrySet()) {
            for (JsonElement f : e.getValue().getAsJsonObject().getAsJsonArray("fights")) {
                if (value.equals(text(f.getAsJsonObject(), key))) {
                    return f.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static JsonObject activOfFight(GameServer server, JsonObject fight) {
        for (Map.Entry<String, JsonElement> e : server.section("activs").entrySet()) {
            if (e.getValue().getAsJsonObject().getAsJsonArray("fights").contains(fight)) {
                return e.getValue().getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** "A" or "B" for the side the user plays on (leader or member), else null. */
    static String sideOf(JsonObject fight, String userId) {
        for (String side : new String[]{"A", "B"}) {
            String rival = text(fight, "rival_id_" + side);
            if (fight.has("leaders") && userId.equals(text(fight.getAsJsonObject("leaders"), rival))) {
                return side;
            }
            if (fight.has("players") && fight.getAsJsonObject("players").has(rival)
                    && contains(fight.getAsJsonObject("players").getAsJsonArray(rival), userId)) {
                return side;
            }
        }
        return null;
    }

    static String userId(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        return user == null ? "" : text(user, "user_id");
    }

    static boolean contains(JsonArray array, String value) {
        return array != null && array.contains(new JsonPrimitive(value));
    }

    static String text(JsonObject object, String key) {
        return object == null ? "" : StartArea.text(object, key);
    }

    static int number(JsonObject object, String key) {
        return object == null ? 0 : StartArea.number(object, key);
    }
}
