package valmelor.mobile.framework.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host framework's login-result map builder.
 */
public class Kap {
    private final Map<String, String> map = new HashMap<>();

    public Kap putUserId(String userId) {
        return put("issue_uid", userId);
    }

    public Kap putUserToken(String token) {
        return put("issue_session", token);
    }

    public Kap put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return map;
    }
}
