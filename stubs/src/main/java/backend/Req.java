/*
 * Stand-in backend server: one request as a flat map of its query, form fields or JSON body,
 * plus the user its token names.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Req {
    final Map<String, String> p = new HashMap<>();
    final Map<String, List<String>> lists = new HashMap<>();
    int uid;

    Req(String query, String body, String contentType) {
        form(query);
        if (body == null || body.trim().isEmpty()) return;
        if (contentType != null && contentType.contains("json")) {
            JsonElement e = JsonParser.parseString(body);
            if (!e.isJsonObject()) return;
            for (Map.Entry<String, JsonElement> f : ((JsonObject) e).entrySet()) {
                JsonElement v = f.getValue();
                if (v.isJsonArray()) {
                    List<String> l = new ArrayList<>();
                    for (JsonElement x : v.getAsJsonArray()) l.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
                    lists.put(f.getKey(), l);
                } else if (v.isJsonPrimitive()) {
                    p.put(f.getKey(), v.getAsString());
                }
            }
        } else {
            form(body);
        }
    }

    private void form(String s) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The value, or null when absent or empty. */
    String s(String k) {
        String v = p.get(k);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    String s(String k, String def) {
        String v = s(k);
        return v == null ? def : v;
    }

    boolean has(String k) {
        return s(k) != null;
    }

    int i(String k) {
        return (int) d(k);
    }

    double d(String k) {
        try {
            return Double.parseDouble(s(k, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    List<String> list(String k) {
        List<String> l = lists.get(k);
        return l == null ? new ArrayList<>() : l;
    }
}
