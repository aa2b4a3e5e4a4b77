package com.valmelor.sdkserver;

import static com.valmelor.sdkserver.SdkServer.fail;
import static com.valmelor.sdkserver.SdkServer.map;
import static com.valmelor.sdkserver.SdkServer.ok;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK server's account endpoints, which both SDKs call: registration (by name,
 * by mobile with an SMS code, one-click), password and SMS-code login, session checks, password
 * reset, binding and changing a mobile, changing the password, the birthday, the notice, the
 * update check and the avatar image. It keeps the accounts
 * it registered, the SMS codes it issued and the one session each account holds (a new login ends
 * the account's older session, which then answers 1037), and what an operator set: released
 * builds, market channels, the notice, an account's charges.
 */
public class AccountRoutes {

    /** A registered account, as the server keeps it. */
    public static class Account {
        public String userid;
        public String username;
        public String mobile = "";
        public String password = "";
        public String sessionid = "";
        String birthday = "";
        public boolean certified;
        /** What the account has charged, which sets its VIP grade. */
        public float totalcharge;
    }

    private final SdkServer server;
    private final List<Account> accounts = new ArrayList<>();
    /** Issued SMS codes by type + mobile, and the last code sent to each mobile. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The notice board shown after login (null: none), and whether every login must show it. */
    public volatile String notice;
    public volatile boolean noticeForce;
    /** Channels whose builds go through an app market. */
    public final Set<String> marketChannels = ConcurrentHashMap.newKeySet();
    private volatile int releasedVersion;

    private AccountRoutes(SdkServer server) {
        this.server = server;
    }

    static AccountRoutes register(SdkServer server) {
        AccountRoutes routes = new AccountRoutes(server);
        server.route("index/updategame_v1", routes::update);
        server.route("notice", request -> "<html><body>" + routes.notice + "</body></html>");
        server.route("images/avatar.png", request -> InGameRoutes.png(96, 96, 0x1565C0));
        server.route("index/sendmsg", routes::sendCode);
        server.route("index/register", request -> routes.register(request.get("username"), request.get("password"), ""));
        server.route("index/mobileRegister", request -> routes.useCode("reg", request.get("username"), request.get("password"))
                ? routes.register(request.get("username"), "", request.get("username")) : fail(1040, "验证码错误"));
        server.route("index/oneclick_playgame_register", request -> routes.register("", request.get("password"), ""));
        server.route("index/login", request -> routes.login(request.get("username"), request.get("password")));
        server.route("index/checkLogin", request -> routes.withSession(request, account -> ok(routes.user(account))));
        server.route("user/phoneLogin", request -> routes.useCode("phonelogin", request.get("mobile"), request.get("password"))
                ? routes.startSession(routes.find(request.get("mobile"))) : fail(1040, "验证码错误"));
        server.route("index/findback_pwd_in_app", routes::resetPassword);
        server.route("index/bindMobile", request -> routes.withSession(request, account -> {
            if (!routes.useCode("bind", request.get("mobile"), request.get("encrypt"))) return fail(1040, "验证码错误");
            account.mobile = request.get("mobile");
            return ok(map());
        }));
        server.route("index/modifyPassword", request -> routes.withSession(request, account -> {
            if (!account.password.equals(request.get("password"))) return fail(1004, "原密码错误");
            if (request.get("newpwd").length() < 6) return fail(1003, "密码不能少于6位");
            account.password = request.get("newpwd");
            return ok(map());
        }));
        server.route("index/changeMobile", request -> routes.withSession(request, account -> {
            String mobile = request.get("newmobile");
            if (!account.mobile.equals(request.get("mobile")) || !routes.useCode("notice", account.mobile, request.get("encrypt"))) {
                return fail(1040, "验证码错误");
            }
            if (!mobile.matches("1\\d{10}")) return fail(1038, "手机号格式错误");
            if (routes.find(mobile) != null) return fail(1039, "该手机号已注册");
            account.mobile = mobile;
            return ok(map());
        }));
        server.route("index/editBirthday", request -> routes.withSession(request, account -> {
            if (!request.get("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) return fail(1011, "生日格式不正确");
            account.birthday = request.get("birthday");
            return ok(map());
        }));
        return routes;
    }

    /** The last SMS code sent to a mobile, or null: what the phone would show. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** An account made by an operator, as if registered (mobile: "" for none), with its session. */
    public synchronized Account addAccount(String name, String password, String mobile) {
        Account account = create(name, password, mobile);
        startSession(account);
        return account;
    }

    /** Whether an account has this user name or mobile. */
    public synchronized boolean exists(String name) {
        return find(name) != null;
    }

    /** Whether the session is the one the server last gave the user. */
    public synchronized boolean hasSession(String userid, String session) {
        Account account = byId(userid);
        return account != null && !session.isEmpty() && session.equals(account.sessionid);
    }

    public synchronized boolean isCertified(String userid) {
        Account account = byId(userid);
        return account != null && account.certified;
    }

    synchronized void certify(String userid) {
        Account account = byId(userid);
        if (account != null) account.certified = true;
    }

    /** Publishes a new build of the game, served for download. */
    public void release(int versionCode) {
        StringBuilder apk = new StringBuilder("PK-build-" + versionCode);
        while (apk.length() < 64 * 1024) apk.append(apk.length() % 10);
        String body = apk.toString();
        server.route("download/game-" + versionCode + ".apk", request -> body);
        releasedVersion = versionCode;
    }

    private Object update(SdkServer.Request request) {
        int version = releasedVersion;
        return ok(map("version", String.valueOf(version), "new_version", String.valueOf(version),
                "callback", version == 0 ? "" : server.baseUrl() + "/download/game-" + version + ".apk",
                "market", marketChannels.contains(request.get("channel")) ? 1 : 2));
    }

    private synchronized Object sendCode(SdkServer.Request request) {
        String type = request.get("type");
        String mobile = request.get("mobile");
        if (!mobile.matches("1\\d{10}")) return fail(1038, "手机号格式错误");
        boolean taken = find(mobile) != null;
        if (taken && (type.equals("reg") || type.equals("bind"))) return fail(1039, "该手机号已注册");
        if (!taken && (type.equals("phonelogin") || type.equals("notice"))) return fail(1041, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(type + ":" + mobile, code);
        lastCodes.put(mobile, code);
        return ok(map());
    }

    /** A code is good once, for the type and mobile it was sent for. */
    private synchronized boolean useCode(String type, String mobile, String code) {
        return !code.isEmpty() && codes.remove(type + ":" + mobile, code);
    }

    private synchronized Object register(String username, String password, String mobile) {
        if (!mobile.isEmpty() && find(mobile) != null) return fail(1039, "该手机号已注册");
        if (username.isEmpty() && mobile.isEmpty()) username = "xk" + (10001 + accounts.size());
        if (mobile.isEmpty() && !username.matches("\\w{4,20}")) return fail(1007, "用户名须为4-20位字母或数字");
        if (find(username) != null) return fail(1002, "用户名已存在");
        if (mobile.isEmpty() && password.length() < 6) return fail(1003, "密码不能少于6位");
        return startSession(create(username, password, mobile));
    }

    private Account create(String username, String password, String mobile) {
        Account account = new Account();
        account.userid = String.valueOf(10001 + accounts.size());
        account.username = username;
        account.mobile = mobile;
        account.password = password;
        accounts.add(account);
        return account;
    }

    private synchronized Object login(String name, String password) {
        Account account = find(name);
        if (account == null || account.password.isEmpty() || !account.password.equals(password)) {
            return fail(1004, "用户名或密码错误");
        }
        return startSession(account);
    }

    interface SessionRoute {
        Object answer(Account account);
    }

    /** Answers for the account whose current session the request carries, else 1037. */
    synchronized Object withSession(SdkServer.Request request, SessionRoute route) {
        Account account = byId(request.get("userid"));
        if (account == null || !hasSession(account.userid, request.get("sessionid"))) return fail(1037, "登录状态失效");
        return route.answer(account);
    }

    private synchronized Object resetPassword(SdkServer.Request request) {
        Account account = find(request.get("mobile"));
        if (request.get("password").length() < 6) return fail(1003, "密码不能少于6位");
        if (account == null || !useCode("notice", account.mobile, request.get("smscode"))) {
            return fail(1040, "验证码错误");
        }
        account.password = request.get("password");
        return ok(map());
    }

    private Object startSession(Account account) {
        if (account == null) return fail(1041, "该手机号未注册");
        StringBuilder session = new StringBuilder();
        for (int i = 0; i < 32; i++) session.append(Character.forDigit(random.nextInt(16), 16));
        account.sessionid = session.toString();
        return ok(user(account));
    }

    /** The user fields the SDKs read after a login: a birthday is today's month and day. */
    private Map<String, Object> user(Account account) {
        UserCentreRoutes centre = UserCentreRoutes.of(server);
        float charged = account.totalcharge, amount = centre.amount(account);
        int vip = charged >= 1000 ? 3 : charged >= 100 ? 2 : charged > 0 ? 1 : 0;
        return map("userid", account.userid, "username", account.username, "nickname", account.username,
                "password", account.password, "mobile", account.mobile, "sessionid", account.sessionid,
                "certify", account.certified, "birth", !account.birthday.isEmpty(), "birthday", account.birthday,
                "isbirthday", account.birthday.endsWith(LocalDate.now().toString().substring(4)),
                "unread_message", centre.unread(account), "vip_grade", String.valueOf(vip), "totalcharge", charged,
                "current_amount", amount, "amount", String.valueOf(amount),
                "photo", server.baseUrl() + "/images/avatar.png", "email", "",
                "isflbuser", "0", "is_there_gift_pack", 0, "bindcellphone_url", "",
                "isnoticeforce", noticeForce ? 1 : 0,
                "noticeboard_url", notice == null ? "" : server.baseUrl() + "/notice");
    }

    /** The account with this user name or mobile. */
    synchronized Account find(String name) {
        for (Account account : accounts) {
            if (!name.isEmpty() && (name.equals(account.username) || name.equals(account.mobile))) return account;
        }
        return null;
    }

    synchronized Account byId(String userid) {
        for (Account account : accounts) if (account.userid.equals(userid)) return account;
        return null;
    }
}
