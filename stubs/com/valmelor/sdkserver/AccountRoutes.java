package com.valmelor.sdkserver;

import static com.valmelor.sdkserver.SdkServer.fail;
import static com.valmelor.sdkserver.SdkServer.map;
import static com.valmelor.sdkserver.SdkServer.ok;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK server's account endpoints: registration (by name, by mobile with an SMS
 * code, one-click), password and SMS-code login, session checks and password reset. It keeps the
 * accounts it registered, the SMS codes it issued and the one session each account holds: a new
 * login ends the account's older session, which then answers 1037.
 */
public class AccountRoutes {

    private static class Account {
        String userid;
        String username;
        String mobile;
        String password;
        String session;
        boolean certify;
    }

    private final List<Account> accounts = new ArrayList<>();
    /** Issued SMS codes by type + mobile, and the last code sent to each mobile. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The notice board the server forces on every login; empty: none. */
    public volatile String forcedNotice = "";

    static AccountRoutes register(SdkServer server) {
        AccountRoutes routes = new AccountRoutes();
        server.route("index/sendmsg", routes::sendCode);
        server.route("index/register", request -> routes.register(request.get("username"), request.get("password"), ""));
        server.route("index/mobileRegister", request -> routes.useCode("reg", request.get("username"), request.get("password"))
                ? routes.register(request.get("username"), "", request.get("username")) : fail(1040, "验证码错误"));
        server.route("index/oneclick_playgame_register", request -> routes.register("", request.get("password"), ""));
        server.route("index/login", request -> routes.login(request.get("username"), request.get("password")));
        server.route("index/checkLogin", routes::checkLogin);
        server.route("user/phoneLogin", request -> routes.useCode("phonelogin", request.get("mobile"), request.get("password"))
                ? routes.startSession(routes.find(request.get("mobile"))) : fail(1040, "验证码错误"));
        server.route("index/findback_pwd_in_app", routes::resetPassword);
        return routes;
    }

    /** The last SMS code sent to a mobile, or null: what the phone would show. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** Whether the session is the one the server last gave the user. */
    public synchronized boolean hasSession(String userid, String session) {
        for (Account account : accounts) {
            if (account.userid.equals(userid)) return !session.isEmpty() && session.equals(account.session);
        }
        return false;
    }

    public synchronized boolean isCertified(String userid) {
        for (Account account : accounts) if (account.userid.equals(userid)) return account.certify;
        return false;
    }

    synchronized void certify(String userid) {
        for (Account account : accounts) if (account.userid.equals(userid)) account.certify = true;
    }

    private synchronized Object sendCode(SdkServer.Request request) {
        String type = request.get("type");
        String mobile = request.get("mobile");
        if (!mobile.matches("1\\d{10}")) return fail(1038, "手机号格式错误");
        if (type.equals("reg") && find(mobile) != null) return fail(1039, "该手机号已注册");
        if (!type.equals("reg") && find(mobile) == null) return fail(1041, "该手机号未注册");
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
        if (username.isEmpty() || find(username) != null) return fail(1002, "用户名已存在");
        if (password.isEmpty() && mobile.isEmpty()) return fail(1003, "密码不能为空");
        Account account = new Account();
        account.userid = String.valueOf(10001 + accounts.size());
        account.username = username;
        account.mobile = mobile;
        account.password = password;
        accounts.add(account);
        return startSession(account);
    }

    private synchronized Object login(String name, String password) {
        Account account = find(name);
        if (account == null || account.password.isEmpty() || !account.password.equals(password)) {
            return fail(1004, "用户名或密码错误");
        }
        return startSession(account);
    }

    private synchronized Object checkLogin(SdkServer.Request request) {
        for (Account account : accounts) {
            if (account.userid.equals(request.get("userid")) && account.session.equals(request.get("sessionid"))) {
                return ok(user(account));
            }
        }
        return fail(1037, "登录状态失效");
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
        account.session = session.toString();
        return ok(user(account));
    }

    /** The user fields the SDK reads after a login; this server knows no birthday. */
    private Map<String, Object> user(Account account) {
        return map("userid", account.userid, "username", account.username, "nickname", account.username,
                "mobile", account.mobile, "sessionid", account.session, "certify", account.certify, "birth", false,
                "isbirthday", false, "unread_message", 0, "vip_grade", "0",
                "isnoticeforce", forcedNotice.isEmpty() ? 0 : 1, "noticeboard_url", forcedNotice);
    }

    /** The account with this user name or mobile. */
    private Account find(String name) {
        for (Account account : accounts) {
            if (!name.isEmpty() && (name.equals(account.username) || name.equals(account.mobile))) return account;
        }
        return null;
    }
}
