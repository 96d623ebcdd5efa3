// Stand-in for the technician app's HTTP backend, which can't be had here.
// Order endpoints: list and detail, the state moves (confirm, refuse, start, done, refunds),
// add-on sub-orders, service time changes, privacy numbers, reviews and the income page.
// Order states: 0 unpaid, 1 awaiting acceptance, 2 to start, 3 in service, 4 done by technician,
// 5 finished, 6 reviewed, 7 cancelled, 8 refused, 9 refund requested, 10 refunded, 11 refund refused.
// Sub-order states: 0 awaiting customer, 1 paying, 2 paid, 3 customer refused, 4 cancelled.
package com.torlemex.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static com.torlemex.stub.backend.Api.fail;
import static com.torlemex.stub.backend.Api.gi;
import static com.torlemex.stub.backend.Api.gl;
import static com.torlemex.stub.backend.Api.gs;
import static com.torlemex.stub.backend.Api.now;
import static com.torlemex.stub.backend.Api.ok;
import static com.torlemex.stub.backend.Api.pick;

final class OrderApi {
    private OrderApi() {}

    static final String LIST = "addrDetail cityName createTime distance districtName skuName memberRealPhone id lat lon num orderNo "
            + "payFee photoPath price orderFee projectName provinceName refundNo serviceDate serviceTime description state techFee "
            + "times trafficFee unit";
    static final String DETAIL = LIST + " businessId businessName businessPhone catalogFirstId catalogFirstName catalogSecondId "
            + "catalogSecondName couponFee disagreeReason disagreeTime finishTime gender memberHeadImage memberId memberName phone "
            + "platformFee payTime projectId refundFee refundFilePaths refundReason refundTime remark skuId techHeadImage "
            + "techRealPhone tutorFee extJson";
    static final String COMMENT = "commentFiles comment createTime id nickName photoPath score";
    static final Set<Integer> UNFINISHED = Set.of(1, 2, 3, 9);

    /** Tab filter businessOrderState: 0 awaiting, 1 in progress, 2 finished, 3 after-sale. */
    static final Map<Integer, Set<Integer>> TABS = Map.of(0, Set.of(1), 1, Set.of(2, 3), 2, Set.of(4, 5, 6), 3, Set.of(9, 10, 11));

    static void register(Map<String, Api.Handler> m) {
        m.put("order/page", r -> {
            Set<Integer> states = r.str("businessOrderState").isEmpty() ? null : TABS.get(r.i("businessOrderState"));
            if (!r.str("businessOrderState").isEmpty() && states == null) throw fail("参数错误: businessOrderState");
            List<JsonObject> list = r.s.mine("orders", r.techId()).stream()
                    .filter(o -> states == null || states.contains(gi(o, "state")))
                    .sorted(Comparator.comparingLong((JsonObject o) -> gl(o, "createTime")).reversed())
                    .collect(Collectors.toList());
            return Api.page(r, list, o -> {
                JsonObject x = pick(o, LIST);
                JsonArray subs = new JsonArray();
                for (JsonObject sub : subs(o)) subs.add(pick(sub, "name orderFee"));
                x.add("orderSubList", subs);
                addLastSub(o, x);
                return x;
            });
        });
        m.put("order/detail", r -> {
            JsonObject o = order(r);
            JsonObject x = pick(o, DETAIL);
            JsonArray subs = new JsonArray();
            for (JsonObject sub : subs(o)) subs.add(pick(sub, "createTime name orderFee state times"));
            x.add("orderSubDetailList", subs);
            x.addProperty("subOrderTotalFee", subs(o).stream().filter(s -> gi(s, "state") == 2).mapToInt(s -> gi(s, "orderFee")).sum());
            addLastSub(o, x);
            return ok(x);
        });
        m.put("order/confirm", r -> move(r, 1, 2, null));
        m.put("order/disagree", r -> move(r, 1, 8, o -> {
            o.addProperty("disagreeReason", r.str("remark"));
            o.addProperty("disagreeTime", stamp());
        }));
        m.put("order/start", r -> move(r, 2, 3, null));
        m.put("order/done", r -> move(r, 3, 4, o -> {
            if (subs(o).stream().anyMatch(s -> gi(s, "state") == 0 || gi(s, "state") == 1)) throw fail("存在未处理的加钟订单");
            o.addProperty("finishTime", stamp());
            o.addProperty("finishAt", now());
            int income = gi(o, "techFee") + subs(o).stream().filter(s -> gi(s, "state") == 2).mapToInt(s -> gi(s, "orderFee")).sum();
            MoneyApi.credit(r, income, 1, "订单到账", o);
        }));
        m.put("order/refundAgree", r -> move(r, 9, 10, o -> {
            checkRefundNo(r, o);
            o.addProperty("refundTime", stamp());
        }));
        m.put("order/unrefundAgree", r -> move(r, 9, 11, o -> checkRefundNo(r, o)));
        m.put("order/updateServiceTime", r -> {
            JsonObject o = order(r);
            if (!Set.of(1, 2).contains(gi(o, "state"))) throw fail("当前订单状态不可修改服务时间");
            o.addProperty("serviceDate", r.need("serviceDate", "请选择服务日期"));
            o.addProperty("serviceTime", r.need("serviceTime", "请选择服务时间"));
            return ok();
        });
        m.put("order/getSecretPhone", r -> ok(secret(gs(order(r), "memberRealPhone"))));
        m.put("order/getSecretPhoneByPhone", r -> ok(secret(r.str("memberPhone"))));
        m.put("order/police", r -> {
            JsonObject o = order(r);
            System.out.println("POLICE ALERT from tech " + r.techId() + " order " + gs(o, "orderNo") + " phone " + r.str("phone"));
            return ok();
        });
        m.put("order/getUnFinishOrderNum", r -> ok(r.s.mine("orders", r.techId()).stream()
                .filter(o -> UNFINISHED.contains(gi(o, "state"))).count()));

        m.put("orderSub/check", r -> {
            JsonObject o = order(r);
            int times = r.i("times");
            if (!gs(o, "serviceTime").matches("\\d{1,2}:\\d{2}")) return ok("");
            LocalTime from = LocalTime.parse(pad(gs(o, "serviceTime")));
            int already = gi(o, "times") + subs(o).stream().filter(s -> gi(s, "state") <= 2).mapToInt(s -> gi(s, "times")).sum();
            LocalTime end = from.plusMinutes(already + times);
            String clash = r.s.mine("orders", r.techId()).stream()
                    .filter(x -> x != o && Set.of(1, 2).contains(gi(x, "state")) && gs(x, "serviceDate").equals(gs(o, "serviceDate")))
                    .filter(x -> gs(x, "serviceTime").matches("\\d{1,2}:\\d{2}"))
                    .filter(x -> {
                        LocalTime t = LocalTime.parse(pad(gs(x, "serviceTime")));
                        return !t.isBefore(from) && t.isBefore(end);
                    })
                    .map(x -> gs(x, "orderNo")).findFirst().orElse("");
            return ok(clash);
        });
        m.put("orderSub/create", r -> {
            JsonObject o = order(r);
            if (gi(o, "state") != 3) throw fail("服务中的订单才能加钟");
            if (subs(o).stream().anyMatch(s -> gi(s, "state") == 0 || gi(s, "state") == 1)) throw fail("已有待确认的加钟订单");
            int fee = r.i("orderFee"), times = r.i("times");
            if (fee <= 0 || times <= 0) throw fail("请输入加价金额和时长");
            JsonObject sub = new JsonObject();
            sub.addProperty("createTime", now());
            sub.addProperty("name", r.need("name", "请输入加钟原因"));
            sub.addProperty("orderFee", fee);
            sub.addProperty("times", times);
            sub.addProperty("state", 0);
            o.getAsJsonArray("subOrders").add(sub);
            return ok();
        });
        m.put("orderSub/cancel", r -> {
            JsonObject o = order(r);
            JsonObject sub = subs(o).stream().filter(s -> gi(s, "state") == 0 || gi(s, "state") == 1).reduce((a, b) -> b)
                    .orElseThrow(() -> fail("没有可取消的加钟订单"));
            sub.addProperty("state", 4);
            return ok();
        });

        m.put("order/commentTotal", r -> {
            List<JsonObject> c = r.s.mine("comments", r.techId());
            JsonObject o = new JsonObject();
            o.addProperty("total", c.size());
            o.addProperty("hasPicNum", c.stream().filter(x -> !gs(x, "commentFiles").isEmpty()).count());
            o.addProperty("goodNum", c.stream().filter(x -> level(x) == 3).count());
            o.addProperty("middleNum", c.stream().filter(x -> level(x) == 2).count());
            o.addProperty("badNum", c.stream().filter(x -> level(x) == 1).count());
            return ok(o);
        });
        m.put("order/commentPage", r -> {
            int hasPic = r.i("hasPic", -1), score = r.i("score", -1);
            List<JsonObject> list = r.s.mine("comments", r.techId()).stream()
                    .filter(x -> hasPic < 0 || (hasPic == 1) == !gs(x, "commentFiles").isEmpty())
                    .filter(x -> score < 0 || level(x) == score)
                    .sorted(Comparator.comparingLong((JsonObject x) -> gl(x, "createTime")).reversed())
                    .collect(Collectors.toList());
            return Api.page(r, list, x -> pick(x, COMMENT));
        });
        m.put("order/incomePage", r -> {
            long since = r.str("days").isEmpty() ? Long.MIN_VALUE : now() - r.l("days", 0) * 86400;
            List<JsonObject> list = r.s.mine("orders", r.techId()).stream()
                    .filter(o -> Set.of(4, 5, 6).contains(gi(o, "state")))
                    .filter(o -> (o.has("finishAt") ? gl(o, "finishAt") : gl(o, "createTime")) >= since)
                    .sorted(Comparator.comparingLong((JsonObject o) -> o.has("finishAt") ? gl(o, "finishAt") : gl(o, "createTime")).reversed())
                    .collect(Collectors.toList());
            JsonObject reply = Api.page(r, list, o -> {
                JsonObject x = pick(o, "photoPath projectName serviceDate serviceTime");
                x.addProperty("orderFee", income(o));
                return x;
            });
            reply.addProperty("summary", list.stream().mapToInt(OrderApi::income).sum());
            return reply;
        });
    }

    private static int income(JsonObject o) {
        return gi(o, "techFee") + subs(o).stream().filter(s -> gi(s, "state") == 2).mapToInt(s -> gi(s, "orderFee")).sum();
    }

    /** Review level from the 1-5 star score: 3 good (4-5), 2 middle (3), 1 bad (1-2). */
    private static int level(JsonObject c) {
        int s = gi(c, "score");
        return s >= 4 ? 3 : s == 3 ? 2 : 1;
    }

    /** Like the server, cancels (7) an order still awaiting acceptance (1) once its 5-minute window from payTime has passed; it ends then. */
    static void expire(Store s) {
        Api.objs(s.t("orders")).stream().filter(o -> gi(o, "state") == 1 && gl(o, "payTime") + 300 <= now()).forEach(o -> {
            o.addProperty("state", 7);
            o.addProperty("finishTime", String.valueOf(gl(o, "payTime") + 300));
        });
    }

    static JsonObject order(Api.Req r) {
        return r.s.mineOne("orders", "orderNo", r.need("orderNo", "缺少订单号"), r.techId(), "订单不存在");
    }

    static List<JsonObject> subs(JsonObject o) {
        if (!o.has("subOrders") || !o.get("subOrders").isJsonArray()) o.add("subOrders", new JsonArray());
        return Api.objs(o.getAsJsonArray("subOrders"));
    }

    private static void addLastSub(JsonObject o, JsonObject x) {
        List<JsonObject> subs = subs(o);
        if (!subs.isEmpty()) x.addProperty("lastSubOrderState", gi(subs.get(subs.size() - 1), "state"));
    }

    private interface Change {
        void apply(JsonObject order);
    }

    private static JsonObject move(Api.Req r, int from, int to, Change change) {
        JsonObject o = order(r);
        if (gi(o, "state") != from) throw fail("订单状态已变更，请刷新后重试");
        if (change != null) change.apply(o);
        o.addProperty("state", to);
        return ok();
    }

    private static void checkRefundNo(Api.Req r, JsonObject o) {
        if (!r.str("refundNo").isEmpty() && !r.str("refundNo").equals(gs(o, "refundNo"))) throw fail("退款单号错误");
    }

    private static String secret(String phone) {
        String tail = phone.length() >= 4 ? phone.substring(phone.length() - 4) : "0000";
        return "1700000" + tail;
    }

    private static String pad(String hhmm) {
        return hhmm.length() == 4 ? "0" + hhmm : hhmm;
    }

    /** finishTime, disagreeTime and refundTime go out as epoch seconds in text (the app does toLong() * 1000). */
    static String stamp() {
        return String.valueOf(Api.now());
    }
}
