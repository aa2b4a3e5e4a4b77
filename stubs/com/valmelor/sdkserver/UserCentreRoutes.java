package com.valmelor.sdkserver;

import static com.valmelor.sdkserver.SdkServer.fail;
import static com.valmelor.sdkserver.SdkServer.map;
import static com.valmelor.sdkserver.SdkServer.ok;

import com.valmelor.sdkserver.AccountRoutes.Account;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the SDK server's user-centre endpoints (older SDK): the recommended games with the
 * user's balance, messages with their read and deleted state, the recharge history, share income,
 * invitations, gift codes and feedback. Each request names its user by userid + the session the
 * account endpoints gave out (feedback by userid alone).
 * The recharge history is the cashier pages the server was asked for (index/charge, index/chargeh5);
 * the pay stand-ins answer unpaid, so no order is paid.
 */
public class UserCentreRoutes {

    private static class Message {
        String id, title, content, createtime;
        Account user;
        boolean read, deleted;
    }

    private static final Map<SdkServer, UserCentreRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());
    private static final int PAGE = 20;

    private final SdkServer server;
    private final AccountRoutes accounts;
    /** Each user's balance and share income (day, coins), by userid. */
    private final Map<String, Float> amounts = new HashMap<>();
    private final Map<String, List<float[]>> incomes = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Map<String, Object>> games = new ArrayList<>();
    private final List<String> giftCodes = new ArrayList<>();
    private final List<Account> invited = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private UserCentreRoutes(SdkServer server) {
        this.server = server;
        this.accounts = server.accounts;
    }

    static void register(SdkServer server) {
        UserCentreRoutes routes = new UserCentreRoutes(server);
        ALL.put(server, routes);
        server.route("game/recommend_in_app", request -> routes.as(request, user -> ok(routes.games(user))));
        server.route("index/message", request -> routes.as(request, user -> ok(routes.messages(user, request.get("type").equals("1"), request.get("page")))));
        server.route("index/read_message", request -> routes.message(request, message -> {
            message.read = true;
            return ok(map("id", message.id, "title", message.title, "content", message.content, "createtime", message.createtime, "isread", "1"));
        }));
        server.route("index/mark_message", request -> routes.message(request, message -> {
            message.read = true;
            return ok(map());
        }));
        server.route("index/delete_message", request -> routes.message(request, message -> {
            message.deleted = true;
            return ok(map());
        }));
        server.route("index/chargeListInApp", request -> routes.as(request, user -> ok(routes.orders(user, request.get("max")))));
        server.route("aboutshare/shareclick", request -> routes.as(request, routes::income));
        server.route("aboutshare/afterinputname", request -> routes.as(request, user -> routes.invite(user, request.get("name"))));
        server.route("aboutshare/wxcodeforaward", request -> routes.as(request, user -> routes.redeem(user, request.get("name"))));
        server.route("index/myfeedbackgame", routes::feedback);
    }

    static UserCentreRoutes of(SdkServer server) {
        return ALL.get(server);
    }

    /** Sends a message to a user, as the platform's staff would. */
    public static void message(SdkServer server, Account user, String title, String content) {
        UserCentreRoutes routes = of(server);
        synchronized (routes) {
            Message message = new Message();
            message.id = String.valueOf(routes.messages.size() + 1);
            message.user = user;
            message.title = title;
            message.content = content;
            message.createtime = String.valueOf(System.currentTimeMillis() / 1000);
            routes.messages.add(message);
        }
    }

    /** Adds a game to the recommended list; its APK is served at download/&lt;package&gt;.apk. */
    public static void publish(SdkServer server, String game, String packageName, int version, String apk) {
        UserCentreRoutes routes = of(server);
        synchronized (routes) {
            routes.games.add(map("game", game, "init_package", packageName, "version", String.valueOf(version),
                    "new_version", version, "size", String.format("%.1f", apk.length() / 1048576f),
                    "instru", game + " 推荐", "download_count", 0,
                    "downurl", server.baseUrl() + "/download/" + packageName + ".apk"));
            server.route("download/" + packageName + ".apk", request -> {
                routes.count(packageName);
                return apk;
            });
        }
    }

    /** Issues a gift code, as the official WeChat account would. */
    public static String giftCode(SdkServer server) {
        UserCentreRoutes routes = of(server);
        synchronized (routes) {
            String code = "WX" + String.format("%08d", routes.random.nextInt(100000000));
            routes.giftCodes.add(code);
            return code;
        }
    }

    private interface Answer<T> {
        Object answer(T t);
    }

    private Object as(SdkServer.Request request, Answer<Account> answer) {
        return accounts.withSession(request, account -> {
            synchronized (this) {
                return answer.answer(account);
            }
        });
    }

    /** Feedback names its user by userid alone. */
    private Object feedback(SdkServer.Request request) {
        if (accounts.byId(request.get("userid")) == null) return fail(1037, "用户不存在");
        return request.get("type").matches("[1-5]") && !request.get("mobile").isEmpty()
                && !request.get("say").isEmpty() ? ok(map()) : fail(1070, "反馈内容不完整");
    }

    private Object message(SdkServer.Request request, Answer<Message> answer) {
        return as(request, user -> {
            for (Message message : messages) {
                if (message.user == user && !message.deleted && message.id.equals(request.get("id"))) return answer.answer(message);
            }
            return fail(1080, "消息不存在");
        });
    }

    private synchronized void count(String packageName) {
        for (Map<String, Object> game : games) {
            if (game.get("init_package").equals(packageName)) game.put("download_count", (int) game.get("download_count") + 1);
        }
    }

    private List<Map<String, Object>> games(Account user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> game : games) {
            Map<String, Object> item = new java.util.LinkedHashMap<>(game);
            item.put("amount", String.valueOf(amount(user)));
            list.add(item);
        }
        return list;
    }

    /** Newest first, 20 a page; page counts from 1. */
    private List<Map<String, Object>> messages(Account user, boolean read, String page) {
        List<Map<String, Object>> list = new ArrayList<>();
        int skip = (Math.max(1, Integer.parseInt(page.isEmpty() ? "1" : page)) - 1) * PAGE;
        for (int i = messages.size() - 1; i >= 0 && list.size() < PAGE; i--) {
            Message message = messages.get(i);
            if (message.user != user || message.deleted || message.read != read || skip-- > 0) continue;
            list.add(map("id", message.id, "title", message.title, "desc", message.content.length() > 20 ? message.content.substring(0, 20) : message.content,
                    "createtime", message.createtime, "isread", read ? "1" : "0"));
        }
        return list;
    }

    /** Newest first, 20 a page, each page below the id max (-1: from the newest). */
    private List<Map<String, Object>> orders(Account user, String max) {
        List<SdkServer.Request> charges = new ArrayList<>(server.received("index/charge"));
        charges.addAll(server.received("index/chargeh5"));
        List<Map<String, Object>> list = new ArrayList<>();
        int below = max.isEmpty() || max.equals("-1") ? Integer.MAX_VALUE : Integer.parseInt(max);
        for (int id = charges.size(); id >= 1 && list.size() < PAGE; id--) {
            SdkServer.Request charge = charges.get(id - 1);
            if (id >= below || !charge.get("userid").equals(user.userid)) continue;
            list.add(map("id", String.valueOf(id), "contactname", charge.get("game_name"), "money", charge.get("pay_price"),
                    "addtime", String.valueOf(charge.time / 1000), "status", "unpaid"));
        }
        return list;
    }

    /** Each friend who named this user brings 2 coins; yesterday's are those of the day before today. */
    private Object income(Account user) {
        float all = 0, yesterday = 0;
        long today = System.currentTimeMillis() / 86400000L;
        for (float[] entry : incomeOf(user)) {
            all += entry[1];
            if ((long) entry[0] == today - 1) yesterday += entry[1];
        }
        return ok(map("all", all, "yesterday", yesterday, "url", server.baseUrl() + "/aboutshare/share?name=" + user.username));
    }

    private Object invite(Account user, String name) {
        if (invited.contains(user)) return fail(1090, "已经填写过邀请人");
        Account inviter = accounts.find(name);
        if (inviter == null || inviter == user) return fail(1091, "邀请人不存在");
        invited.add(user);
        incomeOf(inviter).add(new float[]{System.currentTimeMillis() / 86400000L, 2f});
        amounts.put(inviter.userid, amount(inviter) + 2);
        return ok(map());
    }

    /** The user's unread messages that are not deleted. */
    synchronized int unread(Account user) {
        int count = 0;
        for (Message message : messages) if (message.user == user && !message.read && !message.deleted) count++;
        return count;
    }

    synchronized float amount(Account user) {
        Float amount = amounts.get(user.userid);
        return amount == null ? 0 : amount;
    }

    private List<float[]> incomeOf(Account user) {
        if (!incomes.containsKey(user.userid)) incomes.put(user.userid, new ArrayList<>());
        return incomes.get(user.userid);
    }

    private Object redeem(Account user, String code) {
        if (!giftCodes.remove(code)) return fail(1050, "兑换码无效");
        amounts.put(user.userid, amount(user) + 5);
        return ok(map());
    }
}
