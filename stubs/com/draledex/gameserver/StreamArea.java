// Part of the game-server stand-in (stands in for the game's API server, see GameServer):
// creating rooms and streaming (streamer screens and their floating tools).
package com.draledex.gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Registers this area's message handlers; messages without logic answer their entries in
 * stream-data.json (which also holds the streamers in "users": able_show / fight_live_status are the
 * rights, fight_list the fights a competition streamer is assigned to, own_tickets the tickets
 * vip_ticket_live_info_list answers with scope "own").
 * <p>
 * What requests change is kept where later reads find it:
 * <ul>
 * <li>room_create puts the room into the "rooms" section under the streamer's user_id, in the shape
 * StartArea's room_enter answers (room = LiveModelW, plus password / ticket_id), and answers the
 * LiveModelP with the push URL (a PK room, falg TO_PEOPLE, also push/play URLs 1 and 2 for the two
 * challengers); room_close by the room's streamer marks it closed (room_enter then answers -53) and
 * tells the room's IM group ("closeroom");
 * room_heart counts in store "room_hearts".</li>
 * <li>Battles: store "battles" by together_id ({room_id, room_user_id, punish_type, intro, status
 * create|over, result, members: [{user_nick, chan_id}]}); the room's bt_state (its status) /
 * bt_together_id / bt_intro follow it.</li>
 * <li>Guesses: store "guesses" by the streamer's user_id (the Result_json guess_info answers:
 * match_id, status IN_TIME|LOCK|END, question_list with question_detail_list); guess_lock and
 * guess_clear find it by match_id.</li>
 * <li>forbid: store "forbidden" by identifier; narrate switches: the user's on_line_status and the
 * room's fight_id.</li>
 * </ul>
 * Errors: room_create -1 without the rights (or a fight not assigned), room_close -1 from anyone but
 * the room's streamer, guess_create -1 without
 * questions, guess_lock / guess_clear / bt_free_* -1 for an unknown or finished guess or battle,
 * guess_clear -1 before the guess is sealed, bt_free_lottery_enhance -1 when nobody joined.
 */
public class StreamArea implements GameArea {

    static final String PUSH_BASE = "rtmp://push.prod.example/live/";
    static final String PLAY_BASE = "rtmp://live.prod.example/live/";

    @Override
    public void register(GameServer server) {
        server.loadData("com/draledex/gameserver/stream-data.json");
        server.on("vip_ticket_live_info_list", StreamArea::ownTickets);
        server.on("get_upload_sign", StreamArea::uploadSign);
        server.on("room_create", StreamArea::roomCreate);
        server.on("room_heart", StreamArea::roomHeart);
        server.on("room_close", StreamArea::roomClose);
        server.on("bt_free_create_enhance", StreamArea::battleCreate);
        server.on("bt_free_lottery_enhance", StreamArea::battleLottery);
        server.on("bt_free_over_enhance", StreamArea::battleOver);
        server.on("forbid", StreamArea::forbid);
        server.on("guess_create", StreamArea::guessCreate);
        server.on("guess_info", StreamArea::guessInfo);
        server.on("guess_lock", StreamArea::guessLock);
        server.on("guess_clear", StreamArea::guessClear);
        server.on("activ_judge_fight_list", StreamArea::judgeFightList);
        server.on("activ_fight_list_live", StreamArea::fightListLive);
        server.on("activ_narrate_switchover_fight", StreamArea::switchoverFight);
        server.on("narrate_switchover_status", StreamArea::switchoverStatus);
    }

    // ------------------------------------------------------------------ rooms

    static Reply ownTickets(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        if (user != null && user.has("own_tickets")) {
            return Reply.ok(user.get("own_tickets").deepCopy());
        }
        return Reply.ok(new JsonArray());
    }

    /** UploadSign: one sign per bucket kind, made for the caller and kept in store "upload_signs". */
    static Reply uploadSign(GameRequest request, GameServer server) {
        JsonObject sign = new JsonObject();
        int n = server.nextNumber();
        for (String kind : new String[]{"usercard", "usericon", "video", "roompicture"}) {
            sign.addProperty(kind, "sign-" + kind + "-" + n);
        }
        server.store("upload_signs").add(request.userToken(), sign.deepCopy());
        return Reply.ok(sign);
    }

    static Reply roomCreate(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        if (user == null) {
            return Reply.error("-1", "请先登录");
        }
        boolean match = "MATCH".equals(request.bodyString("type"));
        JsonObject fight = match ? assignedFight(user, request.bodyString("fight_id")) : null;
        if (match ? !"1".equals(StartArea.text(user, "fight_live_status")) || fight == null
                : StartArea.number(user, "able_show") != 1) {
            return Reply.error("-1", "没有开播权限");
        }
        String userId = StartArea.text(user, "user_id");
        int n = server.nextNumber();
        JsonObject live = new JsonObject();
        live.addProperty("room_id", "r" + userId + "-" + n);
        live.addProperty("game_id", request.bodyString("game_id"));
        live.addProperty("im_id", "room_" + userId);
        live.addProperty("user_id", userId);
        live.addProperty("show_type", request.bodyString("show_type"));
        live.addProperty("title", request.bodyString("title"));
        live.addProperty("chan_id", "chan_" + userId);
        live.addProperty("push_url", PUSH_BASE + userId + "?txSecret=s" + n);
        live.addProperty("play_url", PLAY_BASE + userId);
        live.addProperty("status", "1");
        live.addProperty("fight_id", request.bodyString("fight_id"));
        live.addProperty("on_live_status", "1");
        live.addProperty("view_count", "0");
        live.addProperty("image", request.bodyString("image_x"));
        live.addProperty("start_time", String.valueOf(request.time() / 1000));
        if ("TO_PEOPLE".equals(request.bodyString("falg"))) {
            // a PK room: the streams of the two challengers the streamer lets in
            for (int i = 1; i <= 2; i++) {
                live.addProperty("push_url_" + i, PUSH_BASE + userId + "_" + i + "?txSecret=s" + n);
                live.addProperty("play_url_" + i, PLAY_BASE + userId + "_" + i);
            }
        }

        JsonObject room = new JsonObject();
        for (String key : new String[]{"show_type", "im_id", "user_id", "chan_id", "room_id", "game_id",
                "image", "status", "title", "view_count", "fight_id", "play_url"}) {
            room.add(key, live.get(key).deepCopy());
        }
        room.addProperty("scren_type", request.bodyString("screen_type"));
        room.addProperty("password", "");
        room.addProperty("bt_status", "TO_PEOPLE".equals(request.bodyString("falg")) ? "TO_PEOPLE" : "");
        room.addProperty("bt_join_persion_count", "0");
        room.addProperty("bt_initiate", "0");
        room.addProperty("bt_together_id", "0");
        room.addProperty("bt_intro", "");
        room.addProperty("live_type", match ? "MATCH" : "NORMAL");
        room.addProperty("type", "live");
        room.addProperty("activ_id", fight == null ? "" : StartArea.text(fight, "activ_id"));
        room.addProperty("user_nick", StartArea.text(user, "user_name"));
        room.addProperty("user_icon", StartArea.text(user, "user_head_path"));
        room.addProperty("cloud_user_id", StartArea.text(user, "cloud_user_id"));
        room.addProperty("invite_code", StartArea.text(user, "invite_code"));
        room.addProperty("bulletin", "");
        room.addProperty("isGuard", "0");
        room.addProperty("room_user_followed", "0");
        room.addProperty("account_amount", "0");
        room.addProperty("account_note", "0");
        room.addProperty("app_frame_id", StartArea.text(user, "app_frame_id"));
        room.addProperty("narrate_app_frame_id", "0");
        room.addProperty("member_each_other", "0");
        room.addProperty("message", "");
        room.addProperty("stage_id", "");

        JsonObject entry = new JsonObject();
        entry.add("room", room);
        entry.addProperty("password", request.bodyString("password"));
        entry.addProperty("ticket_id", request.bodyString("ticket_id"));
        entry.addProperty("closed", false);
        server.section("rooms").add(userId, entry);
        return Reply.ok(live);
    }

    static Reply roomHeart(GameRequest request, GameServer server) {
        JsonObject entry = roomById(server, request.bodyString("room_id"));
        if (entry == null || entry.get("closed").getAsBoolean()) {
            return Reply.error("-53", "房间已关闭");
        }
        JsonObject hearts = server.store("room_hearts");
        String roomId = request.bodyString("room_id");
        hearts.addProperty(roomId, hearts.has(roomId) ? hearts.get(roomId).getAsInt() + 1 : 1);
        return Reply.done();
    }

    static Reply roomClose(GameRequest request, GameServer server) {
        JsonObject entry = roomById(server, request.bodyString("room_id"));
        if (entry == null) {
            return Reply.error("-53", "房间已关闭");
        }
        JsonObject user = server.currentUser(request);
        if (user == null || !StartArea.text(user, "user_id").equals(StartArea.text(entry.getAsJsonObject("room"), "user_id"))) {
            return Reply.error("-1", "只有主播可以关闭直播间");
        }
        entry.addProperty("closed", true);
        entry.getAsJsonObject("room").addProperty("status", "0");
        JsonObject notice = new JsonObject();
        notice.addProperty("action", "closeroom");
        notice.addProperty("type", "");
        notice.addProperty("msg", "");
        WatchArea.tellRoom(entry, notice);
        return Reply.done();
    }

    // ------------------------------------------------------------------ battles

    static Reply battleCreate(GameRequest request, GameServer server) {
        JsonObject entry = roomById(server, request.bodyString("room_id"));
        if (entry == null || entry.get("closed").getAsBoolean()) {
            return Reply.error("-53", "房间已关闭");
        }
        String togetherId = "bt" + server.nextNumber();
        JsonObject battle = new JsonObject();
        battle.addProperty("room_id", request.bodyString("room_id"));
        battle.addProperty("room_user_id", StartArea.text(entry.getAsJsonObject("room"), "user_id"));
        battle.addProperty("punish_type", request.bodyString("punish_type"));
        battle.addProperty("intro", request.bodyString("intro"));
        battle.addProperty("status", "create");
        battle.addProperty("result", "");
        battle.add("members", new JsonArray());
        server.store("battles").add(togetherId, battle);
        JsonObject room = entry.getAsJsonObject("room");
        room.addProperty("bt_state", "create");
        room.addProperty("bt_together_id", togetherId);
        room.addProperty("bt_intro", request.bodyString("intro"));
        room.addProperty("bt_join_persion_count", "0");
        return Reply.ok(new JsonPrimitive(togetherId));
    }

    /** Draws one of the members who joined (the first one, by join order) as the opponent. */
    static Reply battleLottery(GameRequest request, GameServer server) {
        JsonObject battle = openBattle(server, request.bodyString("together_id"));
        if (battle == null) {
            return Reply.error("-1", "约战不存在或已结束");
        }
        JsonArray members = battle.getAsJsonArray("members");
        if (members.size() == 0) {
            return Reply.error("-1", "暂无人参与约战");
        }
        JsonObject drawn = members.get(0).getAsJsonObject();
        battle.add("drawn", drawn.deepCopy());
        JsonObject lottery = new JsonObject();
        lottery.addProperty("user_nick", StartArea.text(drawn, "user_nick"));
        lottery.addProperty("initiate_chan_id", StartArea.text(drawn, "chan_id"));
        return Reply.ok(lottery);
    }

    static Reply battleOver(GameRequest request, GameServer server) {
        JsonObject battle = openBattle(server, request.bodyString("together_id"));
        if (battle == null) {
            return Reply.error("-1", "约战不存在或已结束");
        }
        battle.addProperty("status", "over");
        battle.addProperty("result", request.bodyString("result"));
        JsonObject entry = roomById(server, StartArea.text(battle, "room_id"));
        if (entry != null) {
            entry.getAsJsonObject("room").addProperty("bt_state", "over");
        }
        return Reply.done();
    }

    static Reply forbid(GameRequest request, GameServer server) {
        String identifier = request.bodyString("forbid_identifier");
        if (identifier.isEmpty()) {
            return Reply.error("-1", "禁言对象不存在");
        }
        JsonObject forbid = new JsonObject();
        JsonObject by = server.currentUser(request);
        forbid.addProperty("by", by == null ? "" : StartArea.text(by, "user_id"));
        forbid.addProperty("type", request.bodyString("type"));
        forbid.addProperty("until", request.time() / 1000 + request.bodyInt("forbid_time", 0));
        server.store("forbidden").add(identifier, forbid);
        return Reply.done();
    }

    // ------------------------------------------------------------------ guesses

    /** questions: a JSON text, [{title, detailTitle: [outcome 1, outcome 2]}]. */
    static Reply guessCreate(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        JsonArray questions;
        try {
            JsonElement parsed = JsonParser.parseString(request.bodyString("questions"));
            questions = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            questions = new JsonArray();
        }
        if (user == null || questions.size() == 0) {
            return Reply.error("-1", "请填写竞猜内容");
        }
        JsonObject guess = new JsonObject();
        guess.addProperty("match_id", server.nextNumber());
        guess.addProperty("status", "IN_TIME");
        guess.addProperty("title", request.bodyString("title"));
        JsonArray list = new JsonArray();
        for (JsonElement q : questions) {
            JsonObject question = q.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("title", StartArea.text(question, "title"));
            JsonArray details = new JsonArray();
            JsonArray outcomes = question.has("detailTitle") ? question.getAsJsonArray("detailTitle") : new JsonArray();
            for (JsonElement outcome : outcomes) {
                JsonObject detail = new JsonObject();
                detail.addProperty("question_detail_id", server.nextNumber());
                detail.addProperty("title", outcome.getAsString());
                detail.addProperty("rate", "2.0");
                detail.addProperty("status", "IN_TIME");
                detail.addProperty("result", "");
                detail.addProperty("bet_amount", "0");
                detail.addProperty("bet_amount_total", "0");
                detail.addProperty("betPercent", "0");
                details.add(detail);
            }
            item.add("question_detail_list", details);
            list.add(item);
        }
        guess.add("question_list", list);
        server.store("guesses").add(StartArea.text(user, "user_id"), guess);
        return Reply.ok(guess.deepCopy());
    }

    /** The room's current guess; a settled one or none answers an empty guess. */
    static Reply guessInfo(GameRequest request, GameServer server) {
        JsonObject guesses = server.store("guesses");
        String roomUserId = request.bodyString("room_user_id");
        if (guesses.has(roomUserId)) {
            JsonObject guess = guesses.getAsJsonObject(roomUserId);
            if (!"END".equals(StartArea.text(guess, "status"))) {
                return Reply.ok(guess.deepCopy());
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("match_id", 0);
        none.addProperty("status", "");
        none.add("question_list", new JsonArray());
        return Reply.ok(none);
    }

    static Reply guessLock(GameRequest request, GameServer server) {
        JsonObject guess = guessById(server, request.bodyString("match_id"));
        if (guess == null || !"IN_TIME".equals(StartArea.text(guess, "status"))) {
            return Reply.error("-1", "竞猜不存在或已封盘");
        }
        setStatus(guess, "LOCK");
        return Reply.done();
    }

    /** question_detail_results: a JSON text {question_detail_id: SUCCESS|FAIL}. */
    static Reply guessClear(GameRequest request, GameServer server) {
        JsonObject guess = guessById(server, request.bodyString("match_id"));
        if (guess == null || "END".equals(StartArea.text(guess, "status"))) {
            return Reply.error("-1", "竞猜不存在或已结算");
        }
        if (!"LOCK".equals(StartArea.text(guess, "status"))) {
            return Reply.error("-1", "请先封盘");
        }
        JsonObject results;
        try {
            results = JsonParser.parseString(request.bodyString("question_detail_results")).getAsJsonObject();
        } catch (RuntimeException e) {
            results = new JsonObject();
        }
        for (JsonElement q : guess.getAsJsonArray("question_list")) {
            for (JsonElement d : q.getAsJsonObject().getAsJsonArray("question_detail_list")) {
                JsonObject detail = d.getAsJsonObject();
                String id = StartArea.text(detail, "question_detail_id");
                if (!results.has(id)) {
                    return Reply.error("-1", "请完成竞猜结果项的选择");
                }
            }
        }
        for (JsonElement q : guess.getAsJsonArray("question_list")) {
            for (JsonElement d : q.getAsJsonObject().getAsJsonArray("question_detail_list")) {
                JsonObject detail = d.getAsJsonObject();
                detail.addProperty("result", results.get(StartArea.text(detail, "question_detail_id")).getAsString());
            }
        }
        setStatus(guess, "END");
        RoomArea.guessSettled(server, guess);
        return Reply.done();
    }

    // ------------------------------------------------------------------ competitions

    /** The fights judged in a room: its streamer's assigned fights, as FightListBean. */
    static Reply judgeFightList(GameRequest request, GameServer server) {
        JsonObject entry = roomById(server, request.bodyString("room_id"));
        JsonArray list = new JsonArray();
        JsonObject streamer = entry == null ? null
                : userById(server, StartArea.text(entry.getAsJsonObject("room"), "user_id"));
        if (streamer != null && streamer.has("fight_list")) {
            for (JsonElement f : streamer.getAsJsonArray("fight_list")) {
                JsonObject fight = f.getAsJsonObject();
                JsonObject bean = new JsonObject();
                bean.addProperty("fight_id", StartArea.text(fight, "fight_id"));
                bean.addProperty("activ_id", StartArea.number(fight, "activ_id"));
                bean.addProperty("activ_name", StartArea.text(fight, "activ_name"));
                bean.addProperty("activ_intro", "");
                bean.addProperty("team_name_A", StartArea.text(fight, "team_name_A"));
                bean.addProperty("team_name_B", StartArea.text(fight, "team_name_B"));
                bean.addProperty("rival_id_A", StartArea.number(fight, "rival_id_A"));
                bean.addProperty("rival_id_B", StartArea.number(fight, "rival_id_B"));
                bean.addProperty("rival_score_A", 0);
                bean.addProperty("rival_score_B", 0);
                bean.addProperty("fight_status", 1);
                bean.addProperty("start_time", StartArea.text(fight, "start_time"));
                bean.addProperty("stage_id", 1);
                bean.addProperty("stage_name", "");
                bean.addProperty("cycle", 1);
                bean.addProperty("judge_id", StartArea.number(streamer, "user_id"));
                list.add(bean);
            }
        }
        return Reply.ok(list);
    }

    /** The narrator's fights (type NARRATE, identifier_id = user id): the user's fight_list. */
    static Reply fightListLive(GameRequest request, GameServer server) {
        JsonObject user = userById(server, request.bodyString("identifier_id"));
        if (user == null || !user.has("fight_list")) {
            return Reply.ok(new JsonArray());
        }
        return Reply.ok(user.get("fight_list").deepCopy());
    }

    /**
     * The players of one of the streamers' fights (AudListModel), from the fight lists of the
     * known users. Not registered here: MatchArea answers activ_user_detail_list and hands the
     * fights it does not know to this.
     */
    static Reply userDetailList(GameRequest request, GameServer server) {
        JsonObject fight = findFight(server, request.bodyString("fight_id"));
        if (fight == null) {
            return Reply.error("-1", "比赛不存在");
        }
        JsonObject model = new JsonObject();
        for (String key : new String[]{"team_name_A", "team_name_B", "detail_list_A", "detail_list_B"}) {
            model.add(key, fight.has(key) ? fight.get(key).deepCopy() : new JsonPrimitive(""));
        }
        return Reply.ok(model);
    }

    /** The narrator moves the room to another of the fights assigned to them. */
    static Reply switchoverFight(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        String fightId = request.bodyString("fight_id");
        if (user == null || assignedFight(user, fightId) == null) {
            return Reply.error("-1", "比赛不存在");
        }
        JsonObject rooms = server.section("rooms");
        String userId = StartArea.text(user, "user_id");
        if (rooms.has(userId)) {
            rooms.getAsJsonObject(userId).getAsJsonObject("room").addProperty("fight_id", fightId);
        }
        user.addProperty("narrate_fight_id", fightId);
        return Reply.done();
    }

    /** type Y (free) or N (busy) sets the narrator's state; any other value turns it over. */
    static Reply switchoverStatus(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        if (user == null) {
            return Reply.error("-1", "请先登录");
        }
        String type = request.bodyString("type");
        if (!type.equals("Y") && !type.equals("N")) {
            type = "N".equals(StartArea.text(user, "on_line_status")) ? "Y" : "N";
        }
        user.addProperty("on_line_status", type);
        return Reply.done();
    }

    // ------------------------------------------------------------------ look-ups

    static JsonObject roomById(GameServer server, String roomId) {
        for (Map.Entry<String, JsonElement> e : server.section("rooms").entrySet()) {
            JsonObject entry = e.getValue().getAsJsonObject();
            if (entry.has("room") && roomId.equals(StartArea.text(entry.getAsJsonObject("room"), "room_id"))) {
                if (!entry.has("closed")) {
                    entry.addProperty("closed", false);
                }
                return entry;
            }
        }
        return null;
    }

    static JsonObject openBattle(GameServer server, String togetherId) {
        JsonObject battles = server.store("battles");
        if (!battles.has(togetherId)) {
            return null;
        }
        JsonObject battle = battles.getAsJsonObject(togetherId);
        return "over".equals(StartArea.text(battle, "status")) ? null : battle;
    }

    static JsonObject guessById(GameServer server, String matchId) {
        for (Map.Entry<String, JsonElement> e : server.store("guesses").entrySet()) {
            JsonObject guess = e.getValue().getAsJsonObject();
            if (StartArea.text(guess, "match_id").equals(matchId)) {
                return guess;
            }
        }
        return null;
    }

    static void setStatus(JsonObject guess, String status) {
        guess.addProperty("status", status);
        for (JsonElement q : guess.getAsJsonArray("question_list")) {
            for (JsonElement d : q.getAsJsonObject().getAsJsonArray("question_detail_list")) {
                d.getAsJsonObject().addProperty("status", status);
            }
        }
    }

    static JsonObject userById(GameServer server, String userId) {
        for (JsonObject user : server.users().values()) {
            if (StartArea.text(user, "user_id").equals(userId)) {
                return user;
            }
        }
        return null;
    }

    static JsonObject assignedFight(JsonObject user, String fightId) {
        if (fightId.isEmpty() || !user.has("fight_list")) {
            return null;
        }
        for (JsonElement f : user.getAsJsonArray("fight_list")) {
            if (fightId.equals(StartArea.text(f.getAsJsonObject(), "fight_id"))) {
                return f.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject findFight(GameServer server, String fightId) {
        for (JsonObject user : server.users().values()) {
            JsonObject fight = assignedFight(user, fightId);
            if (fight != null) {
                return fight;
            }
        }
        return null;
    }
}
