/*
 * STAND-IN, not the real product: request parameters of the backend stand-in (see StubServer).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/** Query string, form body or JSON body of one call, merged into one name/value map. */
final class Req {

    private final Map<String, String> params = new HashMap<>();
    private JsonObject json;

    Req(String rawQuery, String body) {
        parse(rawQuery);
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            json = parseObject(trimmed);
            for (Entry<String, JsonElement> e : json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    params.putIfAbsent(e.getKey(), e.getValue().getAsString());
                }
            }
        } else {
            parse(body);
        }
    }

    /** The value, or "" when absent. */
    String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    /** A value that counts as set: present and not "", "0" or "null". */
    boolean isSet(String key) {
        String v = get(key);
        return !v.isEmpty() && !v.equals("0") && !v.equals("null");
    }

    long num(String key, long def) {
        try {
            return Long.parseLong(get(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The Base64-decoded value. */
    String b64(String key) {
        return Backend.unb64(get(key));
    }

    /** The "content" field parsed as JSON, or the JSON body itself, or an empty object. */
    JsonObject content() {
        if (params.containsKey("content")) {
            return parseObject(get("content"));
        }
        return json != null ? json : new JsonObject();
    }

    private static JsonObject parseObject(String s) {
        try {
            JsonElement e = new JsonParser().parse(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private void parse(String s) {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String key = decode(i < 0 ? pair : pair.substring(0, i));
            params.putIfAbsent(key, i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }
}
