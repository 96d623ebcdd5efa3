/*
 * Registers the "technician" group's fifty-six routes into a caller-supplied map: forty-seven
 * activity routes and nine fragment routes. Each is keyed by its path and built with
 * RouteMeta.build from the route type, target class, a lower-cased copy of the path and the group
 * name. The root class in this package maps the name "technician" to this class. Every entry
 * passes null for the parameter map and the same two trailing ints, so entries differ only in
 * path, type and target class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.torlemex.technician.ui.activity.TechnicianMainActivity;
import com.torlemex.technician.ui.activity.bank.AddBankCardAct;
import com.torlemex.technician.ui.activity.bank.AddBankCardVerificationAct;
import com.torlemex.technician.ui.activity.bank.BankCardManagerAct;
import com.torlemex.technician.ui.activity.bank.BankListActivity;
import com.torlemex.technician.ui.activity.city.ChooseCityAc;
import com.torlemex.technician.ui.activity.city.SwitchAddressActivity;
import com.torlemex.technician.ui.activity.mentor.MentorBindingActivity;
import com.torlemex.technician.ui.activity.mentor.MentorBindingApplyUnbindAct;
import com.torlemex.technician.ui.activity.mine.AccountFlowActivity;
import com.torlemex.technician.ui.activity.mine.AccountLogoutActivity;
import com.torlemex.technician.ui.activity.mine.AddMyPhotoActivity;
import com.torlemex.technician.ui.activity.mine.BillDetailsActivity;
import com.torlemex.technician.ui.activity.mine.BiometricActivity;
import com.torlemex.technician.ui.activity.mine.GreenHandActivity;
import com.torlemex.technician.ui.activity.mine.IncomeStatisticsActivity;
import com.torlemex.technician.ui.activity.mine.InputNicknameActivity;
import com.torlemex.technician.ui.activity.mine.MyIntroActivity;
import com.torlemex.technician.ui.activity.mine.PersonInfoActivity;
import com.torlemex.technician.ui.activity.mine.QualificationCertificateAct;
import com.torlemex.technician.ui.activity.mine.QualificationCertificatePreviewAct;
import com.torlemex.technician.ui.activity.mine.SecurityMoneyActivity;
import com.torlemex.technician.ui.activity.mine.ServiceHoursActivity;
import com.torlemex.technician.ui.activity.mine.SetActivity;
import com.torlemex.technician.ui.activity.mine.SettingDefaultHeadActivity;
import com.torlemex.technician.ui.activity.mine.SuggestActivity;
import com.torlemex.technician.ui.activity.mine.UserEvaluationActivity;
import com.torlemex.technician.ui.activity.msg.MessageListActivity;
import com.torlemex.technician.ui.activity.msg.MessageManagerAct;
import com.torlemex.technician.ui.activity.order.ApplyPlusOrderActivity;
import com.torlemex.technician.ui.activity.order.OrderDetailsActivity;
import com.torlemex.technician.ui.activity.order.RefuseOrderActivity;
import com.torlemex.technician.ui.activity.order.UpdateServiceTimeMainActivity;
import com.torlemex.technician.ui.activity.pay.ConfirmOrderPayActivity;
import com.torlemex.technician.ui.activity.pay.PayResultActivity;
import com.torlemex.technician.ui.activity.service.AddServiceActivity;
import com.torlemex.technician.ui.activity.service.LookServiceProjectReasonAct;
import com.torlemex.technician.ui.activity.service.ServiceProjectDetailsActivity;
import com.torlemex.technician.ui.activity.service.fragment.ServiceCommitFragment;
import com.torlemex.technician.ui.activity.service.fragment.ServiceInfoFragment;
import com.torlemex.technician.ui.activity.service.fragment.ServiceTypeFragment;
import com.torlemex.technician.ui.activity.set.SettingForgetPasswordAct;
import com.torlemex.technician.ui.activity.set.SettingPasswordActivity;
import com.torlemex.technician.ui.activity.wallet.MyWalletActivity;
import com.torlemex.technician.ui.activity.wallet.WithdrawActivity;
import com.torlemex.technician.ui.activity.wallet.WithdrawRuleActivity;
import com.torlemex.technician.ui.fragment.MineFragment;
import com.torlemex.technician.ui.fragment.OrderFragment;
import com.torlemex.technician.ui.fragment.ServiceFragment;
import com.torlemex.technician.ui.fragment.TimeFragment;

import java.util.Map;
import com.torlemex.technician.ui.fragment.CJTechFragment;
import com.torlemex.technician.ui.video.CJVideoRecordActivity;
import com.torlemex.technician.ui.video.PlayOneVideoActivity;
import com.torlemex.technician.ui.video.TechPlayVideoActivity;
import com.torlemex.technician.ui.video.all.ListPlayVideoActivity;
import com.torlemex.technician.ui.video.all.ListPlayVideoChildFragment;

/**
 * Has no fields, so every call to loadInto writes the same fifty-six keys and the outcome depends
 * only on the map it is given.
 */
public class ARouter$$Group$$technician implements IRouteGroup {
  /**
   * The map's earlier contents stay as they were, except where one of these keys already exists.
   * In that case Map.put replaces the old RouteMeta with this group's one.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Keys mix camel case, snake case and this leading capital, and each is stored exactly as
    // written. Only the RouteMeta path is lower-cased, so "/technician/activity/Suggest" carries
    // the path "/technician/activity/suggest".
    atlas.put("/technician/activity/Suggest", RouteMeta.build(RouteType.ACTIVITY, SuggestActivity.class, "/technician/activity/suggest", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/accountLogout", RouteMeta.build(RouteType.ACTIVITY, AccountLogoutActivity.class, "/technician/activity/accountlogout", "technician", null, -1, Integer.MIN_VALUE));
    // Snake-case paths like "/technician/activity/account_flow" have no capitals, so key and
    // stored path are the same string. Underscores pass through lower-casing unchanged.
    atlas.put("/technician/activity/account_flow", RouteMeta.build(RouteType.ACTIVITY, AccountFlowActivity.class, "/technician/activity/account_flow", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/addBankCardVerification", RouteMeta.build(RouteType.ACTIVITY, AddBankCardVerificationAct.class, "/technician/activity/addbankcardverification", "technician", null, -1, Integer.MIN_VALUE));
    // The two bank-card keys "addBankCardVerification" above and "add_bank_card" here differ in
    // style and lead to different classes. The exact key spelling decides which screen a lookup
    // reaches.
    atlas.put("/technician/activity/add_bank_card", RouteMeta.build(RouteType.ACTIVITY, AddBankCardAct.class, "/technician/activity/add_bank_card", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/add_service", RouteMeta.build(RouteType.ACTIVITY, AddServiceActivity.class, "/technician/activity/add_service", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/applyPlusOrder", RouteMeta.build(RouteType.ACTIVITY, ApplyPlusOrderActivity.class, "/technician/activity/applyplusorder", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/bankList", RouteMeta.build(RouteType.ACTIVITY, BankListActivity.class, "/technician/activity/banklist", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/bank_card_manager", RouteMeta.build(RouteType.ACTIVITY, BankCardManagerAct.class, "/technician/activity/bank_card_manager", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/bill_details", RouteMeta.build(RouteType.ACTIVITY, BillDetailsActivity.class, "/technician/activity/bill_details", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/biometric", RouteMeta.build(RouteType.ACTIVITY, BiometricActivity.class, "/technician/activity/biometric", "technician", null, -1, Integer.MIN_VALUE));
    // The class name need not echo the path. "choose_city" maps to ChooseCityAc, and
    // "switch_address_map" further down maps to SwitchAddressActivity; only the class argument
    // fixes the destination.
    atlas.put("/technician/activity/choose_city", RouteMeta.build(RouteType.ACTIVITY, ChooseCityAc.class, "/technician/activity/choose_city", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/confirm_order_pay", RouteMeta.build(RouteType.ACTIVITY, ConfirmOrderPayActivity.class, "/technician/activity/confirm_order_pay", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/greenhand", RouteMeta.build(RouteType.ACTIVITY, GreenHandActivity.class, "/technician/activity/greenhand", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/income_statistics", RouteMeta.build(RouteType.ACTIVITY, IncomeStatisticsActivity.class, "/technician/activity/income_statistics", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/inputNickname", RouteMeta.build(RouteType.ACTIVITY, InputNicknameActivity.class, "/technician/activity/inputnickname", "technician", null, -1, Integer.MIN_VALUE));
    // A capital S, P and R in the key give the stored path
    // "/technician/activity/lookserviceprojectreason", so the two strings differ in three places.
    atlas.put("/technician/activity/lookServiceProjectReason", RouteMeta.build(RouteType.ACTIVITY, LookServiceProjectReasonAct.class, "/technician/activity/lookserviceprojectreason", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/mentorBinding", RouteMeta.build(RouteType.ACTIVITY, MentorBindingActivity.class, "/technician/activity/mentorbinding", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/mentorBindingApplyUnbind", RouteMeta.build(RouteType.ACTIVITY, MentorBindingApplyUnbindAct.class, "/technician/activity/mentorbindingapplyunbind", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/messageManager", RouteMeta.build(RouteType.ACTIVITY, MessageManagerAct.class, "/technician/activity/messagemanager", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/message_list", RouteMeta.build(RouteType.ACTIVITY, MessageListActivity.class, "/technician/activity/message_list", "technician", null, -1, Integer.MIN_VALUE));
    // Key and class need not share words: "/technician/activity/myPhoto" leads to
    // AddMyPhotoActivity. When tracing a screen from its path, go by the class argument here
    // rather than by the key's wording.
    atlas.put("/technician/activity/myPhoto", RouteMeta.build(RouteType.ACTIVITY, AddMyPhotoActivity.class, "/technician/activity/myphoto", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/my_intro", RouteMeta.build(RouteType.ACTIVITY, MyIntroActivity.class, "/technician/activity/my_intro", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/my_wallet", RouteMeta.build(RouteType.ACTIVITY, MyWalletActivity.class, "/technician/activity/my_wallet", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/order_details", RouteMeta.build(RouteType.ACTIVITY, OrderDetailsActivity.class, "/technician/activity/order_details", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/pay_result", RouteMeta.build(RouteType.ACTIVITY, PayResultActivity.class, "/technician/activity/pay_result", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/personInfo", RouteMeta.build(RouteType.ACTIVITY, PersonInfoActivity.class, "/technician/activity/personinfo", "technician", null, -1, Integer.MIN_VALUE));
    // "/technician/activity/project_details" resolves to ServiceProjectDetailsActivity. The key is
    // the only link between them, so every caller using this path must keep this exact spelling.
    atlas.put("/technician/activity/project_details", RouteMeta.build(RouteType.ACTIVITY, ServiceProjectDetailsActivity.class, "/technician/activity/project_details", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/qualificationCertificate", RouteMeta.build(RouteType.ACTIVITY, QualificationCertificateAct.class, "/technician/activity/qualificationcertificate", "technician", null, -1, Integer.MIN_VALUE));
    // This key and the one above share the prefix "qualificationCertificate" but are separate map
    // keys. A lookup for the shorter key never reaches the preview route.
    atlas.put("/technician/activity/qualificationCertificatePreview", RouteMeta.build(RouteType.ACTIVITY, QualificationCertificatePreviewAct.class, "/technician/activity/qualificationcertificatepreview", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/refuse_order", RouteMeta.build(RouteType.ACTIVITY, RefuseOrderActivity.class, "/technician/activity/refuse_order", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/security_money", RouteMeta.build(RouteType.ACTIVITY, SecurityMoneyActivity.class, "/technician/activity/security_money", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/service_hours", RouteMeta.build(RouteType.ACTIVITY, ServiceHoursActivity.class, "/technician/activity/service_hours", "technician", null, -1, Integer.MIN_VALUE));
    // The shortest key in the group, "/technician/activity/set", is already lower-case, so it is
    // identical to its stored path.
    atlas.put("/technician/activity/set", RouteMeta.build(RouteType.ACTIVITY, SetActivity.class, "/technician/activity/set", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/settingDefaultHead", RouteMeta.build(RouteType.ACTIVITY, SettingDefaultHeadActivity.class, "/technician/activity/settingdefaulthead", "technician", null, -1, Integer.MIN_VALUE));
    // "settingForgetPassword" and "settingPassword" below lead to different classes. Their stored
    // paths, "/technician/activity/settingforgetpassword" and
    // "/technician/activity/settingpassword", still differ after lower-casing.
    atlas.put("/technician/activity/settingForgetPassword", RouteMeta.build(RouteType.ACTIVITY, SettingForgetPasswordAct.class, "/technician/activity/settingforgetpassword", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/settingPassword", RouteMeta.build(RouteType.ACTIVITY, SettingPasswordActivity.class, "/technician/activity/settingpassword", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/switch_address_map", RouteMeta.build(RouteType.ACTIVITY, SwitchAddressActivity.class, "/technician/activity/switch_address_map", "technician", null, -1, Integer.MIN_VALUE));
    // The capital M in "technicianMain" is the only letter by which this key differs from the
    // stored path "/technician/activity/technicianmain".
    atlas.put("/technician/activity/technicianMain", RouteMeta.build(RouteType.ACTIVITY, TechnicianMainActivity.class, "/technician/activity/technicianmain", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/update_service_time", RouteMeta.build(RouteType.ACTIVITY, UpdateServiceTimeMainActivity.class, "/technician/activity/update_service_time", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/user_evaluation", RouteMeta.build(RouteType.ACTIVITY, UserEvaluationActivity.class, "/technician/activity/user_evaluation", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/withdraw", RouteMeta.build(RouteType.ACTIVITY, WithdrawActivity.class, "/technician/activity/withdraw", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/withdrawRule", RouteMeta.build(RouteType.ACTIVITY, WithdrawRuleActivity.class, "/technician/activity/withdrawrule", "technician", null, -1, Integer.MIN_VALUE));
    // From here on, seven entries use RouteType.FRAGMENT under the "/technician/fragment/" prefix,
    // so the class argument is a fragment rather than an activity. The key
    // "/technician/fragment/ServiceCommitFragment" keeps its capitals while the meta path becomes
    // "/technician/fragment/servicecommitfragment".
    atlas.put("/technician/fragment/ServiceCommitFragment", RouteMeta.build(RouteType.FRAGMENT, ServiceCommitFragment.class, "/technician/fragment/servicecommitfragment", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/fragment/ServiceInfoFragment", RouteMeta.build(RouteType.FRAGMENT, ServiceInfoFragment.class, "/technician/fragment/serviceinfofragment", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/fragment/ServiceTypeFragment", RouteMeta.build(RouteType.FRAGMENT, ServiceTypeFragment.class, "/technician/fragment/servicetypefragment", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/fragment/mineFragment", RouteMeta.build(RouteType.FRAGMENT, MineFragment.class, "/technician/fragment/minefragment", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/fragment/serviceFragment", RouteMeta.build(RouteType.FRAGMENT, ServiceFragment.class, "/technician/fragment/servicefragment", "technician", null, -1, Integer.MIN_VALUE));
    // The key says "techOrderFragment" while the class is OrderFragment. The map lookup uses only
    // the key, so the difference in wording does not change which class is returned.
    atlas.put("/technician/fragment/techOrderFragment", RouteMeta.build(RouteType.FRAGMENT, OrderFragment.class, "/technician/fragment/techorderfragment", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/fragment/timeFragment", RouteMeta.build(RouteType.FRAGMENT, TimeFragment.class, "/technician/fragment/timefragment", "technician", null, -1, Integer.MIN_VALUE));
    // The last six entries come after the fragment block. Their position in the method has no
    // effect on lookup, which goes by key.
    atlas.put("/technician/activity/cjVideoRecord", RouteMeta.build(RouteType.ACTIVITY, CJVideoRecordActivity.class, "/technician/activity/cjvideorecord", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/cjTechVideoPlay", RouteMeta.build(RouteType.ACTIVITY, TechPlayVideoActivity.class, "/technician/activity/cjtechvideoplay", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/listPlayVideo", RouteMeta.build(RouteType.ACTIVITY, ListPlayVideoActivity.class, "/technician/activity/listplayvideo", "technician", null, -1, Integer.MIN_VALUE));
    // The route type comes from the first argument, not from the path. This entry sits under
    // "/technician/activity/" yet is registered as RouteType.FRAGMENT for
    // ListPlayVideoChildFragment, so code that branches on the meta's type treats it as a
    // fragment.
    atlas.put("/technician/activity/listPlayVideoChild", RouteMeta.build(RouteType.FRAGMENT, ListPlayVideoChildFragment.class, "/technician/activity/listplayvideochild", "technician", null, -1, Integer.MIN_VALUE));
    atlas.put("/technician/activity/playOneVideo", RouteMeta.build(RouteType.ACTIVITY, PlayOneVideoActivity.class, "/technician/activity/playonevideo", "technician", null, -1, Integer.MIN_VALUE));
    // The key "/technician/fragment/cJ" differs from its stored path "/technician/fragment/cj"
    // only by the capital J. This last put brings the total to fifty-six entries, nine of them
    // fragments.
    atlas.put("/technician/fragment/cJ", RouteMeta.build(RouteType.FRAGMENT, CJTechFragment.class, "/technician/fragment/cj", "technician", null, -1, Integer.MIN_VALUE));
  }
}
