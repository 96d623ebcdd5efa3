/*
 * Fills a caller-supplied map with the seven "activity" group routes, each keyed by its path and
 * mapped to a RouteMeta naming the target activity class, and keeps no state of its own, so the
 * entries exist only in the map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.torlemex.app.activity.ui.BusinessSubsidyActivity;
import com.torlemex.app.activity.ui.attended.MyAttendedActivity;
import com.torlemex.app.activity.ui.choose.ChooseAttendedProjectAct;
import com.torlemex.app.activity.ui.list.ActivityListAct;
import com.torlemex.app.activity.ui.rule.ActivityRuleAct;
import com.torlemex.app.activity.ui.sign.SignUpActivity;
import com.torlemex.app.activity.ui.sign.SignUpSuccessActivity;

import java.util.Map;

/**
 * Only the map passed in is changed. Calling loadInto twice on the same map leaves the same seven
 * keys, because Map.put replaces the value for a key that already exists.
 */
public class ARouter$$Group$$activity implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its capitals but the path stored in the RouteMeta is lower-cased, so the key
    // "/activity/activity/activityBusinessSubsidy" carries the path
    // "/activity/activity/activitybusinesssubsidy". The group argument "activity" matches the
    // path's first segment, as in every entry here.
    atlas.put("/activity/activity/activityBusinessSubsidy", RouteMeta.build(RouteType.ACTIVITY, BusinessSubsidyActivity.class, "/activity/activity/activitybusinesssubsidy", "activity", null, -1, Integer.MIN_VALUE));
    atlas.put("/activity/activity/activityList", RouteMeta.build(RouteType.ACTIVITY, ActivityListAct.class, "/activity/activity/activitylist", "activity", null, -1, Integer.MIN_VALUE));
    atlas.put("/activity/activity/activityMyAttended", RouteMeta.build(RouteType.ACTIVITY, MyAttendedActivity.class, "/activity/activity/activitymyattended", "activity", null, -1, Integer.MIN_VALUE));
    atlas.put("/activity/activity/activityRule", RouteMeta.build(RouteType.ACTIVITY, ActivityRuleAct.class, "/activity/activity/activityrule", "activity", null, -1, Integer.MIN_VALUE));
    atlas.put("/activity/activity/activitySignUp", RouteMeta.build(RouteType.ACTIVITY, SignUpActivity.class, "/activity/activity/activitysignup", "activity", null, -1, Integer.MIN_VALUE));
    atlas.put("/activity/activity/activitySignUpSuccess", RouteMeta.build(RouteType.ACTIVITY, SignUpSuccessActivity.class, "/activity/activity/activitysignupsuccess", "activity", null, -1, Integer.MIN_VALUE));
    atlas.put("/activity/activity/chooseAttendedProject", RouteMeta.build(RouteType.ACTIVITY, ChooseAttendedProjectAct.class, "/activity/activity/chooseattendedproject", "activity", null, -1, Integer.MIN_VALUE));
  }
}
