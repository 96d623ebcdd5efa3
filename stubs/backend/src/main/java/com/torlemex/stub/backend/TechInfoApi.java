// Stand-in for the technician app's HTTP backend, which can't be had here.
// Technician info endpoints: profile, photos, certificates, id card and face check, biometrics,
// tutor binding, guide steps, the "mine" page counters and the service time table.
package com.torlemex.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.torlemex.stub.backend.Api.fail;
import static com.torlemex.stub.backend.Api.gi;
import static com.torlemex.stub.backend.Api.gs;
import static com.torlemex.stub.backend.Api.now;
import static com.torlemex.stub.backend.Api.ok;
import static com.torlemex.stub.backend.Api.pick;

/**
 * Registers one handler per endpoint path in the given map. Each handler reads the request's
 * technician record r.tech and the store r.s, and either answers through Api.ok or throws Api.fail
 * with a message. Profile, biometric, tutor and service-hour fields are written straight onto the
 * technician JsonObject, while photos and certificates are rows in the store's "photos" and
 * "qualifications" tables, matched by techId. Adding, updating and deleting photos move the isHead
 * flag so that photos(), which sorts the head photo first, can take its first entry as the head.
 * setHours stores the working weekdays as digits 0 to 6, where Sunday is 0 because slots() takes
 * getDayOfWeek().getValue() % 7, along with the start and end times. slots() then expands these
 * into half-hour slots for one date, applies the per-day states that updateState keeps in the
 * technician's "slots" array, and marks slots covered by orders in states 1 to 3 as booked.
 */
final class TechInfoApi {
    private TechInfoApi() {}

    static final String PHOTO = "createTime photoId isHead photoPath";
    static final String QUALIFICATION = "id name photoPath techId type";

    static void register(Map<String, Api.Handler> m) {
        m.put("info", r -> ok(info(r)));
        m.put("updateInfo", r -> {
            JsonObject t = r.tech;
            if (!r.str("nickName").isEmpty()) t.addProperty("nickName", r.str("nickName"));
            if (r.p.containsKey("profile")) t.addProperty("profile", r.str("profile"));
            for (String k : new String[]{"address", "birth"}) if (!r.str(k).isEmpty()) t.addProperty(k, r.str(k));
            if (!r.str("address").isEmpty()) {
                t.addProperty("lon", r.d("lon", 0));
                t.addProperty("lat", r.d("lat", 0));
            }
            for (String k : new String[]{"orderDistance", "gender"}) if (!r.str(k).isEmpty()) t.addProperty(k, r.i(k));
            if (!r.str("photoPath").isEmpty()) {
                JsonObject head = r.s.mine("photos", r.techId()).stream().filter(p -> gi(p, "isHead") == 1).findFirst().orElse(null);
                if (head == null) addPhoto(r, r.str("photoPath"));
                else head.addProperty("photoPath", r.str("photoPath"));
            }
            return ok();
        });
        m.put("idCard/get", r -> ok(r.tech.get("idCard")));
        m.put("auth/getToken", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("requestId", "req-" + r.s.randomDigits(10));
            o.addProperty("verifyToken", "verify-" + r.s.randomDigits(16));
            o.add("ossUploadToken", new JsonObject());
            o.addProperty("bizId", "biz-" + r.s.randomDigits(10));
            return ok(o);
        });
        m.put("auth/syncResult", r -> {
            r.tech.addProperty("faceState", 1);
            r.tech.addProperty("identifyState", 1);
            return ok();
        });

        m.put("photo/list", r -> ok(Api.arr(photos(r), p -> pick(p, PHOTO))));
        m.put("photo/add", r -> {
            addPhoto(r, r.need("photoPath", "请上传照片"));
            return ok();
        });
        m.put("photo/update", r -> {
            JsonObject p = r.s.mineOne("photos", "photoId", r.i("photoId"), r.techId(), "照片不存在");
            if (!r.str("photoPath").isEmpty()) p.addProperty("photoPath", r.str("photoPath"));
            if (r.i("isHead", 0) == 1) {
                photos(r).forEach(o -> o.addProperty("isHead", 0));
                p.addProperty("isHead", 1);
            }
            return ok();
        });
        m.put("photo/delete", r -> {
            JsonObject p = r.s.mineOne("photos", "photoId", r.i("photoId"), r.techId(), "照片不存在");
            r.s.remove("photos", p);
            List<JsonObject> rest = photos(r);
            if (gi(p, "isHead") == 1 && !rest.isEmpty()) rest.get(0).addProperty("isHead", 1);
            return ok();
        });

        m.put("techQualification/get", r -> {
            List<JsonObject> list = r.s.mine("qualifications", r.techId());
            JsonObject o = Api.head(200, "成功");
            o.add("data", Api.arr(list, q -> pick(q, QUALIFICATION)));
            o.addProperty("total", list.size());
            return o;
        });
        m.put("techQualification/add", r -> {
            JsonObject q = new JsonObject();
            q.addProperty("id", r.s.nextId("qualifications", "id"));
            q.addProperty("techId", r.techId());
            q.addProperty("type", r.i("type", 0));
            q.addProperty("name", r.need("name", "请输入证书名称"));
            q.addProperty("photoPath", r.need("photoPath", "请上传证书照片"));
            r.s.add("qualifications", q);
            return ok();
        });
        m.put("techQualification/update", r -> {
            r.s.mineOne("qualifications", "id", r.i("id"), r.techId(), "证书不存在")
                    .addProperty("photoPath", r.need("photoPath", "请上传证书照片"));
            return ok();
        });
        m.put("techQualification/delete", r -> {
            r.s.remove("qualifications", r.s.mineOne("qualifications", "id", r.i("id"), r.techId(), "证书不存在"));
            return ok();
        });

        m.put("techBiological/get", r -> ok(pick(r.tech, "fingerprintState peopleFaceState")));
        m.put("techBiological/update", r -> {
            r.tech.addProperty("fingerprintState", r.i("fingerprintState", 0));
            r.tech.addProperty("peopleFaceState", r.i("peopleFaceState", 0));
            return ok();
        });

        m.put("techBindTutor/getTutor", r -> ok(tutor(r)));
        m.put("techBindTutor/bind", r -> {
            JsonObject b = binding(r);
            int state = r.i("state");
            if (state != 1 && state != 2) throw fail("参数错误: state");
            b.addProperty("state", state);
            return ok();
        });
        m.put("techBindTutor/unbind", r -> {
            JsonObject b = binding(r);
            if (gi(b, "state") != 1) throw fail("尚未绑定导师");
            b.addProperty("auditState", 0);
            b.addProperty("unbindReason", r.need("reason", "请输入解除原因"));
            return ok();
        });
        m.put("getStudyFinishStep", r -> {
            // The greenhand steps from what the technician has done: face check, a project, service hours, the bond paid up.
            JsonObject o = new JsonObject();
            o.addProperty("step1", gi(r.tech, "faceState") == 1 ? 1 : 0);
            o.addProperty("step2", r.s.mine("projects", r.techId()).isEmpty() ? 0 : 1);
            o.addProperty("step3", gs(r.tech, "weeks").isEmpty() || gs(r.tech, "startTime").isEmpty() || gs(r.tech, "endTime").isEmpty() ? 0 : 1);
            o.addProperty("step4", gi(r.tech, "bondAmount") >= gi(r.tech, "bondTotal") ? 1 : 0);
            return ok(o);
        });
        m.put("indexNum", r -> ok(indexNum(r)));

        m.put("serviceTime/add", TechInfoApi::setHours);
        m.put("serviceTime/update", TechInfoApi::setHours);
        m.put("serviceTime/getTime", r -> ok(slots(r, day(r))));
        m.put("serviceTime/updateState", r -> {
            String day = day(r);
            int state = r.i("state");
            if (state != 0 && state != 1) throw fail("参数错误: state");
            JsonArray overrides = overrides(r.tech);
            List<JsonObject> slots = Api.objs(slots(r, day));
            for (String period : r.str("periods").split(",")) {
                period = period.trim();
                if (period.isEmpty()) continue;
                final String p = period;
                JsonObject slot = slots.stream().filter(o -> gs(o, "period").equals(p)).findFirst().orElse(null);
                if (slot == null) throw fail("时间段不存在: " + p);
                if (gi(slot, "state") == 2) continue;
                JsonObject o = Api.objs(overrides).stream().filter(x -> gs(x, "day").equals(day) && gs(x, "period").equals(p))
                        .findFirst().orElseGet(() -> {
                            JsonObject x = new JsonObject();
                            x.addProperty("day", day);
                            x.addProperty("period", p);
                            overrides.add(x);
                            return x;
                        });
                o.addProperty("state", state);
            }
            return ok();
        });
    }

    static JsonObject info(Api.Req r) {
        JsonObject o = pick(r.tech, "nickName address birth endTime faceState gender identifyState phone profile startTime "
                + "techId orderDistance lat lon weeks");
        o.addProperty("photoPaths", photos(r).stream().map(p -> gs(p, "photoPath")).collect(Collectors.joining(",")));
        String password = gs(r.tech, "password");
        if (!password.isEmpty()) o.addProperty("password", StubBackend.md5(password));
        o.addProperty("qualificationNames", r.s.mine("qualifications", r.techId()).stream().map(q -> gs(q, "name"))
                .collect(Collectors.joining("、")));
        return o;
    }

    /** The technician's photos, head photo first. */
    static List<JsonObject> photos(Api.Req r) {
        List<JsonObject> l = r.s.mine("photos", r.techId());
        l.sort((a, b) -> gi(b, "isHead") - gi(a, "isHead"));
        return l;
    }

    static String headPhoto(Api.Req r) {
        List<JsonObject> l = photos(r);
        return l.isEmpty() ? "" : gs(l.get(0), "photoPath");
    }

    private static void addPhoto(Api.Req r, String path) {
        JsonObject p = new JsonObject();
        p.addProperty("photoId", r.s.nextId("photos", "photoId"));
        p.addProperty("techId", r.techId());
        p.addProperty("createTime", now());
        p.addProperty("isHead", photos(r).isEmpty() ? 1 : 0);
        p.addProperty("photoPath", path);
        r.s.add("photos", p);
    }

    private static JsonObject binding(Api.Req r) {
        JsonElement b = r.tech.get("tutor");
        if (b == null || !b.isJsonObject()) throw fail("暂无导师");
        return b.getAsJsonObject();
    }

    private static JsonElement tutor(Api.Req r) {
        JsonElement b = r.tech.get("tutor");
        if (b == null || !b.isJsonObject()) return JsonNull.INSTANCE;
        JsonObject t = r.s.find("tutors", "tutorId", gi(b.getAsJsonObject(), "tutorId"));
        JsonObject o = pick(b.getAsJsonObject(), "auditState auditReason state tutorId");
        if (t != null) o = merge(o, pick(t, "tutorName tutorPhone tutorRate"));
        return o;
    }

    private static JsonObject merge(JsonObject a, JsonObject b) {
        b.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
        return a;
    }

    private static JsonObject indexNum(Api.Req r) {
        List<JsonObject> orders = r.s.mine("orders", r.techId());
        List<JsonObject> comments = r.s.mine("comments", r.techId());
        JsonObject o = new JsonObject();
        o.addProperty("orderNum", orders.size());
        long refunds = count(orders, 9, 10, 11);
        o.addProperty("receive", count(orders, 1));
        o.addProperty("service", refunds);
        o.addProperty("progress", count(orders, 2, 3));
        o.addProperty("finish", count(orders, 4, 5, 6));
        o.addProperty("followNum", gi(r.tech, "followNum"));
        o.addProperty("refundRate", orders.isEmpty() ? 0.0 : Math.round(refunds * 1000.0 / orders.size()) / 1000.0);
        double score = comments.stream().mapToInt(c -> gi(c, "score")).average().orElse(5.0);
        o.addProperty("score", Math.round(score * 10) / 10.0);
        o.addProperty("photoPath", headPhoto(r));
        return o;
    }

    private static long count(List<JsonObject> orders, int... states) {
        return orders.stream().filter(x -> Arrays.stream(states).anyMatch(s -> s == gi(x, "state"))).count();
    }

    // ---------------------------------------------------------------- service time

    private static JsonObject setHours(Api.Req r) {
        String weeks = r.need("weeks", "请选择服务日期");
        for (String w : weeks.split(",")) if (!w.trim().matches("[0-6]")) throw fail("服务日期错误");
        LocalTime start = time(r.need("startTime", "请选择开始时间"));
        LocalTime end = time(r.need("endTime", "请选择结束时间"));
        if (!end.isAfter(start)) throw fail("结束时间需晚于开始时间");
        r.tech.addProperty("weeks", weeks);
        r.tech.addProperty("startTime", r.str("startTime"));
        r.tech.addProperty("endTime", r.str("endTime"));
        return ok();
    }

    private static LocalTime time(String hhmm) {
        try {
            return hhmm.equals("24:00") ? LocalTime.MAX : LocalTime.parse(hhmm.length() == 4 ? "0" + hhmm : hhmm); // 24:00 ends the day
        } catch (DateTimeParseException e) {
            throw fail("时间格式错误: " + hhmm);
        }
    }

    private static String day(Api.Req r) {
        String day = r.need("day", "缺少日期");
        try {
            LocalDate.parse(day);
        } catch (DateTimeParseException e) {
            throw fail("日期格式错误: " + day);
        }
        return day;
    }

    private static JsonArray overrides(JsonObject tech) {
        if (!tech.has("slots") || !tech.get("slots").isJsonArray()) tech.add("slots", new JsonArray());
        return tech.getAsJsonArray("slots");
    }

    /** Half-hour slots from startTime to endTime on a working weekday: 0 free, 1 busy, 2 booked by an order. */
    static JsonArray slots(Api.Req r, String day) {
        JsonArray out = new JsonArray();
        String weeks = gs(r.tech, "weeks");
        if (weeks.isEmpty() || gs(r.tech, "startTime").isEmpty() || gs(r.tech, "endTime").isEmpty()) return out;
        int week = LocalDate.parse(day).getDayOfWeek().getValue() % 7;
        if (Arrays.stream(weeks.split(",")).noneMatch(w -> w.trim().equals(String.valueOf(week)))) return out;
        List<JsonObject> booked = r.s.mine("orders", r.techId()).stream()
                .filter(o -> gs(o, "serviceDate").equals(day) && List.of(1, 2, 3).contains(gi(o, "state")))
                .collect(Collectors.toList());
        List<JsonObject> overrides = Api.objs(overrides(r.tech));
        LocalTime end = time(gs(r.tech, "endTime"));
        for (LocalTime t = time(gs(r.tech, "startTime")); !t.isAfter(end); t = t.plusMinutes(30)) {
            String period = t.toString();
            JsonObject slot = new JsonObject();
            slot.addProperty("day", day);
            slot.addProperty("period", period);
            slot.addProperty("toPeriod", t.plusMinutes(30).toString());
            slot.addProperty("week", week);
            slot.addProperty("state", 0);
            for (JsonObject o : overrides) if (gs(o, "day").equals(day) && gs(o, "period").equals(period)) slot.addProperty("state", gi(o, "state"));
            for (JsonObject o : booked) {
                if (!gs(o, "serviceTime").matches("\\d{1,2}:\\d{2}")) continue;
                LocalTime from = time(gs(o, "serviceTime"));
                LocalTime to = from.plusMinutes(Math.max(30, gi(o, "times")));
                if (!t.isBefore(from) && t.isBefore(to)) {
                    slot.addProperty("state", 2);
                    slot.addProperty("orderNo", gs(o, "orderNo"));
                }
            }
            out.add(slot);
            if (t.plusMinutes(30).isBefore(t)) break; // wrapped past midnight
        }
        return out;
    }
}
