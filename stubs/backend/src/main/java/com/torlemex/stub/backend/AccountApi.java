// Stand-in for the technician app's HTTP backend, which can't be had here.
// Account endpoints: SMS codes, register, the three logins, WeChat binding, tokens, passwords.
package com.torlemex.stub.backend;

import com.google.gson.JsonObject;

import java.util.Map;

import static com.torlemex.stub.backend.Api.fail;
import static com.torlemex.stub.backend.Api.gi;
import static com.torlemex.stub.backend.Api.gs;
import static com.torlemex.stub.backend.Api.ok;

final class AccountApi {
    private AccountApi() {}

    static void register(Map<String, Api.Handler> m) {
        m.put("sms/getCode", AccountApi::sendCode);
        m.put("v3/sms/getCode", AccountApi::sendCode);
        m.put("sms/checkPhone", r -> ok(r.s.techByPhone(r.need("phone", "请输入手机号")) == null ? 0 : 1));
        m.put("register", AccountApi::registerTech);
        m.put("smsLogin", r -> {
            String phone = r.need("phone", "请输入手机号");
            String type = r.str("type").isEmpty() ? "LOGIN" : r.str("type");
            r.s.checkSmsCode(phone, type, r.str("smsCode"));
            JsonObject tech = r.s.techByPhone(phone);
            if (tech == null) throw fail("该手机号未注册");
            return login(r, tech);
        });
        m.put("passwordLogin", r -> {
            JsonObject tech = r.s.techByPhone(r.str("phone"));
            if (tech == null || gs(tech, "password").isEmpty() || !gs(tech, "password").equals(r.str("password"))) {
                throw new Api.ApiError(1005, "账号或密码错误");
            }
            return login(r, tech);
        });
        m.put("wxLogin", r -> {
            JsonObject tech = r.s.find("techs", "openId", r.need("openId", "缺少 openId"));
            if (tech == null) throw fail("该微信未绑定账号，请先注册");
            return login(r, tech);
        });
        m.put("getWx", r -> {
            // The openId and unionId are built from the code text here instead of being exchanged
            // with WeChat, so the same code always gives the same ids, and the name and avatar are
            // fixed values.
            String openId = "wx-open-" + r.need("code", "缺少 code");
            JsonObject tech = r.s.find("techs", "openId", openId);
            JsonObject wx = new JsonObject();
            wx.addProperty("openId", openId);
            wx.addProperty("unionId", "wx-union-" + r.str("code"));
            wx.addProperty("wxName", "微信用户");
            wx.addProperty("headImgUrl", "");
            wx.addProperty("memberId", tech == null ? -1 : gi(tech, "techId"));
            wx.addProperty("phone", tech == null ? "" : gs(tech, "phone"));
            wx.addProperty("state", tech == null ? 0 : 1);
            return ok(wx);
        });
        m.put("bindWx", r -> {
            for (String k : new String[]{"openId", "wxName", "unionId", "headImgUrl"}) r.tech.addProperty(k, r.str(k));
            return ok();
        });
        m.put("logout", r -> {
            r.s.liveTokens.remove(r.token);
            return ok();
        });
        m.put("cancellation", r -> {
            int techId = r.techId();
            r.s.killTokensOf(techId);
            r.s.remove("techs", r.tech);
            for (String table : new String[]{"orders", "projects", "photos", "qualifications", "bankCards", "walletRecords",
                    "messages", "comments", "zoneApplies"}) {
                r.s.removeIf(table, o -> gi(o, "techId") == techId);
            }
            return ok();
        });
        m.put("refreshToken", r -> {
            String old = r.str("token").isEmpty() ? String.valueOf(r.token) : r.str("token");
            Integer techId = r.s.expiredTokens.remove(old);
            if (techId == null) techId = r.s.liveTokens.remove(old);
            if (techId == null || r.s.tech(techId) == null) throw new Api.ApiError(113, "登录已失效，请重新登录");
            if (!r.str("registrationId").isEmpty()) r.s.tech(techId).addProperty("registrationId", r.str("registrationId"));
            return ok(r.s.issueToken(techId));
        });
        m.put("changeRegId", r -> {
            r.tech.addProperty("registrationId", r.str("newRegId"));
            return ok();
        });
        m.put("setPassword", r -> {
            r.tech.addProperty("password", checkPassword(r.str("password")));
            return ok();
        });
        m.put("resetPassword", r -> {
            if (!gs(r.tech, "password").equals(r.str("oldPassword"))) throw fail("原密码错误");
            r.tech.addProperty("password", checkPassword(r.str("newPassword")));
            return ok();
        });
    }

    private static JsonObject sendCode(Api.Req r) {
        String phone = r.need("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw fail("手机号格式错误");
        String type = r.need("type", "缺少验证码类型");
        String code = r.s.newSmsCode(phone, type);
        System.out.println("SMS to " + phone + ": " + code);
        return ok();
    }

    private static JsonObject registerTech(Api.Req r) {
        String phone = r.need("phone", "请输入手机号");
        r.s.checkSmsCode(phone, "REGISTER", r.str("smsCode"));
        if (r.s.techByPhone(phone) != null) throw fail("该手机号已注册");
        JsonObject tech = Store.resolve(r.s.single("newTech")).getAsJsonObject();
        int techId = r.s.nextId("techs", "techId");
        tech.addProperty("techId", techId);
        tech.addProperty("phone", phone);
        tech.addProperty("inviteCode", String.format("T%04d", techId));
        tech.addProperty("imToken", "im-" + r.s.randomDigits(12));
        tech.addProperty("nickName", "技师" + phone.substring(phone.length() - 4));
        for (String k : new String[]{"openId", "wxName", "unionId", "headImgUrl"}) if (!r.str(k).isEmpty()) tech.addProperty(k, r.str(k));
        r.s.add("techs", tech);
        return login(r, tech);
    }

    private static JsonObject login(Api.Req r, JsonObject tech) {
        for (String k : new String[]{"registrationId", "mobileBrand", "mobileModel"}) if (!r.str(k).isEmpty()) tech.addProperty(k, r.str(k));
        JsonObject result = new JsonObject();
        result.add("tech", Api.pick(tech, "techId phone inviteCode state openId imToken appleId"));
        result.addProperty("token", r.s.issueToken(gi(tech, "techId")));
        return ok(result);
    }

    private static String checkPassword(String password) {
        if (password.length() < 6 || password.length() > 16) throw fail("密码长度需为6-16位");
        return password;
    }
}
