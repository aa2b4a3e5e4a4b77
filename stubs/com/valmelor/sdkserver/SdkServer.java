package com.valmelor.sdkserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the SDK's server: a plain HTTP server on 127.0.0.1 whose answers are computed from
 * the requests it got (accounts it registered, codes it issued, sessions it gave out). Starting it
 * sets the setting sdk.server to its address, so the SDK's server URLs point here.
 * Every answer is the envelope {"result": int, "error": string, "data": ...}; result 0 is OK.
 */
public class SdkServer {

    /** One request: its path without the leading '/', and its query and form fields. */
    public static class Request {
        public final String path;
        public final Map<String, String> fields;
        public final long time = System.currentTimeMillis();

        Request(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }

        public String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }
    }

    /**
     * Computes the answer to a request: a String is sent as it is, a byte[] as a PNG image,
     * anything else as JSON.
     */
    public interface Route {
        Object answer(Request request);
    }

    private final HttpServer http;
    private final String appKey;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();
    /** The accounts, sessions and SMS codes this server keeps. */
    public AccountRoutes accounts;

    private SdkServer(String appKey) throws IOException {
        this.appKey = appKey;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server that checks signatures with the game's app key, and points sdk.server at it. */
    public static SdkServer start(String appKey) throws IOException {
        SdkServer server = new SdkServer(appKey);
        server.accounts = AccountRoutes.register(server);
        InGameRoutes.register(server);
        OlderSdkRoutes.register(server);
        PayRoutes.register(server);
        UserCentreRoutes.register(server);
        server.http.start();
        System.setProperty("sdk.server", server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("sdk.server");
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The requests received so far for a path, oldest first. */
    public List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        synchronized (received) {
            for (Request request : received) if (request.path.equals(path)) list.add(request);
        }
        return list;
    }

    public static Map<String, Object> ok(Object data) {
        return map("result", 0, "error", "", "data", data);
    }

    public static Map<String, Object> fail(int result, String error) {
        return map("result", result, "error", error);
    }

    /** Text made safe to stand in an HTML page. */
    public static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> fields = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), fields);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), fields);
        }
        Request request = new Request(path, fields);
        received.add(request);
        Object answer;
        Route route = routes.get(path);
        if (route == null) {
            answer = fail(404, "no such endpoint: " + path);
        } else if (!signed(fields)) {
            answer = fail(1001, "签名错误");
        } else {
            answer = route.answer(request);
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png"
                : answer instanceof String && !((String) answer).startsWith("{") ? "text/html; charset=utf-8"
                        : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(route == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A signed request carries sign = MD5 hex of its sorted non-empty fields (all but sign,
     * sign_type, m, a and c) joined as k=v with '&', followed by the app key. The password fields
     * travel Base64-encoded and are signed in plain text, so they are decoded first.
     */
    private boolean signed(Map<String, String> fields) {
        for (String name : new String[]{"password", "newpwd"}) {
            if (fields.containsKey(name) && fields.containsKey("sign")) {
                fields.put(name, new String(Base64.getDecoder().decode(fields.get(name)), StandardCharsets.UTF_8));
            }
        }
        String sign = fields.get("sign");
        if (sign == null) return true;
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(fields).entrySet()) {
            String key = entry.getKey().toLowerCase();
            if (entry.getValue().isEmpty() || key.equals("sign") || key.equals("sign_type")
                    || key.equals("m") || key.equals("a") || key.equals("c")) continue;
            if (joined.length() > 0) joined.append('&');
            joined.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sign.equals(DigestUtils.md5Hex((joined + appKey).getBytes(StandardCharsets.UTF_8)));
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
