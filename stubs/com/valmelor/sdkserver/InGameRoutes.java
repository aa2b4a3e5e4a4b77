package com.valmelor.sdkserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in server's endpoints for a logged-in game: identity certification, the exit banner and its image, the
 * online-time polling (hangout_8m), the play-time report and the web cashier page. Sessions are the
 * ones the account endpoints gave out; answers are computed from them and from what these
 * endpoints got. The cashier is billing: every order stays unpaid.
 */
public class InGameRoutes {
    /** Start polls (one a minute) a user needs before the end poll is accepted. */
    static final int HANGOUT_MINUTES = 9;

    private static final Map<SdkServer, InGameRoutes> ROUTES = new HashMap<>();

    private final AccountRoutes accounts;
    private final Map<String, Integer> minutes = new HashMap<>();
    private final Set<String> hungOut = new HashSet<>();
    private final Set<String> olderStarted = new HashSet<>();
    private final Map<String, Long> played = new HashMap<>();

    private InGameRoutes(AccountRoutes accounts) {
        this.accounts = accounts;
    }

    static void register(SdkServer server) {
        InGameRoutes routes = new InGameRoutes(server.accounts);
        ROUTES.put(server, routes);
        server.route("index/certify", routes::certify);
        server.route("index/guideImageWhenExit", request -> exitBanner(server, request));
        server.route("images/exit_banner.png", request -> png(320, 140, 0x2E7D32));
        server.route("index/hangout_8m", routes::hangout);
        server.route("userinfoingame/gameDuration", routes::gameDuration);
        server.route("pay/payv2", routes::cashier);
    }

    public static InGameRoutes of(SdkServer server) {
        return ROUTES.get(server);
    }

    /** Seconds of play reported for a user. */
    public synchronized long played(String userId) {
        Long seconds = played.get(userId);
        return seconds == null ? 0 : seconds;
    }

    private synchronized boolean known(SdkServer.Request request) {
        return accounts.hasSession(request.get("userid"), request.get("sessionid"));
    }

    private synchronized Object certify(SdkServer.Request request) {
        if (!known(request)) return SdkServer.fail(1037, "登录已过期");
        if (request.get("name").isEmpty() || !validCard(request.get("card"))) {
            return SdkServer.fail(1, "身份信息有误");
        }
        accounts.certify(request.get("userid"));
        return SdkServer.ok(null);
    }

    /** A resident ID: 17 digits and a check character (ISO 7064 MOD 11-2). */
    static boolean validCard(String card) {
        if (!card.matches("\\d{17}[\\dXx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (card.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(card.charAt(17));
    }

    /** The assistant's banner when it is not installed (appId -1), else the game's page in it. */
    private static Object exitBanner(SdkServer server, SdkServer.Request request) {
        boolean assistant = request.get("appId").equals("-1");
        return SdkServer.ok(SdkServer.map("image", server.baseUrl() + "/images/exit_banner.png",
                "href", server.baseUrl() + (assistant ? "/download/assistant" : "/game/" + request.get("appId")),
                "appid", assistant ? "0" : request.get("appId")));
    }

    /** A plain placeholder image of one colour: the banner is 0.4375 as high as it is wide. */
    static byte[] png(int width, int height, int color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(color));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    /**
     * Plain-text replies: "7" counts a start poll (isstarttime=1) and accepts the end poll once
     * the user has HANGOUT_MINUTES of them; "0" once the user's online time is done for this game;
     * "-1" refuses an unknown session or an early end poll. The older SDK (which names the game
     * "appid") polls start once, "1" acknowledging it, and end after its own eight minutes: "7"
     * once it started, else "0".
     */
    private synchronized Object hangout(SdkServer.Request request) {
        if (!known(request)) return "-1";
        if (request.fields.containsKey("appid")) {
            String key = request.get("userid") + "@" + request.get("appid");
            if (request.get("isstarttime").equals("1")) {
                olderStarted.add(key);
                return "1";
            }
            return olderStarted.remove(key) ? "7" : "0";
        }
        String key = request.get("userid") + "@" + request.get("appId");
        if (hungOut.contains(key)) return "0";
        int count = minutes.containsKey(key) ? minutes.get(key) : 0;
        if (request.get("isstarttime").equals("1")) {
            minutes.put(key, count + 1);
            return "7";
        }
        if (count < HANGOUT_MINUTES) return "-1";
        hungOut.add(key);
        return "7";
    }

    private synchronized Object gameDuration(SdkServer.Request request) {
        if (!known(request)) return SdkServer.fail(1037, "登录已过期");
        long seconds = played(request.get("userid")) + Long.parseLong(request.get("duration"));
        played.put(request.get("userid"), seconds);
        return SdkServer.ok(SdkServer.map("duration", seconds));
    }

    /** The web cashier for the signed order in the query; nothing is ever paid here. */
    private synchronized Object cashier(SdkServer.Request request) {
        if (!known(request)) return "<html><body><p>登录已过期</p></body></html>";
        return "<html><body><h1>收银台</h1><p>订单 " + SdkServer.html(request.get("order_id")) + "</p><p>"
                + SdkServer.html(request.get("goods_name")) + " ¥" + SdkServer.html(request.get("pay_price"))
                + "</p><p>状态：未支付</p></body></html>";
    }
}
