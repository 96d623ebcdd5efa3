/*
 * Adds the thirteen "app" group routes to a caller-supplied map, binding each path to a RouteMeta
 * that records the route type, the target activity class, a lower-cased copy of the path and the
 * group name "app". Every entry uses RouteType.ACTIVITY, null for the parameter map and the same
 * trailing -1 and Integer.MIN_VALUE, so entries differ only in path and target class. The map is
 * only written, never read, and nothing is kept between calls.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.torlemex.app.technician.WelcomeIMActivity;
import com.torlemex.app.technician.customer.CustomerServiceStaffAct;
import com.torlemex.app.technician.login.LoginInputCaptchaActivity;
import com.torlemex.app.technician.login.LoginInputPasswordActivity;
import com.torlemex.app.technician.login.LoginInputPhoneActivity;
import com.torlemex.app.technician.login.RegisteredInputCaptchaActivity;
import com.torlemex.app.technician.login.RegisteredInputPhoneActivity;
import com.torlemex.app.technician.man_machine.ManMachineVerificationAct;
import com.torlemex.app.technician.rich.RichInputActivity;
import com.torlemex.app.technician.scan.BankCardScanActivity;
import com.torlemex.app.technician.token.RefreshTokenAct;
import com.torlemex.app.technician.version.UpdateApkVersionAct;
import com.torlemex.app.technician.web.WebActivity;

import java.util.Map;

/**
 * Holds no fields, so loadInto depends only on its argument. A null map fails at the first put
 * with a NullPointerException, before any entry is stored.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Under String equality the key "/app/activity/customerServiceStaff", with its capital S, is a
    // different string from the lower-cased "/app/activity/customerservicestaff" stored inside the
    // meta. A lookup therefore has to use the mixed-case form.
    atlas.put("/app/activity/customerServiceStaff", RouteMeta.build(RouteType.ACTIVITY, CustomerServiceStaffAct.class, "/app/activity/customerservicestaff", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/activity/loginInputCaptcha", RouteMeta.build(RouteType.ACTIVITY, LoginInputCaptchaActivity.class, "/app/activity/logininputcaptcha", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/activity/loginInputPassword", RouteMeta.build(RouteType.ACTIVITY, LoginInputPasswordActivity.class, "/app/activity/logininputpassword", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/activity/loginInputPhone", RouteMeta.build(RouteType.ACTIVITY, LoginInputPhoneActivity.class, "/app/activity/logininputphone", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/activity/manMachineVerification", RouteMeta.build(RouteType.ACTIVITY, ManMachineVerificationAct.class, "/app/activity/manmachineverification", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/activity/refreshToken", RouteMeta.build(RouteType.ACTIVITY, RefreshTokenAct.class, "/app/activity/refreshtoken", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/activity/registeredInputCaptcha", RouteMeta.build(RouteType.ACTIVITY, RegisteredInputCaptchaActivity.class, "/app/activity/registeredinputcaptcha", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/activity/registeredInputPhone", RouteMeta.build(RouteType.ACTIVITY, RegisteredInputPhoneActivity.class, "/app/activity/registeredinputphone", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/activity/richInput", RouteMeta.build(RouteType.ACTIVITY, RichInputActivity.class, "/app/activity/richinput", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/activity/scanBankCard", RouteMeta.build(RouteType.ACTIVITY, BankCardScanActivity.class, "/app/activity/scanbankcard", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/activity/updateApkVersion", RouteMeta.build(RouteType.ACTIVITY, UpdateApkVersionAct.class, "/app/activity/updateapkversion", "app", null, -1, Integer.MIN_VALUE));
    // Paths with no capitals, such as "/app/activity/web" here and "/app/activity/welcome" below,
    // give a key and a stored path that are the same string.
    atlas.put("/app/activity/web", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/app/activity/web", "app", null, -1, Integer.MIN_VALUE));
    // No key repeats within this group, so no put here overwrites another from the same method.
    atlas.put("/app/activity/welcome", RouteMeta.build(RouteType.ACTIVITY, WelcomeIMActivity.class, "/app/activity/welcome", "app", null, -1, Integer.MIN_VALUE));
  }
}
