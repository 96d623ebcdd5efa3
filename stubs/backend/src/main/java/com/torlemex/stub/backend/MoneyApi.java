// Stand-in for the technician app's HTTP backend, which can't be had here.
// Money endpoints: wallet, account flow records, withdraw, bank cards, the bank list, the bond
// (security deposit) and leaving the platform. Amounts are in fen (1/100 yuan), times in seconds.
// Record tradeType: 0 withdraw, 1 order income, 4 bond paid, 5 technician exit (bond returned).
// cashType: 1 income, 2 expense. payMethod: 1 Alipay, 2 WeChat, 3 wallet.
package com.torlemex.stub.backend;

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

final class MoneyApi {
    private MoneyApi() {}

    static final String RECORD = "bankName cashType createTime dateTime id name orderFee outOrderNo remark state tradeType";
    static final String BILL = "brokerFee payFee cashType dateTime orderFee outOrderNo platformFee payMethod state bankName remark tradeType";
    static final String CARD = "bankCardId bankName cardNo bankCode bankIcon bankAddr createTime memberId realName";

    static void register(Map<String, Api.Handler> m) {
        m.put("wallet/get", r -> ok(pick(r.tech, "bondAmount walletAmount")));
        m.put("getBord", r -> ok(gi(r.tech, "bondTotal")));
        m.put("techWallet/record", r -> {
            long from = r.l("startTime", 0), to = r.l("endTime", 0);
            List<JsonObject> list = r.s.mine("walletRecords", r.techId()).stream()
                    .filter(x -> (from <= 0 || gl(x, "dateTime") >= from) && (to <= 0 || gl(x, "dateTime") <= to))
                    .sorted(Comparator.comparingLong((JsonObject x) -> gl(x, "dateTime")).reversed()
                            .thenComparing(Comparator.comparingInt((JsonObject x) -> gi(x, "id")).reversed()))
                    .collect(Collectors.toList());
            JsonObject reply = Api.page(r, list, x -> pick(x, RECORD));
            JsonObject summary = new JsonObject();
            summary.addProperty("cashIn", list.stream().filter(x -> gi(x, "cashType") == 1).mapToInt(x -> gi(x, "orderFee")).sum());
            summary.addProperty("cashOut", list.stream().filter(x -> gi(x, "cashType") != 1).mapToInt(x -> gi(x, "orderFee")).sum());
            reply.add("summary", summary);
            return reply;
        });
        m.put("techWallet/detail", r -> ok(pick(r.s.mineOne("walletRecords", "id", r.i("id"), r.techId(), "账单不存在"), BILL)));
        m.put("order/withdraw", r -> {
            int fee = r.i("orderFee"), broker = r.i("brokerFee", 0);
            if (fee <= 0) throw fail("请输入提现金额");
            if (fee > gi(r.tech, "walletAmount")) throw fail("余额不足");
            String bank = r.need("bankName", "请选择银行卡");
            String cardNo = r.need("cardNo", "请选择银行卡");
            r.need("realName", "请输入持卡人姓名");
            JsonObject rec = record(r, 0, 2, "提现", fee);
            rec.addProperty("brokerFee", broker);
            rec.addProperty("payFee", fee - broker);
            rec.addProperty("state", 0);
            rec.addProperty("bankName", bank);
            rec.addProperty("remark", "提现至" + bank + "(" + cardNo.substring(Math.max(0, cardNo.length() - 4)) + ")");
            rec.addProperty("outOrderNo", "W" + now() + r.s.randomDigits(4));
            r.tech.addProperty("walletAmount", gi(r.tech, "walletAmount") - fee);
            return ok();
        });

        m.put("bankList", r -> ok(r.s.t("banks")));
        m.put("bankCard/list", r -> ok(Api.arr(r.s.mine("bankCards", r.techId()), c -> pick(c, CARD))));
        m.put("bankCard/add", r -> {
            String phone = r.str("phone").isEmpty() ? gs(r.tech, "phone") : r.str("phone");
            r.s.checkSmsCode(phone, "BANK_CARD_ADD", r.str("smsCode"));
            String cardNo = r.need("cardNo", "请输入银行卡号").replace(" ", "");
            if (r.s.mine("bankCards", r.techId()).stream().anyMatch(c -> gs(c, "cardNo").equals(cardNo))) throw fail("该银行卡已添加");
            JsonObject c = new JsonObject();
            c.addProperty("bankCardId", r.s.nextId("bankCards", "bankCardId"));
            c.addProperty("techId", r.techId());
            c.addProperty("memberId", r.techId());
            c.addProperty("createTime", now());
            fillCard(r, c, cardNo);
            c.addProperty("bankAddr", r.str("bankAddr"));
            r.s.add("bankCards", c);
            return ok();
        });
        m.put("bankCard/update", r -> {
            JsonObject c = r.s.mineOne("bankCards", "bankCardId", r.i("bankCardId"), r.techId(), "银行卡不存在");
            fillCard(r, c, r.need("cardNo", "请输入银行卡号").replace(" ", ""));
            return ok();
        });
        m.put("bankCard/delete", r -> {
            r.s.remove("bankCards", r.s.mineOne("bankCards", "bankCardId", r.i("bankCardId"), r.techId(), "银行卡不存在"));
            return ok();
        });

        m.put("order/bond", r -> {
            int fee = r.i("orderFee"), method = r.i("payMethod");
            if (fee <= 0) throw fail("请选择保证金金额");
            if (method < 1 || method > 3) throw fail("不支持的支付方式");
            String no = "B" + now() + r.s.randomDigits(4);
            if (method == 3) {
                if (fee > gi(r.tech, "walletAmount")) throw fail("余额不足");
                r.tech.addProperty("walletAmount", gi(r.tech, "walletAmount") - fee);
                // Alipay and WeChat are billing services that never confirm a payment here: only the balance pays.
                r.tech.addProperty("bondAmount", gi(r.tech, "bondAmount") + fee);
                JsonObject rec = record(r, 4, 2, "保障金缴纳", fee);
                rec.addProperty("payMethod", method);
                rec.addProperty("outOrderNo", no);
            }
            // These payment parameters are made up locally: app_id, appid and partnerid are fixed,
            // and the WeChat sign is an MD5 of the order number alone, not the signature over all
            // the fields with a merchant key that WeChat Pay uses.
            if (method == 1) return ok("alipay_sdk=stub&app_id=2021000000000000&out_trade_no=" + no + "&total_amount=" + fee / 100.0);
            if (method == 2) {
                JsonObject wx = new JsonObject();
                wx.addProperty("appid", "wx0000000000000000");
                wx.addProperty("partnerid", "1900000000");
                wx.addProperty("prepayid", "wx" + no);
                wx.addProperty("package", "Sign=WXPay");
                wx.addProperty("noncestr", r.s.randomDigits(16));
                wx.addProperty("timestamp", String.valueOf(now()));
                wx.addProperty("sign", StubBackend.md5(no));
                return ok(wx);
            }
            return ok();
        });
        m.put("exit", r -> {
            if (r.s.mine("orders", r.techId()).stream().anyMatch(o -> OrderApi.UNFINISHED.contains(gi(o, "state")))) {
                throw fail("您还有未完成的订单，暂不能退出");
            }
            int bond = gi(r.tech, "bondAmount");
            if (bond <= 0) throw fail("您未缴纳保证金");
            r.tech.addProperty("bondAmount", 0);
            credit(r, bond, 5, "技师退出", null);
            return ok();
        });
        m.put("giveList", r -> ok(r.s.t("giveList")));
    }

    private static void fillCard(Api.Req r, JsonObject c, String cardNo) {
        if (!cardNo.matches("\\d{12,19}")) throw fail("银行卡号格式错误");
        c.addProperty("cardNo", cardNo);
        c.addProperty("realName", r.need("realName", "请输入持卡人姓名"));
        c.addProperty("bankName", r.need("bankName", "请选择银行"));
        c.addProperty("bankCode", r.str("bankCode"));
        c.addProperty("bankIcon", r.str("bankIcon"));
    }

    static JsonObject record(Api.Req r, int tradeType, int cashType, String name, int fee) {
        JsonObject rec = new JsonObject();
        rec.addProperty("id", r.s.nextId("walletRecords", "id"));
        rec.addProperty("techId", r.techId());
        rec.addProperty("tradeType", tradeType);
        rec.addProperty("cashType", cashType);
        rec.addProperty("name", name);
        rec.addProperty("orderFee", fee);
        rec.addProperty("state", 1);
        rec.addProperty("createTime", now());
        rec.addProperty("dateTime", now());
        return r.s.add("walletRecords", rec);
    }

    /** Adds income to the wallet with its record (order income, bond returned on exit). */
    static void credit(Api.Req r, int fee, int tradeType, String name, JsonObject order) {
        JsonObject rec = record(r, tradeType, 1, name, fee);
        rec.addProperty("payMethod", 3);
        if (order != null) {
            rec.addProperty("outOrderNo", gs(order, "orderNo"));
            rec.addProperty("payFee", gi(order, "payFee"));
            rec.addProperty("brokerFee", fee + gi(order, "platformFee")); // the order total, as the bill details read it
            rec.addProperty("platformFee", gi(order, "platformFee"));
            rec.addProperty("remark", gs(order, "projectName"));
        }
        r.tech.addProperty("walletAmount", gi(r.tech, "walletAmount") + fee);
    }
}
