// Stand-in for the technician app's HTTP backend, which can't be had here.
// Shared pieces of the stand-in: the request wrapper, the error type and the reply builders.
package com.torlemex.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Api {
    private Api() {}

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One endpoint: takes the request, returns the whole reply object. */
    interface Handler {
        JsonObject handle(Req r);
    }

    /** A reply with a non-200 code; the message is shown to the user. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static ApiError fail(String message) {
        return new ApiError(1005, message);
    }

    /** The decoded request: form fields (plus query), the acting technician and any uploaded file. */
    static final class Req {
        final Store s;
        final String path;
        final Map<String, String> p;
        final String token;
        final String baseUrl;
        JsonObject tech;
        String fileName;
        byte[] fileBytes;
        String fileType;

        Req(Store s, String path, Map<String, String> p, String token, String baseUrl) {
            this.s = s;
            this.path = path;
            this.p = p;
            this.token = token;
            this.baseUrl = baseUrl;
        }

        String str(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        String need(String k, String message) {
            String v = str(k).trim();
            if (v.isEmpty()) throw fail(message);
            return v;
        }

        int i(String k, int def) {
            String v = str(k).trim();
            if (v.isEmpty()) return def;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw fail("参数错误: " + k);
            }
        }

        int i(String k) {
            if (str(k).trim().isEmpty()) throw fail("缺少参数: " + k);
            return i(k, 0);
        }

        long l(String k, long def) {
            String v = str(k).trim();
            if (v.isEmpty()) return def;
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw fail("参数错误: " + k);
            }
        }

        double d(String k, double def) {
            String v = str(k).trim();
            if (v.isEmpty()) return def;
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw fail("参数错误: " + k);
            }
        }

        int techId() {
            return tech.get("techId").getAsInt();
        }
    }

    // ---------------------------------------------------------------- replies

    static JsonObject ok(Object data) {
        JsonObject o = head(200, "成功");
        o.add("data", json(data));
        return o;
    }

    static JsonObject ok() {
        return ok(null);
    }

    static JsonObject head(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** HttpPageResult: one page (pn 1-based, ps default 20) of the mapped items, with the full total. */
    static JsonObject page(Req r, List<JsonObject> all, Function<JsonObject, JsonObject> map) {
        int ps = Math.max(1, r.i("ps", 20));
        int pn = Math.max(1, r.i("pn", 1));
        JsonArray data = new JsonArray();
        for (int k = (pn - 1) * ps; k < Math.min(all.size(), pn * ps); k++) data.add(map.apply(all.get(k)));
        JsonObject o = head(200, "成功");
        o.add("data", data);
        o.addProperty("total", all.size());
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        return GSON.toJsonTree(v);
    }

    // ---------------------------------------------------------------- JSON helpers

    /** A copy of the named fields (space separated) that src has. */
    static JsonObject pick(JsonObject src, String fields) {
        JsonObject o = new JsonObject();
        for (String f : fields.trim().split("\\s+")) if (src.has(f)) o.add(f, src.get(f).deepCopy());
        return o;
    }

    static JsonArray arr(Collection<JsonObject> items, Function<JsonObject, JsonObject> map) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(map.apply(o));
        return a;
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static int gi(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static long gl(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static String gs(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Parses a JSON array sent as form text (skuArr, qualificationArr); blank means empty. */
    static JsonArray parseArr(String text, String what) {
        if (text == null || text.isBlank()) return new JsonArray();
        try {
            return JsonParser.parseString(text).getAsJsonArray();
        } catch (RuntimeException e) {
            throw fail(what + "格式错误");
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
