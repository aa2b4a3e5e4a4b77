package valmelor.mobile.support.sign;

import org.apache.commons.codec.digest.DigestUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the support library's request signer: adds sign = MD5 hex of the sorted non-empty
 * key=value pairs joined by '&' with the key appended, and sign_type = MD5.
 */
public class Sign {
    public static Map<String, String> sign(Map<String, String> map, String key) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (entry.getValue() == null || entry.getValue().isEmpty()
                    || entry.getKey().equals("sign") || entry.getKey().equals("sign_type")) continue;
            if (joined.length() > 0) joined.append('&');
            joined.append(entry.getKey()).append('=').append(entry.getValue());
        }
        map.put("sign", DigestUtils.md5Hex(joined + (key == null ? "" : key)));
        map.put("sign_type", "MD5");
        return map;
    }
}
