// Stand-in for the technician app's HTTP backend, which can't be had here.
// Activity zone endpoints: the activity list with per-catalog quotas, rules, applying projects,
// the project chooser, "my participation" tabs and quitting.
// Application auditState: 0 under review, 1 passed, 2 refused. particiState: -1 taking part,
// 1 ended, 2 quit, 3 removed. limitNum is what this technician may still apply in a catalog;
// applyNum/maxNum are the catalog's places taken/total.
package com.torlemex.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.torlemex.stub.backend.Api.fail;
import static com.torlemex.stub.backend.Api.gi;
import static com.torlemex.stub.backend.Api.gl;
import static com.torlemex.stub.backend.Api.gs;
import static com.torlemex.stub.backend.Api.now;
import static com.torlemex.stub.backend.Api.ok;
import static com.torlemex.stub.backend.Api.pick;

final class ZoneApi {
    private ZoneApi() {}

    /** applyProjectPage type: 1 taking part, 2 under review, 3 refused, 4 finished (ended, quit or removed). */
    static Predicate<JsonObject> tab(int type) {
        switch (type) {
            case 1: return a -> gi(a, "auditState") == 1 && gi(a, "particiState") == -1;
            case 2: return a -> gi(a, "auditState") == 0;
            case 3: return a -> gi(a, "auditState") == 2;
            case 4: return a -> gi(a, "auditState") == 1 && gi(a, "particiState") != -1;
            default: return a -> true;
        }
    }

    static void register(Map<String, Api.Handler> m) {
        m.put("zone/activityPage", r -> Api.page(r, r.s.all("zones", z -> true), z -> {
            JsonObject o = pick(z, "activityId activityName code cutAmount endTime fullAmount name rate startTime state");
            JsonArray cats = new JsonArray();
            for (JsonObject c : Api.objs(z.getAsJsonArray("zoneCatalogBeanList"))) {
                JsonObject x = pick(c, "applyNum catalogFirstId catalogFirstName iconPath maxNum");
                x.addProperty("limitNum", Math.max(0, gi(c, "limitNum") - active(r, gi(z, "activityId"), gi(c, "catalogFirstId")).size()));
                cats.add(x);
            }
            o.add("zoneCatalogBeanList", cats);
            return o;
        }));
        m.put("zone/get", r -> {
            JsonObject z = r.s.find("zones", "code", r.need("code", "缺少活动编码"));
            if (z == null) throw fail("活动不存在");
            return ok(pick(z, "code name photoPath rule state"));
        });
        m.put("zone/apply", r -> {
            JsonObject z = zone(r);
            if (gi(z, "state") != 1) throw fail("活动未开始或已结束");
            int catId = r.i("catalogFirstId");
            JsonObject cat = catalog(z, catId);
            List<JsonObject> projects = new ArrayList<>();
            for (String id : r.need("projectIds", "请选择参与项目").split(",")) {
                if (id.isBlank()) continue;
                JsonObject p = r.s.mineOne("projects", "projectId", id.trim(), r.techId(), "项目不存在");
                if (gi(p, "catalogFirstId") != catId || gi(p, "state") != 1 || gi(p, "saleState") != 1) {
                    throw fail("项目“" + gs(p, "name") + "”不符合报名条件");
                }
                if (applied(r, gi(z, "activityId"), gi(p, "projectId"))) throw fail("项目“" + gs(p, "name") + "”已报名");
                projects.add(p);
            }
            int left = gi(cat, "limitNum") - active(r, gi(z, "activityId"), catId).size();
            if (projects.size() > left) throw fail("最多还可报名" + Math.max(0, left) + "个项目");
            if (gi(cat, "applyNum") + projects.size() > gi(cat, "maxNum")) throw fail("该分类名额已满");
            for (JsonObject p : projects) {
                JsonObject a = new JsonObject();
                a.addProperty("id", r.s.nextId("zoneApplies", "id"));
                a.addProperty("techId", r.techId());
                a.addProperty("activityId", gi(z, "activityId"));
                a.addProperty("catalogFirstId", catId);
                a.addProperty("projectId", gi(p, "projectId"));
                a.addProperty("auditState", 0);
                a.addProperty("particiState", -1);
                a.addProperty("auditReason", "");
                a.addProperty("exitReason", "");
                a.addProperty("createTime", now());
                r.s.add("zoneApplies", a);
            }
            cat.addProperty("applyNum", gi(cat, "applyNum") + projects.size());
            return ok();
        });
        m.put("zone/projectPage", r -> {
            JsonObject z = zone(r);
            int catId = r.i("catalogFirstId");
            List<JsonObject> list = r.s.mine("projects", r.techId()).stream()
                    .filter(p -> gi(p, "catalogFirstId") == catId && gi(p, "state") == 1 && gi(p, "saleState") == 1)
                    .sorted(Comparator.comparingLong((JsonObject p) -> gl(p, "createTime")).reversed()).collect(Collectors.toList());
            return Api.page(r, list, p -> {
                JsonObject o = projectInfo(r, p);
                o.addProperty("id", gi(p, "projectId"));
                o.addProperty("status", applied(r, gi(z, "activityId"), gi(p, "projectId")) ? -1 : 0);
                o.addProperty("isSelect", false);
                o.addProperty("activityPrice", String.valueOf(activityPrice(z, gi(o, "price"))));
                o.addProperty("commentScore", String.valueOf(score(p)));
                return o;
            });
        });
        m.put("zone/applyProjectPage", r -> {
            List<JsonObject> list = r.s.mine("zoneApplies", r.techId()).stream().filter(tab(r.i("type", 0)))
                    .sorted(Comparator.comparingLong((JsonObject a) -> gl(a, "createTime")).reversed()).collect(Collectors.toList());
            return Api.page(r, list, a -> {
                JsonObject z = r.s.find("zones", "activityId", gi(a, "activityId"));
                JsonObject p = r.s.find("projects", "projectId", gi(a, "projectId"));
                JsonObject o = p == null ? new JsonObject() : projectInfo(r, p);
                if (p != null) o.addProperty("commentScore", score(p));
                o.addProperty("projectId", gi(a, "projectId"));
                if (z != null) {
                    o.addProperty("activityName", gs(z, "activityName"));
                    o.addProperty("name", gs(z, "name"));
                    o.addProperty("activityPrice", activityPrice(z, gi(o, "price")));
                }
                o.addProperty("activityId", gi(a, "activityId"));
                for (String k : new String[]{"auditState", "auditReason", "particiState", "exitReason"}) o.add(k, a.get(k));
                return o;
            });
        });
        m.put("zone/quit", r -> {
            JsonObject a = r.s.mine("zoneApplies", r.techId()).stream()
                    .filter(x -> gi(x, "activityId") == r.i("activityId") && gi(x, "projectId") == r.i("projectId")).filter(tab(1))
                    .findFirst().orElseThrow(() -> fail("未参加该活动"));
            a.addProperty("particiState", 2);
            a.addProperty("exitReason", r.need("exitReason", "请输入退出原因"));
            JsonObject z = r.s.find("zones", "activityId", gi(a, "activityId"));
            if (z != null) {
                JsonObject cat = catalog(z, gi(a, "catalogFirstId"));
                cat.addProperty("applyNum", Math.max(0, gi(cat, "applyNum") - 1));
            }
            return ok();
        });
    }

    /** Back-office decision on an application still under review (see StubBackend.auditZoneApply). */
    static void audit(Store s, int activityId, int projectId, boolean pass, String reason) {
        JsonObject a = s.all("zoneApplies", x -> gi(x, "activityId") == activityId && gi(x, "projectId") == projectId && gi(x, "auditState") == 0)
                .stream().findFirst().orElseThrow(() -> new IllegalArgumentException("no application under review"));
        a.addProperty("auditState", pass ? 1 : 2);
        a.addProperty("auditReason", pass ? "" : reason);
        if (!pass) {
            JsonObject cat = catalog(s.find("zones", "activityId", activityId), gi(a, "catalogFirstId"));
            cat.addProperty("applyNum", Math.max(0, gi(cat, "applyNum") - 1));
        }
    }

    private static JsonObject zone(Api.Req r) {
        JsonObject z = r.s.find("zones", "activityId", r.i("activityId"));
        if (z == null) throw fail("活动不存在");
        return z;
    }

    private static JsonObject catalog(JsonObject z, int catId) {
        return Api.objs(z.getAsJsonArray("zoneCatalogBeanList")).stream().filter(c -> gi(c, "catalogFirstId") == catId)
                .findFirst().orElseThrow(() -> fail("该分类不在活动范围内"));
    }

    /** This technician's applications in a catalog that still hold a place (under review or taking part). */
    private static List<JsonObject> active(Api.Req r, int activityId, int catId) {
        return r.s.mine("zoneApplies", r.techId()).stream()
                .filter(a -> gi(a, "activityId") == activityId && gi(a, "catalogFirstId") == catId)
                .filter(a -> gi(a, "auditState") == 0 || (gi(a, "auditState") == 1 && gi(a, "particiState") == -1))
                .collect(Collectors.toList());
    }

    private static boolean applied(Api.Req r, int activityId, int projectId) {
        return r.s.mine("zoneApplies", r.techId()).stream().anyMatch(a -> gi(a, "activityId") == activityId && gi(a, "projectId") == projectId
                && (gi(a, "auditState") == 0 || (gi(a, "auditState") == 1 && gi(a, "particiState") == -1)));
    }

    private static JsonObject projectInfo(Api.Req r, JsonObject p) {
        return pick(ProjectApi.bean(r, p), "orderNum photoPath price projectId projectName times");
    }

    private static double score(JsonObject p) {
        return p.has("commentScore") ? p.get("commentScore").getAsDouble() : 5.0;
    }

    /** cut: fullAmount reached takes cutAmount off; discount: rate percent of the price. */
    static int activityPrice(JsonObject z, int price) {
        if (gs(z, "code").equals("discount")) return price * gi(z, "rate") / 100;
        if (gs(z, "code").equals("cut") && price >= gi(z, "fullAmount")) return Math.max(0, price - gi(z, "cutAmount"));
        return price;
    }
}
