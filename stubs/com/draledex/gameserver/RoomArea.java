// Part of the game-server stand-in (stands in for the game's API server, see GameServer):
// in-room gifts, guessing, host cards, reports and the video players' messages.
package com.draledex.gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Registers this area's message handlers; messages without logic answer their entries in
 * room-data.json.
 * <p>
 * Coins (刀币) and beans (豆) are those of ShopArea's wallet (which vcoin_balance answers).
 * <p>
 * Gifts: send_gift_enhance / send_gift_match price gift_id (base_gift_list's gifts and the match
 * gifts) times gift_count, answer -14 when the coins fall short, take the coins, count the gift in
 * store "room_gifts" (room_id -> gift_id -> count) and post the gift ("sendgift" group system notice)
 * into the room's IM group. base_gift_list answers the match gifts for live_type MATCH.
 * <p>
 * Guessing (the guesses of StreamArea's store "guesses"): guess_bet puts beans on an open option
 * that has a rate, guess_hold opens a bet (开盘) on an option with a rate and base amount (the
 * option's rate becomes the highest offered); both take the beans and keep what was placed in store
 * "guess_bets" (token -> [{match_id, detail_id, kind bet|hold, amount, rate}]); -1 for an unknown or
 * sealed option, no rate, too few beans, or a hold under 10000 or over rate 9.9. guessSettled pays
 * a settled guess out and tells the signed-in bettor its result (the "guess" "clear" notice).
 * <p>
 * Host cards: user_homepage_simple answers users() or the "hosts" section by user_id (or by
 * identifier, the IM id, as the chat lists ask; -1 unknown) with
 * isFollow and fans_count from CenterArea's store "follows" (token -> array of user ids), which
 * follow_enhance adds to (type 1) or takes from (type 0). inform keeps reports in store "informs".
 * <p>
 * Summons: live_summon_list_enhence pages its data-file entry's rooms by page_no/page_size, each
 * with the caller's isSummon / isFollow, its total also as total_summom (the name the video
 * pager reads) and its video ("summon_videos") as url when it has none; gm_summon_user adds one
 * summon to such a room (once per token, store "summoned"; -1 unknown or repeated).
 */
public class RoomArea implements GameArea {

    /** The IM identifier the service's own notices come from (GroupChatManager checks it). */
    static final String SYSTEM_SENDER = "100000000010000001";

    @Override
    public void register(GameServer server) {
        server.loadData("com/draledex/gameserver/room-data.json");
        for (Map.Entry<String, JsonElement> open : server.section("open_guesses").entrySet()) {
            server.store("guesses").add(open.getKey(), open.getValue().deepCopy());
        }
        server.on("base_gift_list", RoomArea::giftList);
        server.on("send_gift_enhance", RoomArea::sendGift);
        server.on("send_gift_match", RoomArea::sendGift);
        server.on("guess_bet", RoomArea::guessBet);
        server.on("guess_hold", RoomArea::guessHold);
        server.on("user_homepage_simple", RoomArea::homepageSimple);
        server.on("follow_enhance", RoomArea::follow);
        server.on("inform", RoomArea::inform);
        server.on("live_summon_list_enhence", RoomArea::summonList);
        server.on("gm_summon_user", RoomArea::summon);
    }

    // ------------------------------------------------------------------ gifts

    static Reply giftList(GameRequest request, GameServer server) {
        boolean match = "MATCH".equals(request.bodyString("live_type"));
        return Reply.ok(server.data(match ? "base_gift_list_match" : "base_gift_list").deepCopy());
    }

    static JsonObject gift(GameServer server, String giftId) {
        for (String list : new String[]{"base_gift_list", "base_gift_list_match"}) {
            JsonElement gifts = server.data(list);
            if (gifts != null && gifts.isJsonArray()) {
                for (JsonElement g : gifts.getAsJsonArray()) {
                    if (StartArea.text(g.getAsJsonObject(), "gift_id").equals(giftId)) {
                        return g.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    static JsonObject roomById(GameServer server, String roomId) {
        for (Map.Entry<String, JsonElement> e : server.section("rooms").entrySet()) {
            JsonObject room = e.getValue().getAsJsonObject().getAsJsonObject("room");
            if (room != null && StartArea.text(room, "room_id").equals(roomId)) {
                return room;
            }
        }
        return null;
    }

    static Reply sendGift(GameRequest request, GameServer server) {
        JsonObject gift = gift(server, request.bodyString("gift_id"));
        JsonObject room = roomById(server, request.bodyString("room_id"));
        if (gift == null || room == null) {
            return Reply.error("-1", "礼物或直播间不存在");
        }
        int count = Math.max(1, request.bodyInt("gift_count", 1));
        int price = StartArea.number(gift, "gift_price") * count;
        JsonObject wallet = ShopArea.wallet(request, server);
        if (ShopArea.amount(wallet, "vcoin") < price) {
            return Reply.error("-14", "您的账户余额不足，请充值");
        }
        String roomId = StartArea.text(room, "room_id");
        ShopArea.change(server, wallet, "vcoin", -price, "礼物 " + StartArea.text(gift, "gift_name") + " x" + count,
                "gift", roomId);
        JsonObject roomGifts = server.store("room_gifts");
        if (!roomGifts.has(roomId)) {
            roomGifts.add(roomId, new JsonObject());
        }
        JsonObject counts = roomGifts.getAsJsonObject(roomId);
        String giftId = StartArea.text(gift, "gift_id");
        counts.addProperty(giftId, (counts.has(giftId) ? counts.get(giftId).getAsInt() : 0) + count);

        JsonObject user = server.currentUser(request);
        JsonObject notice = new JsonObject();
        notice.addProperty("action", "sendgift");
        notice.addProperty("room_id", roomId);
        notice.addProperty("gift_id", giftId);
        notice.addProperty("gift_count", String.valueOf(count));
        notice.addProperty("gift_name", StartArea.text(gift, "gift_name"));
        notice.addProperty("gift_unit", StartArea.text(gift, "gift_unit"));
        notice.addProperty("gift_icon", StartArea.text(gift, "gift_icon"));
        notice.addProperty("gift_image_id", StartArea.text(gift, "gift_icon"));
        notice.addProperty("gift_type", StartArea.text(gift, "gift_type"));
        notice.addProperty("effect_url", StartArea.text(gift, "effect_url"));
        notice.addProperty("effect_msg", "");
        notice.addProperty("user_id", user == null ? "" : StartArea.text(user, "user_id"));
        notice.addProperty("cloud_user_id", user == null ? "" : StartArea.text(user, "cloud_user_id"));
        notice.addProperty("user_nick", user == null ? "" : StartArea.text(user, "user_name"));
        notice.addProperty("user_icon", user == null ? "" : StartArea.text(user, "user_head_path"));
        notice.addProperty("app_frame_id", user == null ? "0" : String.valueOf(StartArea.number(user, "app_frame_id")));
        notice.addProperty("user_log", user == null ? "" : StartArea.text(user, "user_signature"));
        notice.addProperty("guard_friends_relatives", "0");
        notice.addProperty("guard_type", "");
        notice.addProperty("player_nick", StartArea.text(room, "user_nick"));
        notice.addProperty("rival_id", request.bodyString("rival_id"));
        notice.addProperty("msg", StartArea.text(notice, "user_nick") + " 送出 " + count
                + StartArea.text(gift, "gift_unit") + StartArea.text(gift, "gift_name"));
        TIMMessage message = new TIMMessage();
        String groupId = StartArea.text(room, "im_id");
        message.addElement(new TIMGroupSystemElem(groupId, notice.toString().getBytes(StandardCharsets.UTF_8)));
        TIMManager.getInstance().deliverGroupMessage(groupId, SYSTEM_SENDER, message);
        return Reply.done();
    }

    // ------------------------------------------------------------------ guessing

    /** {guess, question, detail} of an option of the stored guesses, or null. */
    static JsonObject[] option(GameServer server, String detailId) {
        for (Map.Entry<String, JsonElement> e : server.store("guesses").entrySet()) {
            JsonObject guess = e.getValue().getAsJsonObject();
            for (JsonElement q : guess.getAsJsonArray("question_list")) {
                for (JsonElement d : q.getAsJsonObject().getAsJsonArray("question_detail_list")) {
                    if (StartArea.text(d.getAsJsonObject(), "question_detail_id").equals(detailId)) {
                        return new JsonObject[]{guess, q.getAsJsonObject(), d.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    private static JsonArray placed(GameServer server, String token) {
        return StartArea.array(server.store("guess_bets"), token);
    }

    private static int placedOn(GameServer server, String token, String detailId, String kind) {
        int sum = 0;
        for (JsonElement p : placed(server, token)) {
            JsonObject bet = p.getAsJsonObject();
            if (StartArea.text(bet, "detail_id").equals(detailId) && StartArea.text(bet, "kind").equals(kind)) {
                sum += StartArea.number(bet, "amount");
            }
        }
        return sum;
    }

    private static void place(GameServer server, GameRequest request, JsonObject[] option, String kind, int amount, String rate) {
        JsonObject bet = new JsonObject();
        bet.addProperty("match_id", StartArea.text(option[0], "match_id"));
        bet.addProperty("detail_id", StartArea.text(option[2], "question_detail_id"));
        bet.addProperty("kind", kind);
        bet.addProperty("amount", amount);
        bet.addProperty("rate", rate);
        placed(server, request.userToken()).add(bet);
        ShopArea.change(server, ShopArea.wallet(request, server), "beans", -amount, "", "guess", "");
    }

    static Reply guessBet(GameRequest request, GameServer server) {
        String token = request.userToken();
        JsonObject[] option = option(server, request.bodyString("detail_id"));
        int amount = request.bodyInt("amount", 0);
        if (option == null || !"IN_TIME".equals(StartArea.text(option[2], "status"))) {
            return Reply.error("-1", "竞猜不存在或已封盘");
        }
        String rate = StartArea.text(option[2], "rate");
        if (rate.isEmpty()) {
            return Reply.error("-1", "豆池已满，快去开盘吧");
        }
        JsonObject wallet = ShopArea.wallet(request, server);
        if (amount <= 0 || ShopArea.amount(wallet, "beans") < amount) {
            return Reply.error("-1", "豆不足，请充值");
        }
        place(server, request, option, "bet", amount, rate);
        JsonObject detail = option[2];
        detail.addProperty("bet_amount_total", String.valueOf(StartArea.number(detail, "bet_amount_total") + amount));
        int all = 0;
        for (JsonElement d : option[1].getAsJsonArray("question_detail_list")) {
            all += StartArea.number(d.getAsJsonObject(), "bet_amount_total");
        }
        for (JsonElement d : option[1].getAsJsonArray("question_detail_list")) {
            JsonObject other = d.getAsJsonObject();
            other.addProperty("betPercent", String.valueOf(StartArea.number(other, "bet_amount_total") * 100 / all));
        }
        String detailId = StartArea.text(detail, "question_detail_id");
        JsonObject result = new JsonObject();
        result.addProperty("bet_amount_total", StartArea.number(detail, "bet_amount_total"));
        result.addProperty("bet_amount", placedOn(server, token, detailId, "bet"));
        result.addProperty("account_note", ShopArea.amount(wallet, "beans"));
        return Reply.ok(result);
    }

    static Reply guessHold(GameRequest request, GameServer server) {
        String token = request.userToken();
        JsonObject[] option = option(server, request.bodyString("detail_id"));
        int amount = request.bodyInt("amount", 0);
        BigDecimal rate;
        try {
            rate = new BigDecimal(request.bodyString("rate").trim());
        } catch (NumberFormatException e) {
            rate = BigDecimal.ZERO;
        }
        if (option == null || !"IN_TIME".equals(StartArea.text(option[2], "status"))) {
            return Reply.error("-1", "竞猜不存在或已封盘");
        }
        if (amount < 10000 || rate.compareTo(new BigDecimal("0.1")) < 0 || rate.compareTo(new BigDecimal("9.9")) > 0) {
            return Reply.error("-1", "底金须不少于10000，赔率在0.1到9.9之间");
        }
        JsonObject wallet = ShopArea.wallet(request, server);
        if (ShopArea.amount(wallet, "beans") < amount) {
            return Reply.error("-1", "豆不足，请充值");
        }
        place(server, request, option, "hold", amount, rate.toPlainString());
        JsonObject detail = option[2];
        String offered = StartArea.text(detail, "rate");
        if (offered.isEmpty() || new BigDecimal(offered).compareTo(rate) < 0) {
            detail.addProperty("rate", rate.toPlainString());
        }
        JsonObject result = new JsonObject();
        result.addProperty("account_note", (long) ShopArea.amount(wallet, "beans"));
        result.addProperty("hold_amount", placedOn(server, token, StartArea.text(detail, "question_detail_id"), "hold"));
        return Reply.ok(result);
    }

    /**
     * Pays out a guess whose options carry their results (SUCCESS / FAIL): a bet on a winning
     * option gets amount x rate back; a hold (开盘) gets its base back plus the beans bet on its
     * option when that option failed, less what its bettors won (amount x (rate - 1)) when it won.
     * The signed-in user, if it placed beans, gets the service's "guess" "clear" notice with its
     * result and new balance.
     */
    public static void guessSettled(GameServer server, JsonObject guess) {
        String matchId = StartArea.text(guess, "match_id");
        for (Map.Entry<String, JsonElement> entry : server.store("guess_bets").entrySet()) {
            String token = entry.getKey();
            int back = 0;
            int staked = 0;
            for (JsonElement p : entry.getValue().getAsJsonArray()) {
                JsonObject bet = p.getAsJsonObject();
                if (!StartArea.text(bet, "match_id").equals(matchId) || bet.has("settled")) {
                    continue;
                }
                bet.addProperty("settled", true);
                JsonObject[] option = option(server, StartArea.text(bet, "detail_id"));
                boolean won = option != null && "SUCCESS".equals(StartArea.text(option[2], "result"));
                int amount = StartArea.number(bet, "amount");
                BigDecimal rate = new BigDecimal(StartArea.text(bet, "rate"));
                staked += amount;
                if ("bet".equals(StartArea.text(bet, "kind"))) {
                    back += won ? rate.multiply(BigDecimal.valueOf(amount)).intValue() : 0;
                } else {
                    int onOption = option == null ? 0 : StartArea.number(option[2], "bet_amount_total");
                    int paid = rate.subtract(BigDecimal.ONE).max(BigDecimal.ZERO)
                            .multiply(BigDecimal.valueOf(onOption)).intValue();
                    back += won ? Math.max(0, amount - paid) : amount + onOption;
                }
            }
            JsonObject wallet = server.store("wallets").getAsJsonObject(token);
            if (staked == 0 || wallet == null) {
                continue;
            }
            ShopArea.change(server, wallet, "beans", back, "", "guess", "");
            int balance = ShopArea.amount(wallet, "beans");
            JsonObject user = server.users().get(token);
            String loginUser = TIMManager.getInstance().getLoginUser();
            if (user != null && loginUser != null && loginUser.equals(StartArea.text(user, "cloud_user_id"))) {
                JsonObject notice = new JsonObject();
                notice.addProperty("action", "guess");
                notice.addProperty("type", "clear");
                notice.addProperty("account_note", String.valueOf(balance));
                notice.addProperty("text", back > staked
                        ? "竞猜结束，恭喜您赢得" + (back - staked) + "豆"
                        : "竞猜结束，本次竞猜返还" + back + "豆");
                TIMTextElem text = new TIMTextElem();
                text.setText(notice.toString());
                TIMMessage message = new TIMMessage();
                message.addElement(text);
                TIMManager.getInstance().deliverC2CMessage(SYSTEM_SENDER, message);
            }
        }
    }

    // ------------------------------------------------------------------ host cards

    static JsonObject profile(GameServer server, String userId) {
        for (JsonObject user : server.users().values()) {
            if (StartArea.text(user, "user_id").equals(userId)) {
                return CenterArea.card(user);
            }
        }
        JsonObject host = server.section("hosts").getAsJsonObject(userId);
        return host == null ? null : host.deepCopy();
    }

    /** The user_id of an IM identifier (cloud_user_id) in users() or the hosts; "" if unknown. */
    static String userIdOf(GameServer server, String identifier) {
        for (JsonObject user : server.users().values()) {
            if (StartArea.text(user, "cloud_user_id").equals(identifier)) {
                return StartArea.text(user, "user_id");
            }
        }
        for (Map.Entry<String, JsonElement> host : server.section("hosts").entrySet()) {
            if (StartArea.text(host.getValue().getAsJsonObject(), "cloud_user_id").equals(identifier)) {
                return host.getKey();
            }
        }
        return "";
    }


    static Reply homepageSimple(GameRequest request, GameServer server) {
        String userId = request.bodyString("user_id");
        String identifier = request.bodyString("identifier");
        if (userId.isEmpty() && !identifier.isEmpty()) {
            userId = userIdOf(server, identifier);
        }
        JsonObject card = profile(server, userId);
        if (card == null) {
            return Reply.error("-1", "用户不存在");
        }
        int fans = StartArea.number(card, "fans_count");
        for (Map.Entry<String, JsonElement> f : server.store("follows").entrySet()) {
            if (CenterArea.contains(f.getValue().getAsJsonArray(), userId)) {
                fans++;
            }
        }
        card.addProperty("fans_count", String.valueOf(fans));
        card.addProperty("isFollow", CenterArea.contains(CenterArea.follows(server, request.userToken()), userId) ? "1" : "0");
        return Reply.ok(card);
    }

    static Reply follow(GameRequest request, GameServer server) {
        String userId = request.bodyString("userId");
        if (profile(server, userId) == null) {
            return Reply.error("-1", "用户不存在");
        }
        CenterArea.setFollowing(CenterArea.follows(server, request.userToken()), userId,
                !"0".equals(request.bodyString("type")));
        return Reply.done();
    }

    static Reply inform(GameRequest request, GameServer server) {
        JsonObject report = new JsonObject();
        report.addProperty("user_token", request.userToken());
        report.addProperty("inform_user_id", request.bodyString("inform_user_id"));
        report.addProperty("content", request.bodyString("content"));
        StartArea.array(server.store("informs"), "list").add(report);
        return Reply.done();
    }

    // ------------------------------------------------------------------ summons

    static JsonArray summonRooms(GameServer server) {
        JsonElement summons = server.data("live_summon_list_enhence");
        if (summons != null && summons.isJsonObject() && summons.getAsJsonObject().has("list")) {
            return summons.getAsJsonObject().getAsJsonArray("list");
        }
        return new JsonArray();
    }

    static Reply summonList(GameRequest request, GameServer server) {
        JsonArray all = summonRooms(server);
        JsonObject summoned = server.store("summoned");
        JsonArray follows = CenterArea.follows(server, request.userToken());
        JsonArray page = CenterArea.page(all, request.bodyInt("page_no", 1), request.bodyInt("page_size", 12));
        for (JsonElement item : page) {
            JsonObject room = item.getAsJsonObject();
            room.addProperty("total_summom", StartArea.text(room, "total_summon"));
            if (StartArea.text(room, "url").isEmpty()) {
                room.addProperty("url", StartArea.text(server.section("summon_videos"), StartArea.text(room, "id")));
            }
            room.addProperty("isSummon", summoned.has(request.userToken() + "/" + StartArea.text(room, "id")) ? "1" : "0");
            room.addProperty("isFollow", CenterArea.contains(follows, StartArea.text(room, "user_id")) ? "1" : "0");
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", String.valueOf(all.size()));
        result.add("list", page);
        return Reply.ok(result);
    }

    static Reply summon(GameRequest request, GameServer server) {
        String summonId = request.bodyString("summon_id");
        JsonObject room = null;
        for (JsonElement r : summonRooms(server)) {
            if (StartArea.text(r.getAsJsonObject(), "id").equals(summonId)) {
                room = r.getAsJsonObject();
            }
        }
        JsonObject summoned = server.store("summoned");
        String key = request.userToken() + "/" + summonId;
        if (room == null || summoned.has(key)) {
            return Reply.error("-1", room == null ? "召唤不存在" : "您已召唤过");
        }
        summoned.addProperty(key, true);
        int total = StartArea.number(room, "total_summon");
        room.addProperty("current_summon", String.valueOf(Math.min(total, StartArea.number(room, "current_summon") + 1)));
        JsonObject result = room.deepCopy();
        result.addProperty("isSummon", "1");
        return Reply.ok(result);
    }
}
