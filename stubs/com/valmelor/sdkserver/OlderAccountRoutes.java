package com.valmelor.sdkserver;

import static com.valmelor.sdkserver.SdkServer.fail;
import static com.valmelor.sdkserver.SdkServer.map;
import static com.valmelor.sdkserver.SdkServer.ok;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's account endpoints for the older SDK's login pages (sign-in, register,
 * SMS codes, password reset, bind mobile, birthday) and its update check. Answers follow what the
 * server got: the accounts registered, the codes sent, the sessions given out, and what an
 * operator set (released builds, market channels, a notice, an account's charges).
 */
public class OlderAccountRoutes {
    /** A registered account. */
    public static class Account {
        final String userid, username;
        String password, mobile = "", birthday = "";
        public float totalcharge;

        Account(String userid, String username, String password) {
            this.userid = userid;
            this.username = username;
            this.password = password;
        }
    }

    /** Accounts by user name. */
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The last code sent to each mobile ("SMS"), and what it was sent for. */
    public static final Map<String, String> sms = new ConcurrentHashMap<>();
    private static final Map<String, String> smsType = new ConcurrentHashMap<>();
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Channels whose builds go through an app market. */
    public static final Set<String> marketChannels = ConcurrentHashMap.newKeySet();
    /** The notice shown after login (null: none), and whether it must be read. */
    public static String notice;
    public static boolean noticeForce;
    private static int releasedVersion;
    private static SdkServer server;
    private static final Random random = new Random();

    /** Publishes a new build of the game, served for download. */
    public static void release(int versionCode) {
        releasedVersion = versionCode;
        StringBuilder apk = new StringBuilder("PK-build-" + versionCode);
        while (apk.length() < 64 * 1024) apk.append(apk.length() % 10);
        String body = apk.toString();
        server.route("download/game-" + versionCode + ".apk", request -> body);
    }

    /** An account made by an operator, as if registered (mobile: "" for none). */
    public static Account addAccount(String name, String password, String mobile) {
        Account account = create(name, password);
        account.mobile = mobile;
        return account;
    }

    static void register(SdkServer server) {
        OlderAccountRoutes.server = server;
        accounts.clear();
        sms.clear();
        smsType.clear();
        sessions.clear();
        marketChannels.clear();
        notice = null;
        noticeForce = false;
        releasedVersion = 0;
        server.route("index/updategame_v1", request -> ok(map("version", String.valueOf(releasedVersion),
                "new_version", String.valueOf(releasedVersion),
                "callback", releasedVersion == 0 ? "" : server.baseUrl() + "/download/game-" + releasedVersion + ".apk",
                "market", marketChannels.contains(request.get("channel")) ? 1 : 2)));
        server.route("notice", request -> "<html><body>" + notice + "</body></html>");
        server.route("index/sendmsg", request -> {
            String mobile = request.get("mobile"), type = request.get("type");
            if (!mobile.matches("1\\d{10}")) return fail(2, "手机号格式不正确");
            boolean taken = byMobile(mobile) != null;
            if (taken && (type.equals("reg") || type.equals("bind"))) return fail(3, "该手机号已被使用");
            if (!taken && type.equals("notice")) return fail(4, "该手机号未绑定账号");
            sms.put(mobile, String.format("%06d", random.nextInt(1000000)));
            smsType.put(mobile, type);
            return ok(null);
        });
        server.route("index/login", request -> {
            Account account = accounts.get(request.get("username"));
            if (account == null) account = byMobile(request.get("username"));
            if (account == null || !account.password.equals(request.get("password"))) {
                return fail(5, "账号或密码错误");
            }
            return user(account, null, request);
        });
        server.route("index/checkLogin", request -> {
            String userid = sessions.get(request.get("sessionid"));
            if (userid == null || !userid.equals(request.get("userid"))) return fail(6, "登录已失效,请重新登录");
            return user(byId(userid), request.get("sessionid"), request);
        });
        server.route("index/register", request -> {
            String name = request.get("username"), password = request.get("password");
            if (!name.matches("\\w{4,16}")) return fail(7, "用户名须为4-16位字母或数字");
            if (password.length() < 6) return fail(8, "密码须为6-16位");
            if (accounts.containsKey(name)) return fail(9, "用户名已存在");
            return user(create(name, password), null, request);
        });
        server.route("index/mobileRegister", request -> {
            String mobile = request.get("username"), code = request.get("password");
            if (!used(mobile, "reg", code)) return fail(10, "验证码错误");
            Account account = create(mobile, code);
            account.mobile = mobile;
            return user(account, null, request);
        });
        server.route("index/oneclick_playgame_register", request -> {
            if (request.get("password").length() < 6) return fail(8, "密码须为6-16位");
            return user(create("g" + (100000 + accounts.size()), request.get("password")), null, request);
        });
        server.route("index/findback_pwd_in_app", request -> {
            String mobile = request.get("mobile");
            if (!used(mobile, "notice", request.get("smscode"))) return fail(10, "验证码错误");
            if (request.get("password").length() < 6) return fail(8, "密码须为6-16位");
            byMobile(mobile).password = request.get("password");
            return ok(null);
        });
        server.route("index/bindMobile", request -> {
            Account account = session(request);
            if (account == null) return fail(6, "登录已失效,请重新登录");
            if (!used(request.get("mobile"), "bind", request.get("encrypt"))) return fail(10, "验证码错误");
            account.mobile = request.get("mobile");
            return ok(null);
        });
        server.route("index/editBirthday", request -> {
            Account account = session(request);
            if (account == null) return fail(6, "登录已失效,请重新登录");
            if (!request.get("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) return fail(11, "生日格式不正确");
            account.birthday = request.get("birthday");
            return ok(null);
        });
    }

    /** A code is good once, for the mobile and purpose it was sent for. */
    private static boolean used(String mobile, String type, String code) {
        boolean good = !code.isEmpty() && code.equals(sms.get(mobile)) && type.equals(smsType.get(mobile));
        if (good) sms.remove(mobile);
        return good;
    }

    private static Account create(String name, String password) {
        Account account = new Account(String.valueOf(5000 + accounts.size()), name, password);
        accounts.put(name, account);
        return account;
    }

    private static Account byMobile(String mobile) {
        for (Account account : accounts.values()) if (!mobile.isEmpty() && mobile.equals(account.mobile)) return account;
        return null;
    }

    private static Account byId(String userid) {
        for (Account account : accounts.values()) if (account.userid.equals(userid)) return account;
        return null;
    }

    private static Account session(SdkServer.Request request) {
        String userid = sessions.get(request.get("sessionid"));
        return userid != null && userid.equals(request.get("userid")) ? byId(userid) : null;
    }

    /** The signed-in user; a new session unless one is given. */
    private static Map<String, Object> user(Account account, String session, SdkServer.Request request) {
        if (session == null) {
            session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            sessions.put(session, account.userid);
        }
        int vip = account.totalcharge >= 1000 ? 3 : account.totalcharge >= 100 ? 2 : account.totalcharge > 0 ? 1 : 0;
        return ok(map("userid", account.userid, "username", account.username, "password", account.password,
                "sessionid", session, "mobile", account.mobile, "nickname", account.username, "photo", "",
                "email", "", "isflbuser", "0", "vip_grade", String.valueOf(vip), "current_amount", 0,
                "totalcharge", account.totalcharge, "unread_message", 0, "certify", false,
                "birth", !account.birthday.isEmpty(), "birthday", account.birthday,
                "isnoticeforce", noticeForce ? 1 : 0, "is_there_gift_pack", 0, "amount", "0",
                "channel_id", request.get("channel_id"), "bindcellphone_url", "",
                "noticeboard_url", notice == null ? "" : server.baseUrl() + "/notice"));
    }
}
