// Part of the game-server stand-in (stands in for the game's API server, see GameServer):
// the watch screens' messages (tabbed rooms, room pagers, PK battles, chat).
package com.draledex.gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Registers this area's message handlers; messages without logic answer their entries in
 * watch-data.json (which adds the watch rooms to "rooms", their streamers and a viewer to "users",
 * the matches by fight_id to "fights" and the narrators' replays by user_id to "narrate_videos").
 * <p>
 * What requests change is kept where later reads find it:
 * <ul>
 * <li>narrate_data answers is_follow from store "follows" (token -> array of user ids), which RoomArea's
 * follow_enhance keeps; a video's tab (type VIDEO) finds the video among "narrate_videos" and the
 * home feed's items ("home_feed").</li>
 * <li>Battles: StreamArea's store "battles" (by together_id; the streamer's bt_free_create_enhance
 * makes one). bt_free_join_enhance adds the caller to its members ({user_id, user_nick, chan_id,
 * user_token}) and tells the room's IM group ("battle_together" "join" with the count);
 * room_enter (StartArea's answer, extended here) answers the member StreamArea's lottery
 * drew with bt_initiate "1" (this viewer plays against the streamer) and bt "1" until it connected
 * (bt_free_initiate_enhance marks that member connected; the app connects on entering while bt is
 * "1");
 * bt_free_punish_measure_enhance draws the next punishment of a finished battle (measure 1..8 in
 * turn, the next draw priced 10 刀币 more each time; from the second draw on the price announced
 * before is taken from the drawing user's wallet (ShopArea's), -14 刀币余额不足 when it is short),
 * bt_free_punish_enhance keeps the choice
 * (punish 0|1 with the drawn measure) and tells the room's group ("battle_together" "punish").</li>
 * <li>send_message_enhance (interactive messages) is kept in store "member_messages".</li>
 * </ul>
 * Errors: -1 for an unknown or finished battle, a second join, an initiate by anyone but the drawn
 * member, a punishment before the battle is over; -1 without a logged-in user for joins and
 * interactive messages; -1 for an empty interactive message.
 */
public class WatchArea implements GameArea {

    static final String[] PUNISH_MEASURES = {"1", "2", "3", "4", "5", "6", "7", "8"};

    @Override
    public void register(GameServer server) {
        server.loadData("com/draledex/gameserver/watch-data.json");
        server.on("room_enter", WatchArea::roomEnter);
        server.on("narrate_data", WatchArea::narrateData);
        server.on("activ_data", WatchArea::activData);
        server.on("activ_current_fight", WatchArea::currentFight);
        server.on("bt_free_list_enhance", WatchArea::battleList);
        server.on("bt_free_join_enhance", WatchArea::battleJoin);
        server.on("bt_free_initiate_enhance", WatchArea::battleInitiate);
        server.on("bt_free_punish_measure_enhance", WatchArea::punishMeasure);
        server.on("bt_free_punish_enhance", WatchArea::punish);
        server.on("send_message_enhance", WatchArea::memberMessage);
    }

    // ------------------------------------------------------------------ rooms

    /** StartArea's answer, with the per-viewer battle fields for the member the lottery drew. */
    static Reply roomEnter(GameRequest request, GameServer server) {
        Reply reply = StartArea.roomEnter(request, server);
        if (!reply.isOk() || !reply.result.isJsonObject()) {
            return reply;
        }
        JsonObject room = reply.result.getAsJsonObject();
        JsonObject battle = StreamArea.openBattle(server, StartArea.text(room, "bt_together_id"));
        if (battle != null && battle.has("drawn")
                && request.userToken().equals(StartArea.text(battle.getAsJsonObject("drawn"), "user_token"))) {
            JsonObject drawn = battle.getAsJsonObject("drawn");
            room.addProperty("bt", drawn.has("connected") ? "0" : "1");
            room.addProperty("bt_initiate", "1");
            room.addProperty("bt_initiate_chan_id", StartArea.text(drawn, "chan_id"));
        }
        return reply;
    }

    /**
     * The narrator tab of a room (type LIVE, id = room_id: its streamer) or of a match video (type
     * VIDEO, id = the video's id: its uploader, with the uploader's other replays recommended):
     * the narrator, their replays and the caller's follow.
     */
    static Reply narrateData(GameRequest request, GameServer server) {
        boolean video = "VIDEO".equals(request.bodyString("type"));
        JsonObject entry = video ? null : StreamArea.roomById(server, request.bodyString("id"));
        JsonObject room = video ? video(server, request.bodyString("id")) : entry == null ? null : entry.getAsJsonObject("room");
        if (room == null) {
            return video ? Reply.error("-1", "视频不存在") : Reply.error("-53", "房间已关闭");
        }
        String userId = StartArea.text(room, "user_id");
        JsonObject data = new JsonObject();
        data.addProperty("user_id", userId);
        data.addProperty("user_nick", StartArea.text(room, "user_nick"));
        data.addProperty("user_icon", StartArea.text(room, "user_icon"));
        data.addProperty("invite_code", StartArea.text(room, "invite_code"));
        data.addProperty("bulletin", StartArea.text(room, "bulletin"));
        data.addProperty("app_frame_id", StartArea.text(room, "app_frame_id"));
        data.addProperty("user_log", "");
        data.addProperty("is_follow", follows(server, request, userId) ? "1" : "0");
        data.addProperty("is_guard", StartArea.text(room, "isGuard").equals("1") ? "1" : "0");
        JsonObject videos = server.section("narrate_videos");
        JsonArray replays = videos.has(userId) ? videos.getAsJsonArray(userId) : new JsonArray();
        data.add("video_list", replays.deepCopy());
        JsonArray recommended = new JsonArray();
        for (JsonElement replay : replays) {
            if (video && !StartArea.text(replay.getAsJsonObject(), "id").equals(request.bodyString("id"))) {
                recommended.add(replay.deepCopy());
            }
        }
        data.add("recommended_video_list", recommended);
        return Reply.ok(data);
    }

    /** The video of that id among the narrators' replays and the home feed's items. */
    static JsonObject video(GameServer server, String id) {
        JsonArray all = new JsonArray();
        for (Map.Entry<String, JsonElement> replays : server.section("narrate_videos").entrySet()) {
            all.addAll(replays.getValue().getAsJsonArray());
        }
        for (Map.Entry<String, JsonElement> items : server.section("home_feed").entrySet()) {
            if (items.getValue().isJsonArray()) {
                all.addAll(items.getValue().getAsJsonArray());
            } else {
                all.add(items.getValue());
            }
        }
        for (JsonElement item : all) {
            if (StartArea.text(item.getAsJsonObject(), "id").equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean follows(GameServer server, GameRequest request, String userId) {
        return CenterArea.contains(CenterArea.follows(server, request.userToken()), userId);
    }

    // ------------------------------------------------------------------ matches

    /** The schedule tab of a match room: the fight's activity and its chat rooms / activities. */
    static Reply activData(GameRequest request, GameServer server) {
        JsonObject fight = fight(server, request.bodyString("fight_id"));
        if (fight == null || !fight.has("activ_data")) {
            return Reply.error("-1", "比赛不存在");
        }
        return Reply.ok(fight.get("activ_data").deepCopy());
    }

    /** The teams of the fight a room (room_id) is showing now. */
    static Reply currentFight(GameRequest request, GameServer server) {
        JsonObject entry = StreamArea.roomById(server, request.bodyString("room_id"));
        JsonObject fight = entry == null ? null
                : fight(server, StartArea.text(entry.getAsJsonObject("room"), "fight_id"));
        if (fight == null || !fight.has("current")) {
            return Reply.error("-1", "比赛不存在");
        }
        return Reply.ok(fight.get("current").deepCopy());
    }

    static JsonObject fight(GameServer server, String fightId) {
        JsonObject fights = server.section("fights");
        return fights.has(fightId) ? fights.getAsJsonObject(fightId) : null;
    }

    // ------------------------------------------------------------------ battles

    /** The room's open battle as BattleModel (a one-item list). */
    static Reply battleList(GameRequest request, GameServer server) {
        String togetherId = request.bodyString("together_id");
        JsonObject battle = StreamArea.openBattle(server, togetherId);
        JsonArray list = new JsonArray();
        if (battle != null) {
            JsonObject entry = StreamArea.roomById(server, StartArea.text(battle, "room_id"));
            JsonObject room = entry == null ? new JsonObject() : entry.getAsJsonObject("room");
            JsonObject model = new JsonObject();
            model.addProperty("together_id", togetherId);
            model.addProperty("room_id", StartArea.text(battle, "room_id"));
            model.addProperty("status", StartArea.text(battle, "status"));
            model.addProperty("punish_type", StartArea.text(battle, "punish_type"));
            model.addProperty("intro", StartArea.text(battle, "intro"));
            model.addProperty("join_persion_count", String.valueOf(battle.getAsJsonArray("members").size()));
            for (String key : new String[]{"user_id", "user_nick", "user_icon", "cloud_user_id", "image", "game_id"}) {
                model.addProperty(key, StartArea.text(room, key));
            }
            model.addProperty("user_sex", "1");
            model.addProperty("user_together_image", StartArea.text(room, "image"));
            list.add(model);
        }
        return Reply.ok(list);
    }

    static Reply battleJoin(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        if (user == null) {
            return Reply.error("-1", "请先登录");
        }
        JsonObject battle = StreamArea.openBattle(server, request.bodyString("together_id"));
        if (battle == null) {
            return Reply.error("-1", "约战不存在或已结束");
        }
        JsonArray members = battle.getAsJsonArray("members");
        for (JsonElement m : members) {
            if (request.userToken().equals(StartArea.text(m.getAsJsonObject(), "user_token"))) {
                return Reply.error("-1", "您已加入约战");
            }
        }
        JsonObject member = new JsonObject();
        member.addProperty("user_id", StartArea.text(user, "user_id"));
        member.addProperty("user_nick", StartArea.text(user, "user_name"));
        member.addProperty("chan_id", "chan_" + StartArea.text(user, "user_id"));
        member.addProperty("user_token", request.userToken());
        members.add(member);
        JsonObject entry = StreamArea.roomById(server, StartArea.text(battle, "room_id"));
        if (entry != null) {
            entry.getAsJsonObject("room").addProperty("bt_join_persion_count", String.valueOf(members.size()));
            JsonObject notice = battleNotice("join", request.bodyString("together_id"));
            notice.addProperty("join_persion_count", String.valueOf(members.size()));
            tellRoom(entry, notice);
        }
        return Reply.done();
    }

    static Reply battleInitiate(GameRequest request, GameServer server) {
        JsonObject battle = StreamArea.openBattle(server, request.bodyString("together_id"));
        if (battle == null) {
            return Reply.error("-1", "约战不存在或已结束");
        }
        if (!battle.has("drawn")
                || !request.userToken().equals(StartArea.text(battle.getAsJsonObject("drawn"), "user_token"))) {
            return Reply.error("-1", "您不是本场约战的对手");
        }
        battle.getAsJsonObject("drawn").addProperty("connected", true);
        return Reply.done();
    }

    /** The next punishment for the streamer of a finished battle (OthersInfo). */
    static Reply punishMeasure(GameRequest request, GameServer server) {
        JsonObject battle = finishedBattle(server, request.bodyString("together_id"));
        if (battle == null) {
            return Reply.error("-1", "约战未结束");
        }
        int count = StartArea.number(battle, "punish_measure_count") + 1;
        if (count > 1) {
            JsonObject wallet = ShopArea.wallet(request, server);
            if (ShopArea.amount(wallet, "vcoin") < 10 * (count - 1)) {
                return Reply.error("-14", "刀币余额不足");
            }
            ShopArea.change(server, wallet, "vcoin", -10 * (count - 1), "更换惩罚", "punish", request.bodyString("together_id"));
        }
        battle.addProperty("punish_measure_count", count);
        battle.addProperty("punish_measure_id", PUNISH_MEASURES[(count - 1) % PUNISH_MEASURES.length]);
        JsonObject info = new JsonObject();
        info.addProperty("ticket_id", "");
        info.addProperty("punish_measure_count", String.valueOf(count));
        info.addProperty("punish_measure_id", StartArea.text(battle, "punish_measure_id"));
        info.addProperty("punish_measure_next_vcoin", String.valueOf(10 * count));
        return Reply.ok(info);
    }

    static Reply punish(GameRequest request, GameServer server) {
        JsonObject battle = finishedBattle(server, request.bodyString("together_id"));
        if (battle == null) {
            return Reply.error("-1", "约战未结束");
        }
        battle.addProperty("punish", request.bodyString("punish"));
        JsonObject user = server.currentUser(request);
        JsonObject notice = battleNotice("punish", request.bodyString("together_id"));
        notice.addProperty("punish", request.bodyString("punish"));
        notice.addProperty("punish_measure_id", StartArea.text(battle, "punish_measure_id"));
        notice.addProperty("text", (user == null ? "" : StartArea.text(user, "user_name"))
                + ("1".equals(request.bodyString("punish")) ? " 选择惩罚主播" : " 放过了主播"));
        JsonObject entry = StreamArea.roomById(server, StartArea.text(battle, "room_id"));
        if (entry != null) {
            tellRoom(entry, notice);
        }
        return Reply.done();
    }

    static JsonObject battleNotice(String type, String togetherId) {
        JsonObject notice = new JsonObject();
        notice.addProperty("action", "battle_together");
        notice.addProperty("type", type);
        notice.addProperty("together_id", togetherId);
        return notice;
    }

    /** Posts a notice (a group system message, as GroupChatManager reads it) into the room's IM group. */
    static void tellRoom(JsonObject entry, JsonObject notice) {
        String groupId = StartArea.text(entry.getAsJsonObject("room"), "im_id");
        TIMMessage message = new TIMMessage();
        message.addElement(new TIMGroupSystemElem(groupId, notice.toString().getBytes(StandardCharsets.UTF_8)));
        TIMManager.getInstance().deliverGroupMessage(groupId, RoomArea.SYSTEM_SENDER, message);
    }

    static JsonObject finishedBattle(GameServer server, String togetherId) {
        JsonObject battles = server.store("battles");
        if (!battles.has(togetherId)) {
            return null;
        }
        JsonObject battle = battles.getAsJsonObject(togetherId);
        return "over".equals(StartArea.text(battle, "status")) ? battle : null;
    }

    // ------------------------------------------------------------------ messages and reports

    static Reply memberMessage(GameRequest request, GameServer server) {
        if (server.currentUser(request) == null) {
            return Reply.error("-1", "请先登录");
        }
        if (request.bodyString("message").trim().isEmpty()) {
            return Reply.error("-1", "请输入消息内容");
        }
        JsonObject store = server.store("member_messages");
        JsonObject kept = request.body().deepCopy();
        kept.addProperty("user_token", request.userToken());
        store.add(String.valueOf(server.nextNumber()), kept);
        return Reply.done();
    }
}
