package com.valmelor.sdkserver;

import static com.valmelor.sdkserver.SdkServer.fail;
import static com.valmelor.sdkserver.SdkServer.map;
import static com.valmelor.sdkserver.SdkServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's endpoints for the older SDK's own requests: the update list and the game's
 * data (its heartbeat is InGameRoutes' hangout_8m). Answers follow what the server got: the
 * downloads published to it, the sessions the account endpoints gave out, the data each user
 * submitted.
 */
public class OlderSdkRoutes {
    private static final List<Map<String, Object>> published = new CopyOnWriteArrayList<>();

    /** Publishes a download for SDK builds older than version (what an operator would upload). */
    public static void publishUpdate(String packageName, int version, String url) {
        published.add(map("init_package", packageName, "new_version", version, "downurl", url));
    }

    static void register(SdkServer server) {
        published.clear();
        Map<String, Integer> submitted = new HashMap<>();
        server.route("index/sdk_updates", request -> {
            List<Map<String, Object>> newer = new ArrayList<>();
            for (Map<String, Object> download : published) {
                if ((int) download.get("new_version") > Integer.parseInt(request.get("version"))) newer.add(download);
            }
            return ok(newer);
        });
        server.route("index/gamedata", request -> {
            synchronized (submitted) {
                String user = request.get("userid");
                if (!server.accounts.hasSession(user, request.get("sessionid"))) return fail(1037, "登录已过期");
                submitted.put(user, submitted.getOrDefault(user, 0) + 1);
                return ok(map("count", submitted.get(user)));
            }
        });
    }
}
