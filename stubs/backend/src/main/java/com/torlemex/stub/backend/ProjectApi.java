// Stand-in for the technician app's HTTP backend, which can't be had here.
// Service project endpoints: the two-level catalog, add/update projects and their SKUs, listing
// by tab, pin, off-shelf, delete, counts and detail.
// Project state: 0 under review, 1 passed, 2 refused. saleState: 1 on shelf, 0 off shelf.
package com.torlemex.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

final class ProjectApi {
    private ProjectApi() {}

    /** Tab filter "state" of project/page: 1 on shelf, 2 off shelf, 3 under review, 4 refused. */
    static Predicate<JsonObject> tab(int tab) {
        switch (tab) {
            case 1: return p -> gi(p, "saleState") == 1;
            case 2: return p -> gi(p, "saleState") != 1;
            case 3: return p -> gi(p, "state") == 0;
            case 4: return p -> gi(p, "state") == 2;
            default: return p -> true;
        }
    }

    static void register(Map<String, Api.Handler> m) {
        m.put("catalogList", r -> ok(r.s.t("catalogs")));
        m.put("project/add", r -> {
            JsonObject first = Api.objs(r.s.t("catalogs")).stream().filter(c -> gi(c, "catalogFirstId") == r.i("catalogFirstId"))
                    .findFirst().orElseThrow(() -> fail("请选择服务分类"));
            JsonObject second = Api.objs(first.getAsJsonArray("catalogSecond")).stream()
                    .filter(c -> gi(c, "catalogSecondId") == r.i("catalogSecondId")).findFirst().orElseThrow(() -> fail("请选择服务分类"));
            JsonObject p = new JsonObject();
            p.addProperty("projectId", r.s.nextId("projects", "projectId"));
            p.addProperty("techId", r.techId());
            p.addProperty("catalogFirstId", gi(first, "catalogFirstId"));
            p.addProperty("catalogFirstName", gs(first, "catalogFirstName"));
            p.addProperty("catalogSecondId", gi(second, "catalogSecondId"));
            p.addProperty("catalogSecondName", gs(second, "catalogSecondName"));
            p.addProperty("state", 0);
            p.addProperty("reason", "");
            p.addProperty("topState", 0);
            p.addProperty("orderNum", 0);
            p.addProperty("createTime", now());
            edit(r, p, second);
            p.add("projectSku", skus(r, new JsonArray(), Api.parseArr(r.str("skuArr"), "服务规格")));
            if (p.getAsJsonArray("projectSku").isEmpty()) throw fail("请添加服务规格");
            r.s.add("projects", p);
            return ok();
        });
        m.put("project/update", r -> {
            JsonObject p = project(r);
            edit(r, p, second(r, p));
            p.addProperty("state", 0); // an edited project goes back under review, as a new one starts
            p.addProperty("reason", "");
            return ok();
        });
        m.put("project/updateSku", r -> {
            JsonObject p = project(r);
            JsonArray skus = skus(r, p.getAsJsonArray("projectSku"), Api.parseArr(r.str("skuArr"), "服务规格"));
            if (skus.isEmpty()) throw fail("请添加服务规格");
            p.add("projectSku", skus);
            return ok();
        });
        m.put("project/deleteSku", r -> {
            int skuId = r.i("skuId");
            JsonObject p = r.s.mine("projects", r.techId()).stream()
                    .filter(x -> Api.objs(x.getAsJsonArray("projectSku")).stream().anyMatch(s -> gi(s, "skuId") == skuId))
                    .findFirst().orElseThrow(() -> fail("规格不存在"));
            JsonArray keep = new JsonArray();
            for (JsonObject s : Api.objs(p.getAsJsonArray("projectSku"))) if (gi(s, "skuId") != skuId) keep.add(s);
            p.add("projectSku", keep);
            return ok();
        });
        m.put("project/page", r -> {
            List<JsonObject> list = r.s.mine("projects", r.techId()).stream().filter(tab(r.i("state", -1)))
                    .sorted(Comparator.comparingInt((JsonObject p) -> gi(p, "topState")).reversed()
                            .thenComparing(Comparator.comparingLong((JsonObject p) -> gl(p, "createTime")).reversed()))
                    .collect(Collectors.toList());
            return Api.page(r, list, p -> bean(r, p));
        });
        m.put("project/top", r -> {
            JsonObject p = project(r);
            if (gi(p, "state") != 1 || gi(p, "saleState") != 1) throw fail("只有已上架的项目才能置顶");
            r.s.mine("projects", r.techId()).forEach(x -> x.addProperty("topState", 0));
            p.addProperty("topState", 1);
            return ok();
        });
        m.put("project/saleOff", r -> {
            JsonObject p = project(r);
            p.addProperty("saleState", 0);
            p.addProperty("topState", 0);
            return ok();
        });
        m.put("project/delete", r -> {
            JsonObject p = project(r);
            r.s.remove("projects", p);
            r.s.removeIf("zoneApplies", a -> gi(a, "projectId") == gi(p, "projectId"));
            return ok();
        });
        m.put("project/totalByState", r -> {
            List<JsonObject> l = r.s.mine("projects", r.techId());
            JsonObject o = new JsonObject();
            o.addProperty("totalNum", l.size());
            o.addProperty("upNum", l.stream().filter(tab(1)).count());
            o.addProperty("downNum", l.stream().filter(tab(2)).count());
            o.addProperty("preAuditNum", l.stream().filter(tab(3)).count());
            o.addProperty("refuseNum", l.stream().filter(tab(4)).count());
            o.addProperty("passNum", l.stream().filter(p -> gi(p, "state") == 1).count());
            return ok(o);
        });
        m.put("project/detail", r -> {
            JsonObject p = project(r);
            JsonObject o = pick(p, "catalogFirstId catalogFirstName catalogSecondId catalogSecondName description descImage projectId "
                    + "projectQualification projectSku saleState state trafficFee reason");
            o.addProperty("projectName", gs(p, "name"));
            return ok(o);
        });
    }

    static JsonObject project(Api.Req r) {
        return r.s.mineOne("projects", "projectId", r.i("projectId"), r.techId(), "项目不存在");
    }

    /** ProjectBean for the list: the cheapest SKU gives price, times and the picture. */
    static JsonObject bean(Api.Req r, JsonObject p) {
        JsonObject o = pick(p, "createTime description name projectId reason saleState state techId orderNum trafficFee topState");
        o.addProperty("projectName", gs(p, "name"));
        o.addProperty("classId", gi(p, "catalogSecondId"));
        o.addProperty("className", gs(p, "catalogSecondName"));
        JsonObject tech = r.s.tech(gi(p, "techId"));
        o.addProperty("phone", tech == null ? "" : gs(tech, "phone"));
        o.addProperty("realName", tech == null ? "" : gs(tech, "nickName"));
        JsonObject sku = cheapest(p);
        o.addProperty("price", sku == null ? 0 : gi(sku, "skuPrice"));
        o.addProperty("times", sku == null ? 0 : gi(sku, "skuTimes"));
        String img = gs(p, "descImage").split(",")[0];
        o.addProperty("photoPath", img.isEmpty() && sku != null ? gs(sku, "skuPhotoPath") : img);
        return o;
    }

    static JsonObject cheapest(JsonObject p) {
        return Api.objs(p.getAsJsonArray("projectSku")).stream().min(Comparator.comparingInt(s -> gi(s, "skuPrice"))).orElse(null);
    }

    private static JsonObject second(Api.Req r, JsonObject p) {
        for (JsonObject f : Api.objs(r.s.t("catalogs"))) {
            for (JsonObject s : Api.objs(f.getAsJsonArray("catalogSecond"))) if (gi(s, "catalogSecondId") == gi(p, "catalogSecondId")) return s;
        }
        return new JsonObject();
    }

    /** The fields shared by add and update: name, fees, shelf state, text, pictures, certificates. */
    private static void edit(Api.Req r, JsonObject p, JsonObject second) {
        p.addProperty("name", r.need("name", "请输入项目名称"));
        p.addProperty("trafficFee", r.i("trafficFee", 0));
        p.addProperty("saleState", r.i("saleState", 1) == 1 ? 1 : 0);
        p.addProperty("description", r.str("description"));
        p.addProperty("descImage", r.str("descImage").replaceAll("^,+|,+$", ""));
        JsonArray quals = new JsonArray();
        for (JsonObject q : Api.objs(Api.parseArr(r.str("qualificationArr"), "资质"))) {
            JsonObject o = new JsonObject();
            int id = gi(q, "qualificationId");
            o.addProperty("qualificationId", id);
            String name = "";
            if (second.has("catalogQualification")) {
                for (JsonObject cq : Api.objs(second.getAsJsonArray("catalogQualification"))) if (gi(cq, "qualificationId") == id) name = gs(cq, "qualificationName");
            }
            o.addProperty("qualificationName", name);
            o.addProperty("qualificationPhotoPath", gs(q, "photoPath"));
            quals.add(o);
        }
        p.add("projectQualification", quals);
    }

    /** Builds the SKU list from skuArr items {name, photoPath, times, price, unit, skuId?, catalogSkuId?}. */
    private static JsonArray skus(Api.Req r, JsonArray old, JsonArray items) {
        int next = 1;
        for (JsonObject p : Api.objs(r.s.t("projects"))) {
            for (JsonObject s : Api.objs(p.getAsJsonArray("projectSku"))) next = Math.max(next, gi(s, "skuId") + 1);
        }
        JsonArray out = new JsonArray();
        for (JsonObject it : Api.objs(items)) {
            String name = gs(it, "name").trim();
            if (name.isEmpty()) continue;
            if (gi(it, "price") <= 0 || gi(it, "times") <= 0) throw fail("请填写规格“" + name + "”的价格和时长");
            int skuId = gi(it, "skuId");
            boolean known = false;
            for (JsonElement e : old) known |= gi(e.getAsJsonObject(), "skuId") == skuId;
            JsonObject s = new JsonObject();
            s.addProperty("skuId", skuId > 0 && known ? skuId : next++);
            s.addProperty("skuName", name);
            s.addProperty("skuPhotoPath", gs(it, "photoPath"));
            s.addProperty("skuPrice", gi(it, "price"));
            s.addProperty("skuTimes", gi(it, "times"));
            s.addProperty("skuUnit", gs(it, "unit"));
            s.addProperty("catalogSkuId", it.has("catalogSkuId") ? gi(it, "catalogSkuId") : -1);
            out.add(s);
        }
        return out;
    }
}
