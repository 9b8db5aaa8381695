// Part of the game-server stand-in (stands in for the game's API server, see GameServer):
// the shop tab, the privilege mall and the wallet.
package com.draledex.gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Registers this area's message handlers; messages without logic answer their entries in
 * shop-data.json (the catalog is its "shop" section).
 * <p>
 * Each user (by user_token) has one wallet, kept in store "wallets" and made empty on first use
 * from the catalog's "wallet" (刀币 and 豆 come from a Ping++ charge the notice says is paid, nothing
 * adds 刀卡; 豆 also come from note_exchange, paid with 刀币, and from guesses paying out; a test that
 * needs a balance sets it itself): vcoin (刀币),
 * beans (豆), vcard (刀卡), the records vcoin_record_list and vcard_record_list page through
 * (newest first), the prize orders award_order_detail answers, the delivery info last given per
 * prize remark, and what the user owns (frames, members, guards, tickets) as vip_user_init_enhance
 * answers it. vcoin_balance reads the wallet; every purchase or
 * exchange changes it and adds a record:
 * <ul>
 * <li>award_list pages the prizes; award_detail answers one (-1 unknown). card_award_exchange pays
 * a prize with 刀卡 (a redeem prize answers its CD-key as result, others "success"; rest_count,
 * when given, goes down); -14 刀卡 short, -2 sold out, -1 unknown prize.</li>
 * <li>vip_icon_frame and vip_member_guard list the frames and memberships as PrivilegeModel items
 * (is_order "1" when owned); vip_init_enhance answers the mall's catalog; the *_details messages
 * answer one item (-1 unknown).</li>
 * <li>vip_member_order, vip_icon_frame_order, vip_guard_order, vip_ticket_live_order pay with
 * 刀币: -14 balance short, -1 another package of the same member type (or for the same host)
 * already owned, or the ticket already owned, "default" an unknown sell option; a guard without
 * a host (player_id empty or 0) -2. A bought ticket
 * also goes into store "tickets" ("token/ticket_id"), which room_enter reads.</li>
 * <li>note_exchange buys a bean pack of base_prod_list type vnote for prod_price/10 刀币 (-14
 * short, "default" no such pack).</li>
 * <li>vip_icon_frame_user_change wears an owned frame by group_id (0 takes it off, -1 not owned);
 * the user's app_frame_id follows (user_details_enhance answers it).</li>
 * <li>mm_monthly_order answers the monthly SMS order page, or -17 when the user has no phone.</li>
 * <li>gameapi/mmpay/callback (StartArea's order keeping, then):
 * when bill_order_ok is a paid MM code and mmpay_order_id names a gameapi/mmpay/create order of
 * type frame or member, the sell option of that order is given to its user (the token its body
 * names) without 刀币.</li>
 * <li>gameapi/payment/notice (Ping++'s notice of a paid charge, the event charge.succeeded that the
 * Ping++ stand-in posts): the gameapi/payment/* order of the charge's order_no is credited once to
 * the user its body's token names: a 刀币 pack's 刀币 with a 充值 record, a 豆 pack's 豆, a
 * membership's sell option.</li>
 * </ul>
 */
public class ShopArea implements GameArea {

    /** MM purchase codes that mean paid (as PurchaseListener reads them). */
    static final String[] MM_PAID_CODES = {"1020000", "1030000", "1090003"};

    @Override
    public void register(GameServer server) {
        server.loadData("com/draledex/gameserver/shop-data.json");
        server.on("vcoin_balance", ShopArea::vcoinBalance);
        server.on("award_list", ShopArea::awardList);
        server.on("award_detail", ShopArea::awardDetail);
        server.on("card_award_exchange", ShopArea::cardAwardExchange);
        server.on("vip_icon_frame", ShopArea::iconFrameList);
        server.on("vip_member_guard", ShopArea::memberGuardList);
        server.on("vip_member_info_details_enhance", ShopArea::memberDetails);
        server.on("mm_monthly_order", ShopArea::mmMonthlyOrder);
        server.on("vip_init_enhance", ShopArea::mallInit);
        server.on("vip_member_order", ShopArea::memberOrder);
        server.on("vip_icon_frame_details", ShopArea::frameDetails);
        server.on("vip_icon_frame_order", ShopArea::frameOrder);
        server.on("vip_guard_info_details_enhance", ShopArea::guardDetails);
        server.on("vip_guard_order", ShopArea::guardOrder);
        server.on("vip_ticket_live_info_details", ShopArea::ticketDetails);
        server.on("vip_ticket_live_order", ShopArea::ticketOrder);
        server.on("vip_user_init_enhance", ShopArea::userInit);
        server.on("vip_icon_frame_user_change", ShopArea::frameUserChange);
        server.on("base_prod_list", ShopArea::prodList);
        server.on("note_exchange", ShopArea::noteExchange);
        server.on("vcoin_record_list", ShopArea::vcoinRecords);
        server.on("vcard_record_list", ShopArea::vcardRecords);
        server.on("award_order_detail", ShopArea::awardOrderDetail);
        server.on("gameapi/mmpay/callback", ShopArea::mmCallback);
        server.on("gameapi/payment/notice", ShopArea::pingppNotice);
    }

    // ------------------------------------------------------------------ wallet

    static JsonObject catalog(GameServer server) {
        return server.section("shop");
    }

    /** The caller's wallet, made empty from the catalog's "wallet" on first use. */
    static JsonObject wallet(GameRequest request, GameServer server) {
        return wallet(request.userToken(), server);
    }

    /** The wallet of the user of that token, made empty on first use. */
    static JsonObject wallet(String token, GameServer server) {
        JsonObject wallets = server.store("wallets");
        if (!wallets.has(token)) {
            JsonObject wallet = catalog(server).getAsJsonObject("wallet").deepCopy();
            for (String list : new String[]{"frames", "members", "guards", "tickets"}) {
                wallet.add(list, new JsonArray());
            }
            wallet.add("delivery", new JsonObject());
            wallets.add(token, wallet);
        }
        return wallets.getAsJsonObject(token);
    }

    static int amount(JsonObject wallet, String kind) {
        return wallet.get(kind).getAsInt();
    }

    /** Changes a balance by delta and records it (vcoin or vcard records; beans keep no records). */
    static void change(GameServer server, JsonObject wallet, String kind, int delta, String remark,
                       String type, String orderId) {
        wallet.addProperty(kind, amount(wallet, kind) + delta);
        if (kind.equals("beans")) {
            return;
        }
        JsonObject record = new JsonObject();
        record.addProperty("ard_id", "r" + server.nextNumber());
        record.addProperty("ard_remark", remark);
        record.addProperty("ard_create_time", now());
        record.addProperty("ard_type", type);
        record.addProperty(kind.equals("vcoin") ? "ard_amount" : "ard_card", String.valueOf(Math.abs(delta)));
        record.addProperty("ard_in_out", delta < 0 ? "-1" : "1");
        record.addProperty("order_id", orderId);
        record.addProperty("ard_status", "1");
        JsonArray records = wallet.getAsJsonArray(kind.equals("vcoin") ? "vcoin_records" : "vcard_records");
        JsonArray newest = new JsonArray();
        newest.add(record);
        newest.addAll(records);
        wallet.add(kind.equals("vcoin") ? "vcoin_records" : "vcard_records", newest);
    }

    /** AccountModel: the three balances as text. */
    static Reply vcoinBalance(GameRequest request, GameServer server) {
        JsonObject wallet = wallet(request, server);
        JsonObject account = new JsonObject();
        account.addProperty("vcoin_balance", String.valueOf(amount(wallet, "vcoin")));
        account.addProperty("account_note", String.valueOf(amount(wallet, "beans")));
        account.addProperty("account_card", String.valueOf(amount(wallet, "vcard")));
        account.addProperty("take_money", "0");
        return Reply.ok(account);
    }

    static Reply prodList(GameRequest request, GameServer server) {
        JsonObject prods = catalog(server).getAsJsonObject("prods");
        String type = request.bodyString("type");
        JsonObject result = new JsonObject();
        result.add("prod_list", prods.has(type) ? prods.get(type).deepCopy() : new JsonArray());
        return Reply.ok(result);
    }

    static Reply noteExchange(GameRequest request, GameServer server) {
        String count = request.bodyString("note_count");
        JsonObject pack = find(catalog(server).getAsJsonObject("prods").getAsJsonArray("vnote"), "prod_size", count);
        if (pack == null) {
            return Reply.error("default", "没有这个豆子套餐");
        }
        int cost = StartArea.number(pack, "prod_price") / 10;
        JsonObject wallet = wallet(request, server);
        if (amount(wallet, "vcoin") < cost) {
            return Reply.error("-14", "刀币余额不足");
        }
        change(server, wallet, "vcoin", -cost, "兑换 " + StartArea.text(pack, "prod_name"), "note", "");
        change(server, wallet, "beans", StartArea.number(pack, "prod_size"), "", "", "");
        JsonObject result = new JsonObject();
        result.addProperty("account_note", amount(wallet, "beans"));
        return Reply.ok(result);
    }

    static Reply vcoinRecords(GameRequest request, GameServer server) {
        return records(request, wallet(request, server).getAsJsonArray("vcoin_records"), true);
    }

    static Reply vcardRecords(GameRequest request, GameServer server) {
        return records(request, wallet(request, server).getAsJsonArray("vcard_records"), false);
    }

    /** {count, list}: page page_no of page_size records (count a number for 刀币, text for 刀卡). */
    static Reply records(GameRequest request, JsonArray all, boolean numberCount) {
        JsonObject result = new JsonObject();
        if (numberCount) {
            result.addProperty("count", all.size());
        } else {
            result.addProperty("count", String.valueOf(all.size()));
        }
        result.add("list", CenterArea.page(all, request.bodyInt("page_no", 1), request.bodyInt("page_size", 12)));
        return Reply.ok(result);
    }

    // ------------------------------------------------------------------ prizes (刀卡)

    static Reply awardList(GameRequest request, GameServer server) {
        JsonArray list = new JsonArray();
        for (JsonElement item : catalog(server).getAsJsonArray("awards")) {
            JsonObject award = item.getAsJsonObject().deepCopy();
            award.remove("message");
            list.add(award);
        }
        return Reply.ok(CenterArea.page(list, request.bodyInt("page_no", 1), request.bodyInt("page_size", 12)));
    }

    /** AwardDetailModel, the delivery info the user gave last for this kind of prize filled in. */
    static Reply awardDetail(GameRequest request, GameServer server) {
        JsonObject award = find(catalog(server).getAsJsonArray("awards"), "id", request.bodyString("award_id"));
        if (award == null) {
            return Reply.error("-1", "奖品不存在");
        }
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"id", "image", "intro", "message", "price", "remark"}) {
            detail.addProperty(key, StartArea.text(award, key));
        }
        JsonObject delivery = wallet(request, server).getAsJsonObject("delivery");
        JsonObject given = delivery.has(StartArea.text(award, "remark"))
                ? delivery.getAsJsonObject(StartArea.text(award, "remark")) : new JsonObject();
        for (String key : new String[]{"sub_value_1", "sub_value_2", "sub_value_3"}) {
            detail.addProperty(key, StartArea.text(given, key));
        }
        return Reply.ok(detail);
    }

    static Reply cardAwardExchange(GameRequest request, GameServer server) {
        JsonObject award = find(catalog(server).getAsJsonArray("awards"), "id", request.bodyString("award_id"));
        if (award == null) {
            return Reply.error("-1", "奖品不存在");
        }
        String rest = StartArea.text(award, "rest_count");
        if (!rest.isEmpty() && StartArea.number(award, "rest_count") <= 0) {
            return Reply.error("-2", "奖品已兑完");
        }
        int price = StartArea.number(award, "price");
        JsonObject wallet = wallet(request, server);
        if (amount(wallet, "vcard") < price) {
            return Reply.error("-14", "刀卡余额不足");
        }
        if (!rest.isEmpty()) {
            award.addProperty("rest_count", String.valueOf(StartArea.number(award, "rest_count") - 1));
        }
        String remark = StartArea.text(award, "remark");
        int n = server.nextNumber();
        String orderId = "award-" + n;
        String code = remark.equals("redeem") ? "DL" + (100000 + n) : "";
        JsonObject order = new JsonObject();
        order.addProperty("amount", String.valueOf(price));
        order.addProperty("name", StartArea.text(award, "name"));
        order.addProperty("image", StartArea.text(award, "image"));
        order.addProperty("remark", remark);
        order.addProperty("status", remark.equals("redeem") ? "4" : "1");
        order.addProperty("create_time", now());
        JsonObject given = new JsonObject();
        for (String key : new String[]{"sub_value_1", "sub_value_2", "sub_value_3"}) {
            order.addProperty(key, request.bodyString(key));
            given.addProperty(key, request.bodyString(key));
        }
        order.addProperty("redeem_code", code);
        wallet.getAsJsonObject("award_orders").add(orderId, order);
        if (!remark.equals("redeem")) {
            wallet.getAsJsonObject("delivery").add(remark, given);
        }
        change(server, wallet, "vcard", -price, "兑换 " + StartArea.text(award, "name"), "award", orderId);
        JsonObject result = new JsonObject();
        result.addProperty("result", remark.equals("redeem") ? code : "success");
        return Reply.ok(result);
    }

    static Reply awardOrderDetail(GameRequest request, GameServer server) {
        JsonObject orders = wallet(request, server).getAsJsonObject("award_orders");
        String orderId = request.bodyString("order_id");
        if (!orders.has(orderId)) {
            return Reply.error("-1", "订单不存在");
        }
        return Reply.ok(orders.get(orderId).deepCopy());
    }

    // ------------------------------------------------------------------ shop tab lists

    /** The frames as PrivilegeModel items (type icon_frame, price the cheapest option's). */
    static Reply iconFrameList(GameRequest request, GameServer server) {
        JsonArray list = new JsonArray();
        for (JsonElement item : catalog(server).getAsJsonArray("frames")) {
            JsonObject frame = item.getAsJsonObject();
            JsonObject model = privilegeModel(frame, StartArea.text(frame, "id"), "icon_frame");
            int cheapest = Integer.MAX_VALUE;
            for (JsonElement option : frame.getAsJsonArray("list")) {
                cheapest = Math.min(cheapest, StartArea.number(option.getAsJsonObject(), "price_currency"));
            }
            model.addProperty("price", String.valueOf(cheapest));
            model.addProperty("is_order", owns(wallet(request, server), "frames", "group_id",
                    StartArea.text(frame, "group_id")) ? "1" : "0");
            list.add(model);
        }
        return Reply.ok(CenterArea.page(list, request.bodyInt("page_no", 1), request.bodyInt("page_size", 12)));
    }

    /** The memberships as PrivilegeModel items (type member, id the member_type, is_order owned). */
    static Reply memberGuardList(GameRequest request, GameServer server) {
        JsonArray list = new JsonArray();
        for (JsonElement item : catalog(server).getAsJsonArray("members")) {
            JsonObject member = item.getAsJsonObject();
            String type = StartArea.text(member, "member_type");
            JsonObject model = privilegeModel(member, type, "member");
            model.addProperty("is_order", owns(wallet(request, server), "members", "member_type", type) ? "1" : "0");
            list.add(model);
        }
        return Reply.ok(CenterArea.page(list, request.bodyInt("page_no", 1), request.bodyInt("page_size", 12)));
    }

    static JsonObject privilegeModel(JsonObject item, String id, String type) {
        JsonObject model = new JsonObject();
        model.addProperty("id", id);
        model.addProperty("name", StartArea.text(item, "name"));
        model.addProperty("title", StartArea.text(item, "name"));
        model.addProperty("intro", StartArea.text(item, "intro"));
        model.addProperty("image", StartArea.text(item, "image"));
        model.addProperty("price", "");
        model.addProperty("remark", "");
        model.addProperty("participation", "");
        model.addProperty("rest_count", "");
        model.addProperty("type", type);
        return model;
    }

    // ------------------------------------------------------------------ privilege mall

    /** PrivilegeBean: the catalog's four lists in the mall's item shapes. */
    static Reply mallInit(GameRequest request, GameServer server) {
        JsonObject catalog = catalog(server);
        JsonObject bean = new JsonObject();
        JsonArray frames = new JsonArray();
        for (JsonElement item : catalog.getAsJsonArray("frames")) {
            frames.add(without(item.getAsJsonObject(), "list", "group_id"));
        }
        JsonArray members = new JsonArray();
        for (JsonElement item : catalog.getAsJsonArray("members")) {
            members.add(without(item.getAsJsonObject(), "list", "desc", "sort", "status", "image_detail"));
        }
        JsonArray guards = new JsonArray();
        for (JsonElement item : catalog.getAsJsonArray("guards")) {
            guards.add(without(item.getAsJsonObject(), "list", "sort", "packaged", "inage_detail"));
        }
        bean.add("frame_list", frames);
        bean.add("member_list", members);
        bean.add("ticket_list", catalog.getAsJsonArray("tickets").deepCopy());
        bean.add("guard_list", guards);
        return Reply.ok(bean);
    }

    static Reply memberDetails(GameRequest request, GameServer server) {
        JsonObject member = find(catalog(server).getAsJsonArray("members"), "member_type", request.bodyString("member_type"));
        if (member == null) {
            return Reply.error("-1", "该会员不存在");
        }
        return Reply.ok(member.deepCopy());
    }

    static Reply memberOrder(GameRequest request, GameServer server) {
        String sellId = request.bodyString("sell_id");
        JsonObject[] found = option(catalog(server).getAsJsonArray("members"), "sell_id", sellId);
        if (found == null) {
            return Reply.error("default", "该套餐不存在");
        }
        JsonObject wallet = wallet(request, server);
        JsonObject owned = find(wallet.getAsJsonArray("members"), "member_type", StartArea.text(found[0], "member_type"));
        if (owned != null && !StartArea.text(owned, "sell_id").equals(sellId)) {
            return Reply.error("-1", "已经购买过其他套餐");
        }
        int price = StartArea.number(found[1], "price_currency");
        if (amount(wallet, "vcoin") < price) {
            return Reply.error("-14", "刀币余额不足");
        }
        String orderId = "member-" + server.nextNumber();
        change(server, wallet, "vcoin", -price, "购买 " + StartArea.text(found[0], "name") + " "
                + StartArea.text(found[1], "name"), "member", orderId);
        giveMember(wallet, found, userOf(request, server), server);
        return Reply.done();
    }

    static void giveMember(JsonObject wallet, JsonObject[] found, JsonObject user, GameServer server) {
        JsonObject member = find(wallet.getAsJsonArray("members"), "member_type", StartArea.text(found[0], "member_type"));
        if (member == null) {
            member = new JsonObject();
            member.addProperty("id", server.nextNumber());
            member.addProperty("user_id", StartArea.number(user, "user_id"));
            member.addProperty("status", "1");
            member.addProperty("member_type", StartArea.text(found[0], "member_type"));
            member.addProperty("name", StartArea.text(found[0], "name"));
            member.addProperty("image", StartArea.text(found[0], "image"));
            member.addProperty("app_member_id", StartArea.number(found[0], "app_member_id"));
            member.addProperty("sell_id", StartArea.text(found[1], "sell_id"));
            wallet.getAsJsonArray("members").add(member);
        }
        extend(member, StartArea.number(found[1], "duration"));
    }

    static Reply frameDetails(GameRequest request, GameServer server) {
        JsonObject frame = find(catalog(server).getAsJsonArray("frames"), "id", request.bodyString("frame_id"));
        if (frame == null) {
            return Reply.error("-1", "头像框不存在");
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("app_frame_id", StartArea.number(frame, "app_frame_id"));
        bean.addProperty("name", StartArea.text(frame, "name"));
        bean.add("list", frame.getAsJsonArray("list").deepCopy());
        return Reply.ok(bean);
    }

    static Reply frameOrder(GameRequest request, GameServer server) {
        JsonObject[] found = option(catalog(server).getAsJsonArray("frames"), "frame_id", request.bodyString("frame_id"));
        if (found == null) {
            return Reply.error("default", "该头像框不存在");
        }
        JsonObject wallet = wallet(request, server);
        int price = StartArea.number(found[1], "price_currency");
        if (amount(wallet, "vcoin") < price) {
            return Reply.error("-14", "刀币余额不足");
        }
        String orderId = "frame-" + server.nextNumber();
        change(server, wallet, "vcoin", -price, "购买 " + StartArea.text(found[0], "name") + " "
                + StartArea.text(found[1], "name"), "frame", orderId);
        giveFrame(wallet, found, userOf(request, server));
        return Reply.done();
    }

    static void giveFrame(JsonObject wallet, JsonObject[] found, JsonObject user) {
        JsonObject frame = find(wallet.getAsJsonArray("frames"), "group_id", StartArea.text(found[0], "group_id"));
        if (frame == null) {
            frame = new JsonObject();
            frame.addProperty("user_id", StartArea.number(user, "user_id"));
            frame.addProperty("app_frame_id", StartArea.number(found[0], "app_frame_id"));
            frame.addProperty("group_id", StartArea.number(found[0], "group_id"));
            frame.addProperty("name", StartArea.text(found[0], "name"));
            frame.addProperty("used", 0);
            frame.addProperty("status", "1");
            wallet.getAsJsonArray("frames").add(frame);
        }
        extend(frame, StartArea.number(found[1], "duration"));
    }

    static Reply guardDetails(GameRequest request, GameServer server) {
        JsonObject guard = find(catalog(server).getAsJsonArray("guards"), "guard_type", request.bodyString("guard_type"));
        if (guard == null) {
            return Reply.error("-1", "该守护不存在");
        }
        return Reply.ok(guard.deepCopy());
    }

    static Reply guardOrder(GameRequest request, GameServer server) {
        String sellId = request.bodyString("sell_id");
        JsonObject[] found = option(catalog(server).getAsJsonArray("guards"), "sell_id", sellId);
        if (found == null) {
            return Reply.error("default", "该守护套餐不存在");
        }
        String playerId = request.bodyString("player_id");
        if (playerId.isEmpty() || playerId.equals("0")) {
            return Reply.error("-2", "请选择要守护的主播");
        }
        JsonObject wallet = wallet(request, server);
        JsonObject owned = find(wallet.getAsJsonArray("guards"), "player_id", playerId);
        if (owned != null && !StartArea.text(owned, "sell_id").equals(sellId)) {
            return Reply.error("-1", "已经购买过其他套餐");
        }
        int price = StartArea.number(found[1], "price_currency");
        if (amount(wallet, "vcoin") < price) {
            return Reply.error("-14", "刀币余额不足");
        }
        String orderId = "guard-" + server.nextNumber();
        change(server, wallet, "vcoin", -price, "守护 " + hostNick(server, playerId) + " "
                + StartArea.text(found[1], "name"), "guard", orderId);
        if (owned == null) {
            owned = without(found[0], "list", "sort", "packaged", "inage_detail");
            owned.addProperty("player_id", StartArea.number(request.body(), "player_id"));
            owned.addProperty("user_id", StartArea.number(request.body(), "player_id"));
            owned.addProperty("palyer_name", hostNick(server, playerId));
            owned.addProperty("player_icon", "");
            owned.addProperty("room_id", request.bodyString("room_id"));
            owned.addProperty("sell_id", sellId);
            wallet.getAsJsonArray("guards").add(owned);
        }
        extend(owned, StartArea.number(found[1], "duration"));
        return Reply.done();
    }

    static Reply ticketDetails(GameRequest request, GameServer server) {
        JsonObject ticket = find(catalog(server).getAsJsonArray("tickets"), "id", request.bodyString("ticket_id"));
        if (ticket == null) {
            return Reply.error("-1", "门票不存在");
        }
        return Reply.ok(ticket.deepCopy());
    }

    static Reply ticketOrder(GameRequest request, GameServer server) {
        String ticketId = request.bodyString("ticket_id");
        JsonObject ticket = find(catalog(server).getAsJsonArray("tickets"), "id", ticketId);
        if (ticket == null) {
            return Reply.error("default", "门票不存在");
        }
        JsonObject wallet = wallet(request, server);
        if (find(wallet.getAsJsonArray("tickets"), "id", ticketId) != null) {
            return Reply.error("-1", "已经购买过该门票");
        }
        int price = StartArea.number(ticket, "priceCurrency");
        if (amount(wallet, "vcoin") < price) {
            return Reply.error("-14", "刀币余额不足");
        }
        String orderId = "ticket-" + server.nextNumber();
        change(server, wallet, "vcoin", -price, "购买 " + StartArea.text(ticket, "name"), "ticket", orderId);
        wallet.getAsJsonArray("tickets").add(ticket.deepCopy());
        server.store("tickets").addProperty(request.userToken() + "/" + ticketId, orderId);
        return Reply.done();
    }

    /** MallManagerBean: what the caller owns. */
    static Reply userInit(GameRequest request, GameServer server) {
        JsonObject wallet = wallet(request, server);
        JsonObject bean = new JsonObject();
        bean.add("frame_list", wallet.getAsJsonArray("frames").deepCopy());
        bean.add("member_list", wallet.getAsJsonArray("members").deepCopy());
        bean.add("guard_list", wallet.getAsJsonArray("guards").deepCopy());
        bean.add("ticket_list", wallet.getAsJsonArray("tickets").deepCopy());
        return Reply.ok(bean);
    }

    static Reply frameUserChange(GameRequest request, GameServer server) {
        String groupId = request.bodyString("group_id");
        JsonObject wallet = wallet(request, server);
        JsonObject worn = null;
        if (!groupId.equals("0")) {
            worn = find(wallet.getAsJsonArray("frames"), "group_id", groupId);
            if (worn == null) {
                return Reply.error("-1", "你还没有这个头像框");
            }
        }
        for (JsonElement frame : wallet.getAsJsonArray("frames")) {
            frame.getAsJsonObject().addProperty("used", frame == worn ? 1 : 0);
        }
        JsonObject user = server.currentUser(request);
        if (user != null) {
            user.addProperty("app_frame_id", worn == null ? "0" : StartArea.text(worn, "app_frame_id"));
        }
        return Reply.ok("装扮成功");
    }

    // ------------------------------------------------------------------ SMS (MM) orders

    /** AmGameModel: the page where the monthly SMS order goes on; -17 without a bound phone. */
    static Reply mmMonthlyOrder(GameRequest request, GameServer server) {
        JsonObject user = userOf(request, server);
        if (StartArea.text(user, "user_phone").isEmpty()) {
            return Reply.error("-17", "请先绑定手机号");
        }
        JsonObject[] found = option(catalog(server).getAsJsonArray("members"), "sell_id", request.bodyString("sell_id"));
        if (found == null) {
            return Reply.error("-1", "该套餐不存在");
        }
        String orderId = "mm-monthly-" + server.nextNumber();
        JsonObject order = new JsonObject();
        order.addProperty("user_token", request.userToken());
        order.add("request", request.body().deepCopy());
        server.store("mm_monthly_orders").add(orderId, order);
        JsonObject model = new JsonObject();
        model.addProperty("id", orderId);
        model.addProperty("title", StartArea.text(found[0], "name"));
        model.addProperty("intro", StartArea.text(found[1], "intro"));
        model.addProperty("image", StartArea.text(found[0], "image"));
        model.addProperty("url", StartArea.text(catalog(server), "mm_monthly_url") + orderId);
        model.addProperty("status", "1");
        return Reply.ok(model);
    }

    /** StartArea's order keeping, then what a paid MM order bought goes to its user. */
    static Reply mmCallback(GameRequest request, GameServer server) {
        Reply reply = StartArea.paymentOrder(request, server);
        boolean paid = false;
        for (String code : MM_PAID_CODES) {
            paid |= code.equals(request.bodyString("bill_order_ok"));
        }
        JsonObject orders = server.store("payment_orders");
        String mmOrder = request.bodyString("mmpay_order_id");
        if (!paid || !orders.has(mmOrder)) {
            return reply;
        }
        JsonObject order = orders.getAsJsonObject(mmOrder);
        if (!"gameapi/mmpay/create".equals(StartArea.text(order, "path")) || order.has("paid")) {
            return reply;
        }
        order.addProperty("paid", true);
        JsonObject bought = order.getAsJsonObject("request");
        String type = StartArea.text(bought, "type");
        String sellId = StartArea.text(bought, "sell_id");
        String token = StartArea.text(bought, "token").isEmpty() ? StartArea.text(order, "user_token")
                : StartArea.text(bought, "token");
        JsonObject wallet = wallet(token, server);
        JsonObject user = server.users().containsKey(token) ? server.users().get(token) : new JsonObject();
        if (type.equals("frame")) {
            JsonObject[] found = option(catalog(server).getAsJsonArray("frames"), "frame_id", sellId);
            if (found != null) {
                giveFrame(wallet, found, user);
            }
        } else if (type.equals("member")) {
            JsonObject[] found = option(catalog(server).getAsJsonArray("members"), "sell_id", sellId);
            if (found != null) {
                giveMember(wallet, found, user, server);
            }
        }
        return reply;
    }

    // ------------------------------------------------------------------ Ping++ orders

    /**
     * What a Ping++ order's body buys: {pack, null} for the 刀币 or 豆 pack of prodId
     * (gameapi/payment/create), {member, option} for a membership's sellId (create_order, type
     * MEMBER); null when the catalog sells no such thing.
     */
    static JsonObject[] pingppGoods(String path, JsonObject bought, GameServer server) {
        if (path.equals("gameapi/payment/create")) {
            JsonObject prods = catalog(server).getAsJsonObject("prods");
            for (String type : new String[]{"vcoin", "vnote"}) {
                JsonObject pack = find(prods.getAsJsonArray(type), "prod_id", StartArea.text(bought, "prodId"));
                if (pack != null) {
                    return new JsonObject[]{pack, null};
                }
            }
            return null;
        }
        return StartArea.text(bought, "type").equals("MEMBER")
                ? option(catalog(server).getAsJsonArray("members"), "sell_id", StartArea.text(bought, "sellId")) : null;
    }

    /** The charge in fen: prod_price times prodCount for a pack, price_wechat for a sell option. */
    static int pingppAmount(JsonObject[] goods, JsonObject bought) {
        return goods[1] == null ? StartArea.number(goods[0], "prod_price") * StartArea.number(bought, "prodCount")
                : StartArea.number(goods[1], "price_wechat");
    }

    /** The paid charge's order credited once (see the class comment); -1 for an unknown order. */
    static Reply pingppNotice(GameRequest request, GameServer server) {
        JsonObject data = request.body().has("data") ? request.body().getAsJsonObject("data") : new JsonObject();
        JsonObject charge = data.has("object") ? data.getAsJsonObject("object") : new JsonObject();
        JsonObject orders = server.store("payment_orders");
        String orderNo = StartArea.text(charge, "order_no");
        if (!request.bodyString("type").equals("charge.succeeded") || !orders.has(orderNo)
                || !StartArea.text(orders.getAsJsonObject(orderNo), "path").startsWith("gameapi/payment/")) {
            return Reply.error("-1", "订单不存在");
        }
        JsonObject order = orders.getAsJsonObject(orderNo);
        if (order.has("paid")) {
            return Reply.done();
        }
        order.addProperty("paid", true);
        JsonObject bought = order.getAsJsonObject("request");
        JsonObject[] goods = pingppGoods(StartArea.text(order, "path"), bought, server);
        String token = StartArea.text(bought, "token");
        JsonObject wallet = wallet(token, server);
        if (goods[1] != null) {
            giveMember(wallet, goods, server.users().containsKey(token) ? server.users().get(token) : new JsonObject(), server);
        } else if (StartArea.text(goods[0], "prod_type").equals("vcoin")) {
            int coins = StartArea.number(goods[0], "prod_size") * StartArea.number(bought, "prodCount");
            change(server, wallet, "vcoin", coins, "充值 " + coins + "刀币", "recharge", orderNo);
        } else {
            change(server, wallet, "beans", StartArea.number(goods[0], "prod_size") * StartArea.number(bought, "prodCount"), "", "", "");
        }
        return Reply.done();
    }

    // ------------------------------------------------------------------ helpers

    /** The first object of the array whose key reads value, or null. */
    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement item : array) {
            if (item.isJsonObject() && StartArea.text(item.getAsJsonObject(), key).equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** {item, option}: the catalog item whose "list" holds an option with key = value, or null. */
    static JsonObject[] option(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            JsonObject option = find(item.getAsJsonObject().getAsJsonArray("list"), key, value);
            if (option != null) {
                return new JsonObject[]{item.getAsJsonObject(), option};
            }
        }
        return null;
    }

    static boolean owns(JsonObject wallet, String list, String key, String value) {
        return find(wallet.getAsJsonArray(list), key, value) != null;
    }

    static JsonObject without(JsonObject item, String... keys) {
        JsonObject copy = item.deepCopy();
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    /** The user of the request (an empty object when the token is unknown). */
    static JsonObject userOf(GameRequest request, GameServer server) {
        JsonObject user = server.currentUser(request);
        return user == null ? new JsonObject() : user;
    }

    /** The nick of a host: a room's user_nick or a known user's name; the id otherwise. */
    static String hostNick(GameServer server, String userId) {
        JsonObject rooms = server.section("rooms");
        if (rooms.has(userId) && rooms.getAsJsonObject(userId).has("room")) {
            return StartArea.text(rooms.getAsJsonObject(userId).getAsJsonObject("room"), "user_nick");
        }
        for (JsonObject user : server.users().values()) {
            if (userId.equals(StartArea.text(user, "user_id"))) {
                return StartArea.text(user, "user_name");
            }
        }
        return userId;
    }

    /** Moves the item's expiration_time duration days past the later of now and its current one. */
    static void extend(JsonObject owned, int days) {
        long from = System.currentTimeMillis();
        String current = StartArea.text(owned, "expiration_time");
        if (!current.isEmpty()) {
            try {
                from = Math.max(from, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(current).getTime());
            } catch (java.text.ParseException e) {
                // a malformed time counts from now
            }
        }
        owned.addProperty("expiration_time", format(from + days * 86400000L));
    }

    static String now() {
        return format(System.currentTimeMillis());
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
