/*
 * Holds compile-time route path strings for the "/technician" group, split into two families.
 * Fragment routes sit under "/technician/fragment" and screen routes under "/technician/activity".
 * Each public constant is a private prefix followed by one segment. That segment is kept exactly
 * as written, and the object mixes camelCase ("timeFragment"), capitalised ("ServiceTypeFragment")
 * and snake_case ("add_service") forms. Callers should therefore reference the constant rather
 * than retype the path, since the text must match character for character. Nothing here is
 * computed at runtime; string templates over constants are folded into plain strings at compile
 * time.
 */
package com.torlemex.resource.router

object TechnicianRouterPath {

    /**
     * This root segment feeds both prefixes below, so changing it moves every fragment and
     * activity route in this object at once.
     */
    private const val group = "/technician"

    /**
     * The "/technician/fragment" prefix is used by exactly the *_fragment constants. For example,
     * time_fragment becomes "/technician/fragment/timeFragment" and service_type_fragment becomes
     * "/technician/fragment/ServiceTypeFragment", keeping its capital letters.
     */
    private const val fragment = "$group/fragment"

    /**
     * The "/technician/activity" prefix is used by every constant from technician_main onward. For
     * example, bank_list becomes "/technician/activity/bankList" and add_service becomes
     * "/technician/activity/add_service", so the separator style differs from route to route.
     */
    private const val activity = "$group/activity"

    /**
     * 技师中心Fragment
     */
    const val time_fragment = "$fragment/timeFragment"

    /**
     * 服务项目Fragment
     */
    const val service_fragment = "$fragment/serviceFragment"

    /**
     * 服务类型Fragment
     */
    const val service_type_fragment = "$fragment/ServiceTypeFragment"

    /**
     * 服务信息Fragment
     */
    const val service_info_fragment = "$fragment/ServiceInfoFragment"

    /**
     * 服务提交Fragment
     */
    const val service_commit_fragment = "$fragment/ServiceCommitFragment"

    /**
     * 订单Fragment
     */
    const val tech_order_fragment = "$fragment/techOrderFragment"


    /**
     * 我的
     */
    const val mine_fragment = "$fragment/mineFragment"

    /**
     * 技师中心MainActivity
     */
    const val technician_main = "$activity/technicianMain"


    /**
     * 其他设置界面
     */
    const val set = "$activity/set"


    /**
     * 头像设置界面
     */
    const val setting_default_head = "$activity/settingDefaultHead"


    /**
     * 添加技师服务项目
     */
    const val add_service = "$activity/add_service"

    /**
     * 服务项目详情
     */
    const val project_details = "$activity/project_details"

    /**
     * 技师根据状态变化收取订单推送信息
     */
    const val message_list = "$activity/message_list"


    /**
     * 技师可自行设置上下班状态和永久停止接收订单功能
     */
    const val update_service_time = "$activity/update_service_time"

    /**
     * 个人信息
     */
    const val person_info = "$activity/personInfo"

    /**
     * 支付界面
     */
    const val confirm_order_pay = "$activity/confirm_order_pay"

    /**
     * 技师注销
     */
    const val account_logout = "$activity/accountLogout"

    /**
     * 提现说明界面
     */
    const val withdraw_rule = "$activity/withdrawRule"

    /**
     *  技师完成订单支付后的结果
     */
    const val pay_result = "$activity/pay_result"

    /**
     * 我的钱包
     */
    const val my_wallet = "$activity/my_wallet"

    /**
     * 我的照片
     */
    const val my_photo = "$activity/myPhoto"

    /**
     * 个人简介
     */
    const val my_intro = "$activity/my_intro"

    /**
     * 服务时长
     */
    const val service_hours = "$activity/service_hours"

    /**
     * 提现界面
     */
    const val withdraw = "$activity/withdraw"


    /**
     * 银行列表
     */
    const val bank_list = "$activity/bankList"

    /**
     * 添加银行卡
     */
    const val add_bank_card = "$activity/add_bank_card"

    /**
     * 银行卡信息
     */
    const val bank_card_manager = "$activity/bank_card_manager"

    /**
     * 修改密码,忘记密码
     */
    const val setting_password = "$activity/settingPassword"

    /**
     * 忘记密码
     */
    const val setting_forget_password = "$activity/settingForgetPassword"

    /**
     * 选择城市
     */
    const val choose_city = "$activity/choose_city"

    /**
     * 选择地址和地址标签
     */
    const val switch_address_map = "$activity/switch_address_map"



    /**
     * 账户明细
     */
    const val account_flow = "$activity/account_flow"


    /**
     * 资质证书详情
     */
    const val qualification_certificate_preview = "$activity/qualificationCertificatePreview"

    /**
     * 新手指南
     */
    const val greenhand = "$activity/greenhand"

    /**
     * 保证金详情
     */
    const val security_money = "$activity/security_money"

    /**
     * 订单详情
     */
    const val order_details = "$activity/order_details"

    /**
     * 昵称
     */
    const val input_nickname = "$activity/inputNickname"

    /**
     * 技师设置提现密码
     */
    const val add_bank_card_verification = "$activity/addBankCardVerification"

    /**
     * 申请解绑导师
     */
    const val mentor_binding_apply_unbind = "$activity/mentorBindingApplyUnbind"

    /**
     * 输入导师邀请码
     */
    const val mentor_binding = "$activity/mentorBinding"

    /**
     * 账单详情
     */
    const val bill_details = "$activity/bill_details"

    /**
     * 收入统计
     */
    const val income_statistics = "$activity/income_statistics"

    /**
     * 资质证书
     */
    const val qualification_certificate = "$activity/qualificationCertificate"


    /**
     * 用户评价
     */
    const val user_evaluation = "$activity/user_evaluation"

    /**
     * 拒绝原因
     */
    const val refuse_order = "$activity/refuse_order"

    /**
     * 顾客取消原因
     */
    const val look_service_project_reason = "$activity/lookServiceProjectReason"

    /**
     * 服务项目修改申请
     */
    const val apply_plus_order = "$activity/applyPlusOrder"

    /**
     * Unlike its neighbours, this constant has no doc comment and a capitalised name. Its path is
     * "/technician/activity/Suggest", with the capital S kept in the segment, so any lookup must
     * use that exact text.
     */
    const val Suggest = "$activity/Suggest"

    /**
     * 消息管理
     */
    const val message_manager = "$activity/messageManager"

    /**
     * 生物识别
     */
    const val biometric = "$activity/biometric"



}
