// Stand-in for the technician app's HTTP backend, which can't be had here.
// Short-video endpoints: record limit, VOD upload credentials (the upload itself is a PUT to
// vod/<videoId>.<ext>, as the VOD upload stand-in sends it), release, own works, the feed, likes,
// shares, plays, comments with replies and replies to replies, and their likes.
// Video state: 0 under review, 1 passed, 2 refused. The play list is a DES/ECB/PKCS5 Base64 text of
// a JSON array of play items, keyed by the system property des.key (default "torlemex"), as the
// app's SecurityUtil.fromDes decodes it.
package com.torlemex.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import static com.torlemex.stub.backend.Api.fail;
import static com.torlemex.stub.backend.Api.gi;
import static com.torlemex.stub.backend.Api.gl;
import static com.torlemex.stub.backend.Api.gs;
import static com.torlemex.stub.backend.Api.now;
import static com.torlemex.stub.backend.Api.ok;
import static com.torlemex.stub.backend.Api.pick;

final class VideoApi {
    private VideoApi() {}

    static final String DETAIL = "address catalogFirstId catalogFirstName catalogSecondId catalogSecondName cityId cityName commentNum "
            + "createTime description districtId districtName lat likeNum lon playNum provinceId provinceName shareNum state techId "
            + "videoId photoUrl selectedMusicName";

    static void register(Map<String, Api.Handler> m) {
        m.put("video/recordMaxTime", r -> ok(gi(r.s.single("videoSettings"), "recordMaxTime")));
        m.put("video/uploadCredentials", r -> {
            String fileName = r.need("fileName", "缺少文件名");
            int n = r.s.nextId("vodUploads", "n");
            String videoId = "v" + (2000 + n);
            String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".mp4";
            JsonObject u = new JsonObject();
            u.addProperty("n", n);
            u.addProperty("videoId", videoId);
            u.addProperty("techId", r.techId());
            u.addProperty("title", r.str("title"));
            u.addProperty("file", videoId + ext);
            r.s.add("vodUploads", u);
            JsonObject address = new JsonObject();
            address.addProperty("Endpoint", r.baseUrl + "vod");
            address.addProperty("Bucket", "stub");
            address.addProperty("FileName", videoId + ext);
            JsonObject auth = new JsonObject();
            auth.addProperty("AccessKeyId", "STS." + r.s.randomDigits(12));
            auth.addProperty("Expiration", String.valueOf(now() + 3000));
            JsonObject o = new JsonObject();
            o.addProperty("videoId", videoId);
            o.addProperty("uploadAddress", b64(address.toString()));
            o.addProperty("uploadAuth", b64(auth.toString()));
            return ok(o);
        });
        m.put("video/musicList", r -> Api.page(r, r.s.all("musics", x -> true), x -> pick(x, "author id name time url")));
        m.put("video/release", r -> {
            String videoId = r.need("videoId", "缺少视频");
            JsonObject u = r.s.find("vodUploads", "videoId", videoId);
            if (u == null || gi(u, "techId") != r.techId()) throw fail("视频未上传");
            if (r.s.find("videos", "videoId", videoId) != null) throw fail("视频已发布");
            JsonObject v = new JsonObject();
            v.addProperty("videoId", videoId);
            v.addProperty("techId", r.techId());
            v.addProperty("description", r.need("description", "请输入视频描述"));
            v.addProperty("catalogFirstId", r.i("catalogFirstId"));
            v.addProperty("catalogFirstName", r.str("catalogFirstName"));
            v.addProperty("catalogSecondId", r.i("catalogSecondId", 0));
            v.addProperty("catalogSecondName", r.str("catalogSecondName"));
            v.addProperty("address", r.str("address"));
            v.addProperty("lon", r.d("lon", 0));
            v.addProperty("lat", r.d("lat", 0));
            v.addProperty("selectedMusicName", r.str("selectedMusicName"));
            v.addProperty("photoUrl", r.str("photoUrl"));
            v.addProperty("file", gs(u, "file"));
            for (String k : new String[]{"likeNum", "commentNum", "shareNum", "playNum", "provinceId", "cityId", "districtId"}) v.addProperty(k, 0);
            for (String k : new String[]{"reason", "provinceName", "cityName", "districtName"}) v.addProperty(k, "");
            v.addProperty("mediaType", 1);
            v.addProperty("videoType", 1);
            v.addProperty("state", 0);
            v.addProperty("createTime", now());
            r.s.add("videos", v);
            return ok();
        });
        m.put("video/techPage", r -> Api.page(r, newestFirst(r.s.mine("videos", r.techId())),
                v -> {
                    JsonObject o = pick(v, "description likeNum photoUrl reason state techId videoId selectedMusicName");
                    o.addProperty("playList", playList(r, v));
                    return o;
                }));
        m.put("video/detail", r -> ok(detail(r, video(r))));
        m.put("video/playInfo", r -> {
            JsonObject v = video(r);
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            if (uploaded(r, v)) list.add(playItem(r, v));
            o.add("playInfoList", list);
            JsonObject base = new JsonObject();
            base.addProperty("coverURL", gs(v, "photoUrl"));
            base.addProperty("duration", "0");
            base.addProperty("status", uploaded(r, v) ? "Normal" : "Uploading");
            base.addProperty("title", gs(v, "description"));
            base.addProperty("videoId", gs(v, "videoId"));
            o.add("videoBase", base);
            return ok(o);
        });
        m.put("video/playAuth", r -> {
            JsonObject v = video(r);
            JsonObject o = new JsonObject();
            o.addProperty("playAuth", b64("{\"VideoId\":\"" + gs(v, "videoId") + "\",\"Expire\":" + (now() + 3000) + "}"));
            o.addProperty("requestId", r.s.randomDigits(16));
            JsonObject meta = new JsonObject();
            meta.addProperty("coverURL", gs(v, "photoUrl"));
            meta.addProperty("duration", 0.0);
            meta.addProperty("status", uploaded(r, v) ? "Normal" : "Uploading");
            meta.addProperty("title", gs(v, "description"));
            meta.addProperty("videoId", gs(v, "videoId"));
            o.add("videoMeta", meta);
            return ok(o);
        });
        m.put("video/page", r -> {
            int catalog = r.i("catalogFirstId", -1);
            int likeUser = r.i("likeUserId", -1);
            List<JsonObject> list = newestFirst(r.s.all("videos", v -> gi(v, "state") == 1
                    && (catalog == -1 || gi(v, "catalogFirstId") == catalog)
                    && (likeUser == -1 || liked(r, likeUser, gs(v, "videoId")))));
            return Api.page(r, list, v -> {
                JsonObject o = pick(v, "address catalogFirstName catalogSecondName cityName commentNum createTime description districtName "
                        + "likeNum mediaType playNum provinceName reason shareNum techId videoId photoUrl selectedMusicName videoType");
                o.addProperty("distanceLevel", 1);
                o.addProperty("playList", playList(r, v));
                o.addProperty("photoPath", author(r, v)[1]);
                o.addProperty("techName", author(r, v)[0]);
                o.addProperty("isLike", liked(r, r.techId(), gs(v, "videoId")) ? 1 : 0);
                return o;
            });
        });
        m.put("video/like", r -> {
            JsonObject v = video(r);
            if (!liked(r, r.techId(), gs(v, "videoId"))) {
                JsonObject l = new JsonObject();
                l.addProperty("techId", r.techId());
                l.addProperty("videoId", gs(v, "videoId"));
                r.s.add("videoLikes", l);
                v.addProperty("likeNum", gi(v, "likeNum") + 1);
            }
            return ok();
        });
        m.put("video/likeCancel", r -> {
            JsonObject v = video(r);
            if (liked(r, r.techId(), gs(v, "videoId"))) {
                r.s.removeIf("videoLikes", l -> gi(l, "techId") == r.techId() && gs(l, "videoId").equals(gs(v, "videoId")));
                v.addProperty("likeNum", Math.max(0, gi(v, "likeNum") - 1));
            }
            return ok();
        });
        m.put("video/share", r -> {
            JsonObject v = video(r);
            v.addProperty("shareNum", gi(v, "shareNum") + 1);
            return ok();
        });
        m.put("video/play", r -> {
            JsonObject v = r.s.find("videos", "videoId", r.need("videoId", "缺少视频"));
            if (v == null) throw fail("视频不存在");
            v.addProperty("playNum", gi(v, "playNum") + 1);
            return ok();
        });
        m.put("video/delete", r -> {
            JsonObject v = r.s.mineOne("videos", "videoId", r.need("videoId", "缺少视频"), r.techId(), "视频不存在");
            String id = gs(v, "videoId");
            r.s.remove("videos", v);
            r.s.removeIf("videoLikes", l -> gs(l, "videoId").equals(id));
            return ok();
        });
        m.put("video/techSummary", r -> {
            List<JsonObject> mine = r.s.mine("videos", r.techId());
            JsonObject t = r.tech;
            JsonObject o = new JsonObject();
            o.addProperty("techName", gs(t, "nickName"));
            o.addProperty("gender", gi(t, "gender"));
            o.addProperty("photoPath", TechInfoApi.headPhoto(r));
            o.addProperty("profile", gs(t, "profile"));
            o.addProperty("projectNames", r.s.mine("projects", r.techId()).stream().filter(p -> gi(p, "state") == 1)
                    .map(p -> gs(p, "name")).collect(Collectors.joining("、")));
            o.addProperty("followNum", gi(t, "followNum"));
            o.addProperty("videoNum", mine.size());
            o.addProperty("likeNum", mine.stream().mapToInt(v -> gi(v, "likeNum")).sum());
            o.addProperty("commentNum", mine.stream().mapToInt(v -> gi(v, "commentNum")).sum());
            o.addProperty("shareNum", mine.stream().mapToInt(v -> gi(v, "shareNum")).sum());
            return ok(o);
        });
        m.put("video/techCommentPage", r -> {
            // Comments, replies and replies to replies that others left on this technician's videos.
            List<JsonObject> all = new ArrayList<>();
            for (String[] level : new String[][]{{"videoComments", "commentId", "1"}, {"videoReplies", "replyId", "2"}, {"videoReplyReplies", "replyReplyId", "3"}}) {
                for (JsonObject c : r.s.all(level[0], c -> !(gi(c, "type") == 2 && gi(c, "userId") == r.techId()))) {
                    JsonObject v = r.s.find("videos", "videoId", gs(c, "videoId"));
                    if (v == null || gi(v, "techId") != r.techId()) continue;
                    JsonObject o = pick(c, "content createTime photoPath userName videoId");
                    o.addProperty("id", gi(c, level[1]));
                    o.addProperty("replyLevel", Integer.parseInt(level[2]));
                    o.addProperty("userId", String.valueOf(gi(c, "userId")));
                    o.addProperty("userType", gi(c, "type"));
                    o.addProperty("photoUrl", gs(v, "photoUrl"));
                    o.addProperty("state", gi(v, "state"));
                    all.add(o);
                }
            }
            return Api.page(r, newestFirst(all), o -> o);
        });

        m.put("video/comment/page", r -> {
            JsonObject v = video(r);
            List<JsonObject> list = newestFirst(r.s.all("videoComments", c -> gs(c, "videoId").equals(gs(v, "videoId"))));
            return Api.page(r, list, c -> {
                JsonObject o = pick(c, "commentId content createTime likeNum photoPath cityName districtName type userId userName");
                o.addProperty("techId", gi(v, "techId"));
                o.addProperty("isCommentLike", commentLiked(r, "comment", gi(c, "commentId")) ? 1 : 0);
                JsonArray replies = new JsonArray();
                for (JsonObject p : oldestFirst(r.s.all("videoReplies", x -> gi(x, "commentId") == gi(c, "commentId")))) {
                    JsonObject ro = pick(p, "replyId content createTime likeNum photoPath type");
                    ro.addProperty("replyUserId", gi(p, "userId"));
                    ro.addProperty("replyUserName", gs(p, "userName"));
                    ro.addProperty("isReplyLike", commentLiked(r, "reply", gi(p, "replyId")) ? 1 : 0);
                    JsonArray rr = new JsonArray();
                    for (JsonObject q : oldestFirst(r.s.all("videoReplyReplies", x -> gi(x, "replyId") == gi(p, "replyId")))) {
                        JsonObject qo = pick(q, "replyReplyId content createTime likeNum photoPath type toUserName");
                        qo.addProperty("replyReplyUserId", gi(q, "userId"));
                        qo.addProperty("replyReplyUserName", gs(q, "userName"));
                        qo.addProperty("isReplyReplyLike", commentLiked(r, "replyReply", gi(q, "replyReplyId")) ? 1 : 0);
                        rr.add(qo);
                    }
                    ro.add("replyReply", rr);
                    replies.add(ro);
                }
                o.add("commentReply", replies);
                return o;
            });
        });
        m.put("video/comment/add", r -> {
            JsonObject v = video(r);
            JsonObject c = writer(r, r.need("content", "请输入评论内容"));
            c.addProperty("commentId", r.s.nextId("videoComments", "commentId"));
            c.addProperty("videoId", gs(v, "videoId"));
            r.s.add("videoComments", c);
            v.addProperty("commentNum", gi(v, "commentNum") + 1);
            return ok();
        });
        m.put("video/comment/reply", r -> {
            JsonObject c = r.s.find("videoComments", "commentId", r.i("commentId"));
            if (c == null) throw fail("评论不存在");
            JsonObject p = writer(r, r.need("content", "请输入回复内容"));
            p.addProperty("replyId", r.s.nextId("videoReplies", "replyId"));
            p.addProperty("commentId", gi(c, "commentId"));
            p.addProperty("videoId", gs(c, "videoId"));
            r.s.add("videoReplies", p);
            return ok();
        });
        m.put("video/comment/replyReply", r -> {
            // replyId answers a reply; replyReplyId (with or without replyId) answers a reply to a reply.
            JsonObject to = r.str("replyReplyId").isEmpty() ? null : r.s.find("videoReplyReplies", "replyReplyId", r.i("replyReplyId"));
            JsonObject reply = to != null ? r.s.find("videoReplies", "replyId", gi(to, "replyId"))
                    : r.str("replyId").isEmpty() ? null : r.s.find("videoReplies", "replyId", r.i("replyId"));
            if (reply == null) throw fail("回复不存在");
            JsonObject q = writer(r, r.need("content", "请输入回复内容"));
            q.addProperty("replyReplyId", r.s.nextId("videoReplyReplies", "replyReplyId"));
            q.addProperty("replyId", gi(reply, "replyId"));
            q.addProperty("videoId", gs(reply, "videoId"));
            q.addProperty("toUserName", gs(to != null ? to : reply, "userName"));
            r.s.add("videoReplyReplies", q);
            return ok();
        });
        m.put("video/comment/like", r -> commentLike(r, true));
        m.put("video/comment/likeCancel", r -> commentLike(r, false));
    }

    /** Placeholder bytes for the seeded videos' files, so a download of them works. */
    static void seedFiles(Store s) {
        for (JsonObject v : Api.objs(s.t("videos"))) {
            if (!gs(v, "file").isEmpty()) s.files.put(gs(v, "file"), new Object[]{"video/mp4", ("stub video " + gs(v, "videoId")).getBytes(StandardCharsets.UTF_8)});
        }
    }

    /** The VOD upload (PUT vod/<file>): keeps the bytes where the play list points. */
    static void upload(Store s, String file, byte[] bytes) {
        if (s.find("vodUploads", "file", file) == null) throw fail("上传地址无效");
        s.files.put(file, new Object[]{"video/mp4", bytes});
    }

    /** Back-office review of a video (see StubBackend.auditVideo). */
    static void audit(Store s, String videoId, boolean pass, String reason) {
        JsonObject v = s.find("videos", "videoId", videoId);
        if (v == null) throw new IllegalArgumentException("no video " + videoId);
        v.addProperty("state", pass ? 1 : 2);
        v.addProperty("reason", pass ? "" : reason);
    }

    private static JsonObject commentLike(Api.Req r, boolean like) {
        String kind;
        int id;
        String table;
        String idField;
        if (!r.str("replyReplyId").isEmpty()) { kind = "replyReply"; id = r.i("replyReplyId"); table = "videoReplyReplies"; idField = "replyReplyId"; }
        else if (!r.str("replyId").isEmpty()) { kind = "reply"; id = r.i("replyId"); table = "videoReplies"; idField = "replyId"; }
        else { kind = "comment"; id = r.i("commentId"); table = "videoComments"; idField = "commentId"; }
        JsonObject c = r.s.find(table, idField, id);
        if (c == null) throw fail("评论不存在");
        boolean liked = commentLiked(r, kind, id);
        if (like && !liked) {
            JsonObject l = new JsonObject();
            l.addProperty("techId", r.techId());
            l.addProperty("kind", kind);
            l.addProperty("id", id);
            r.s.add("videoCommentLikes", l);
            c.addProperty("likeNum", gi(c, "likeNum") + 1);
        } else if (!like && liked) {
            r.s.removeIf("videoCommentLikes", l -> gi(l, "techId") == r.techId() && gs(l, "kind").equals(kind) && gi(l, "id") == id);
            c.addProperty("likeNum", Math.max(0, gi(c, "likeNum") - 1));
        }
        return ok();
    }

    private static boolean commentLiked(Api.Req r, String kind, int id) {
        return !r.s.all("videoCommentLikes", l -> gi(l, "techId") == r.techId() && gs(l, "kind").equals(kind) && gi(l, "id") == id).isEmpty();
    }

    /** A comment row written by the acting technician (type 2). */
    private static JsonObject writer(Api.Req r, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("userId", r.techId());
        c.addProperty("userName", gs(r.tech, "nickName"));
        c.addProperty("type", 2);
        c.addProperty("photoPath", TechInfoApi.headPhoto(r));
        c.addProperty("content", content);
        c.addProperty("likeNum", 0);
        c.addProperty("cityName", "");
        c.addProperty("districtName", "");
        c.addProperty("createTime", now());
        return c;
    }

    private static JsonObject video(Api.Req r) {
        JsonObject v = r.s.find("videos", "videoId", r.need("videoId", "缺少视频"));
        if (v == null) throw fail("视频不存在");
        return v;
    }

    private static boolean liked(Api.Req r, int techId, String videoId) {
        return !r.s.all("videoLikes", l -> gi(l, "techId") == techId && gs(l, "videoId").equals(videoId)).isEmpty();
    }

    /** {name, head photo} of the video's author: the seeded author fields, else the technician's own. */
    private static String[] author(Api.Req r, JsonObject v) {
        if (v.has("techName")) return new String[]{gs(v, "techName"), gs(v, "techPhoto")};
        JsonObject t = r.s.tech(gi(v, "techId"));
        String head = r.s.mine("photos", gi(v, "techId")).stream().filter(p -> gi(p, "isHead") == 1).map(p -> gs(p, "photoPath")).findFirst().orElse("");
        return new String[]{t == null ? "" : gs(t, "nickName"), head};
    }

    private static JsonObject detail(Api.Req r, JsonObject v) {
        JsonObject o = pick(v, DETAIL);
        String[] a = author(r, v);
        o.addProperty("techName", a[0]);
        o.addProperty("photoPath", a[1]);
        JsonObject t = r.s.tech(gi(v, "techId"));
        o.addProperty("followNum", t == null ? 0 : gi(t, "followNum"));
        return o;
    }

    private static boolean uploaded(Api.Req r, JsonObject v) {
        return r.s.files.containsKey(gs(v, "file"));
    }

    private static JsonObject playItem(Api.Req r, JsonObject v) {
        JsonObject p = new JsonObject();
        p.addProperty("definition", "OD");
        p.addProperty("duration", "0");
        p.addProperty("format", "mp4");
        p.addProperty("height", 1280);
        p.addProperty("width", 720);
        p.addProperty("playURL", r.baseUrl + "files/" + gs(v, "file"));
        return p;
    }

    /** The DES play list, or "" while the video has no uploaded file. */
    private static String playList(Api.Req r, JsonObject v) {
        if (!uploaded(r, v)) return "";
        JsonArray a = new JsonArray();
        a.add(playItem(r, v));
        return des(a.toString());
    }

    static String des(String text) {
        try {
            String key = System.getProperty("des.key", "torlemex");
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("DES", e);
        }
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> l) {
        return l.stream().sorted(Comparator.comparingLong((JsonObject o) -> gl(o, "createTime")).reversed()).collect(Collectors.toList());
    }

    private static List<JsonObject> oldestFirst(List<JsonObject> l) {
        return l.stream().sorted(Comparator.comparingLong((JsonObject o) -> gl(o, "createTime"))).collect(Collectors.toList());
    }
}
