// Stand-in for the technician app's HTTP backend, which can't be had here.
// Everything else: app version, cities and areas, in-app messages, feedback, the home hot list,
// activity switches and file upload.
// Message msgType: 1 order assistant, 2 notifications, 3 promotions. readState: 0 unread, 1 read.
package com.torlemex.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.torlemex.stub.backend.Api.fail;
import static com.torlemex.stub.backend.Api.gi;
import static com.torlemex.stub.backend.Api.gl;
import static com.torlemex.stub.backend.Api.gs;
import static com.torlemex.stub.backend.Api.now;
import static com.torlemex.stub.backend.Api.ok;
import static com.torlemex.stub.backend.Api.pick;

final class MiscApi {
    private MiscApi() {}

    static final String MESSAGE = "content createTime link linkParam messageId photoPath readState title";

    static void register(Map<String, Api.Handler> m) {
        m.put("version/get", r -> ok(r.s.single("version")));
        m.put("hotCityList", r -> ok(r.s.t("hotCities")));
        m.put("allCityList", r -> ok(r.s.t("allCities")));
        m.put("area/list", r -> ok(r.s.t("areas")));
        m.put("home/hot", r -> ok(new JsonArray()));

        m.put("message/page", r -> {
            int type = r.i("msgType", 0);
            List<JsonObject> list = r.s.mine("messages", r.techId()).stream().filter(x -> type <= 0 || gi(x, "msgType") == type)
                    .sorted(Comparator.comparingLong((JsonObject x) -> gl(x, "createTime")).reversed()).collect(Collectors.toList());
            return Api.page(r, list, x -> pick(x, MESSAGE));
        });
        m.put("message/totalByState", r -> {
            List<JsonObject> unread = r.s.mine("messages", r.techId()).stream().filter(x -> gi(x, "readState") == 0).collect(Collectors.toList());
            JsonObject o = new JsonObject();
            o.addProperty("msgOrderNum", unread.stream().filter(x -> gi(x, "msgType") == 1).count());
            o.addProperty("msgNotifyNum", unread.stream().filter(x -> gi(x, "msgType") == 2).count());
            o.addProperty("msgAdNum", unread.stream().filter(x -> gi(x, "msgType") == 3).count());
            return ok(o);
        });
        m.put("message/read", r -> {
            r.s.mineOne("messages", "messageId", r.i("messageId"), r.techId(), "消息不存在").addProperty("readState", 1);
            return ok();
        });
        // showType (0 other, 1 shoe washing) has no message kind of its own here, so all are marked read.
        m.put("message/readAll", r -> {
            r.s.mine("messages", r.techId()).forEach(x -> x.addProperty("readState", 1));
            return ok();
        });
        m.put("suggest/add", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", r.s.nextId("suggests", "id"));
            o.addProperty("techId", r.techId());
            o.addProperty("suggestType", r.i("suggestType", 0));
            o.addProperty("detail", r.need("detail", "请输入反馈内容"));
            o.addProperty("filePaths", r.str("filePaths"));
            o.addProperty("createTime", now());
            r.s.add("suggests", o);
            return ok();
        });

        m.put("activity/indexActivity", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("zoneActivity", r.s.all("zones", z -> gi(z, "state") == 1).isEmpty() ? 0 : 1);
            o.addProperty("subsidyActivity", r.s.all("activitySwitches", a -> gs(a, "code").equals("subsidy") && gi(a, "state") == 1).isEmpty() ? 0 : 1);
            return ok(o);
        });
        m.put("activity/get", r -> {
            String code = r.need("code", "缺少活动编码");
            JsonObject a = r.s.find("activitySwitches", "code", code);
            if (a == null) {
                JsonObject z = r.s.find("zones", "code", code);
                if (z != null) {
                    a = pick(z, "code endTime name startTime state");
                    a.addProperty("id", gi(z, "activityId"));
                }
            }
            return ok(a == null ? JsonNull.INSTANCE : pick(a, "code endTime id name startTime state"));
        });

        m.put("fileUpload", r -> {
            if (r.fileBytes == null) throw fail("请选择文件");
            String safe = r.fileName == null || r.fileName.isBlank() ? "file" : r.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            String name = (r.s.files.size() + 1) + "_" + safe;
            String type = r.fileType;
            if (type == null || !type.contains("/")) type = r.str("type").equals("video") ? "video/mp4" : "application/octet-stream";
            r.s.files.put(name, new Object[]{type, r.fileBytes});
            JsonObject o = new JsonObject();
            o.addProperty("uriAddr", r.baseUrl + "files/" + name);
            return ok(o);
        });
    }
}
