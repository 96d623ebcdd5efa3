// Stand-in for the technician app's HTTP backend, which can't be had here.
// In-memory state of one server instance: tables loaded from the seed files, tokens, SMS codes
// and uploaded files. Every access runs under the instance's lock (see StubBackend).
package com.torlemex.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Store {
    /** Seed files under seed/ on the class path. Array members become tables, others singletons. */
    static final String[] SEEDS = {"account", "orders", "projects", "money", "misc", "zone", "video"};

    final Map<String, JsonArray> tables = new HashMap<>();
    final Map<String, JsonElement> singles = new HashMap<>();
    /** token -> techId; expired tokens are kept apart, so an unknown token is neither. */
    final Map<String, Integer> liveTokens = new HashMap<>();
    final Map<String, Integer> expiredTokens = new HashMap<>();
    /** phone + "|" + type -> last code sent. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** uploaded name -> {content type, bytes}. */
    final Map<String, Object[]> files = new LinkedHashMap<>();
    final SecureRandom random = new SecureRandom();

    Store() {
        for (String name : SEEDS) load(name);
    }

    private void load(String name) {
        String res = "seed/" + name + ".json";
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(res)) {
            if (in == null) throw new IllegalStateException("missing seed " + res);
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                JsonElement v = resolve(e.getValue());
                if (e.getKey().endsWith("Defaults")) continue;
                if (v.isJsonArray()) {
                    JsonObject defaults = root.has(e.getKey() + "Defaults") ? root.getAsJsonObject(e.getKey() + "Defaults") : null;
                    if (defaults != null) {
                        for (JsonElement item : v.getAsJsonArray()) {
                            for (Map.Entry<String, JsonElement> d : defaults.entrySet()) {
                                if (!item.getAsJsonObject().has(d.getKey())) item.getAsJsonObject().add(d.getKey(), resolve(d.getValue()));
                            }
                        }
                    }
                    tables.put(e.getKey(), v.getAsJsonArray());
                } else {
                    singles.put(e.getKey(), v);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + res, e);
        }
    }

    private static final Pattern REL = Pattern.compile("^(today|now)([+-]\\d+)?$");

    /** Seeds may say "today+1" (a yyyy-MM-dd date) or "now-3600" (epoch seconds) so they stay current. */
    static JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) o.add(m.getKey(), resolve(m.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolve(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL.matcher(e.getAsString());
            if (m.matches()) {
                long n = m.group(2) == null ? 0 : Long.parseLong(m.group(2).replace("+", ""));
                if (m.group(1).equals("today")) return new JsonPrimitive(LocalDate.now().plusDays(n).toString());
                return new JsonPrimitive(Api.now() + n);
            }
        }
        return e.deepCopy();
    }

    // ---------------------------------------------------------------- tables

    JsonArray t(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    List<JsonObject> all(String table, Predicate<JsonObject> filter) {
        return Api.objs(t(table)).stream().filter(filter).collect(Collectors.toList());
    }

    /** Rows of a per-technician table. */
    List<JsonObject> mine(String table, int techId) {
        return all(table, o -> Api.gi(o, "techId") == techId);
    }

    JsonObject find(String table, String field, Object value) {
        for (JsonObject o : Api.objs(t(table))) {
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) return o;
        }
        return null;
    }

    /** A row of this technician's, or the given error. */
    JsonObject mineOne(String table, String field, Object value, int techId, String notFound) {
        JsonObject o = find(table, field, value);
        if (o == null || Api.gi(o, "techId") != techId) throw Api.fail(notFound);
        return o;
    }

    void remove(String table, JsonObject row) {
        t(table).remove(row);
    }

    void removeIf(String table, Predicate<JsonObject> filter) {
        JsonArray keep = new JsonArray();
        for (JsonObject o : Api.objs(t(table))) if (!filter.test(o)) keep.add(o);
        tables.put(table, keep);
    }

    int nextId(String table, String field) {
        int max = 0;
        for (JsonObject o : Api.objs(t(table))) max = Math.max(max, Api.gi(o, field));
        return max + 1;
    }

    JsonObject add(String table, JsonObject row) {
        t(table).add(row);
        return row;
    }

    JsonObject single(String name) {
        JsonElement e = singles.get(name);
        return e == null || !e.isJsonObject() ? new JsonObject() : e.getAsJsonObject();
    }

    JsonObject tech(int techId) {
        return find("techs", "techId", techId);
    }

    JsonObject techByPhone(String phone) {
        return find("techs", "phone", phone);
    }

    // ---------------------------------------------------------------- tokens and codes

    String issueToken(int techId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        liveTokens.put(token, techId);
        return token;
    }

    void killTokensOf(int techId) {
        liveTokens.values().removeIf(id -> id == techId);
        expiredTokens.values().removeIf(id -> id == techId);
    }

    String newSmsCode(String phone, String type) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone + "|" + type, code);
        return code;
    }

    void checkSmsCode(String phone, String type, String code) {
        String sent = smsCodes.get(phone + "|" + type);
        if (sent == null || code == null || !sent.equals(code.trim())) throw Api.fail("验证码错误");
    }

    String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < n; k++) b.append(random.nextInt(10));
        return b.toString();
    }
}
