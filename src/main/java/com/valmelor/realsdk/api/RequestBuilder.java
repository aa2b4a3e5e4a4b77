/*
 * Builds form maps for AccountServiceCall: user reads the current ids from
 * GameSdkDelegate.defaultSDK, and the named helpers add their own fields as key-value pairs.
 * saveUpdates stores the update list through PrefsCache.
 */
package com.valmelor.realsdk.api;

import com.google.gson.Gson;
import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.bean.Download;
import com.valmelor.realsdk.storage.PrefsCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The forms of AccountServiceCall's requests: the logged-in user (userid, sessionid) and the game
 * (appid), plus each request's own fields.
 */
public class RequestBuilder {

    /**
     * pairs alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key. Pairs are put after the base fields, so a pair named userid, sessionid or appid
     * replaces it. Example: user("name", "a", "card", "b") gives five entries.
     */
    public static Map<String, String> user(String... pairs) {
        GameSdkDelegate sdk = GameSdkDelegate.defaultSDK();
        Map<String, String> form = new HashMap<>();
        form.put("userid", sdk.getUuidReal());
        form.put("sessionid", sdk.getUsid());
        form.put("appid", sdk.game().getAppId());
        for (int i = 0; i < pairs.length; i += 2) form.put(pairs[i], pairs[i + 1]);
        return form;
    }

    public static Map<String, String> messageDetailParams(String id) {
        return user("id", id);
    }

    public static Map<String, String> readMessageParams(String id) {
        return user("id", id);
    }

    public static Map<String, String> deleteMessageParams(String id) {
        return user("id", id);
    }

    public static Map<String, String> buildFriendName(String name) {
        return user("name", name);
    }

    public static Map<String, String> buildGiftCode(String code) {
        // The code travels under the field name "name", the same key buildFriendName uses.
        return user("name", code);
    }

    public static Map<String, String> certifyBody(String name, String idNo) {
        return user("name", name, "card", idNo);
    }

    public static Map<String, String> buildBirthday(String birthday) {
        return user("birthday", birthday);
    }

    /** Keeps the published update list (JSON) in the preferences under "updates". */
    public static void saveUpdates(List<Download> updates) {
        PrefsCache.getInstance().putString("updates", new Gson().toJson(updates));
    }
}
