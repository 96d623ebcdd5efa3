/*
 * Holds compile-time route path strings for the "/app" group. Every public path is built as
 * "$activity/<name>", so all of them resolve under "/app/activity/". Because they are const vals,
 * they can be used wherever a constant expression is needed, including annotation arguments.
 */
package com.torlemex.resource.router

object AppRouterPath {
    private const val group = "/app"


    /**
     * This is the shared "/app/activity" prefix; changing group moves every route below.
     */
    private const val activity = "$group/activity"
    /**
     * 欢迎启动页
     */
    const val welcome = "$activity/welcome"

    /**
     * 人机验证
     */
    const val man_machine_verification = "$activity/manMachineVerification"


    /**
     * 登录输入手机号
     */
    const val login_input_phone = "$activity/loginInputPhone"

    /**
     * 登录输入验证码
     */
    const val login_input_captcha = "$activity/loginInputCaptcha"

    /**
     * 登录输入密码
     */
    const val login_input_password = "$activity/loginInputPassword"

    /**
     * 加载web页面
     */
    const val web = "$activity/web"

    /**
     * 更新版本
     */
    const val update_apk_version = "$activity/updateApkVersion"

    /**
     * 注册输入手机号
     */
    const val registered_input_phone = "$activity/registeredInputPhone"

    /**
     * 注册输入验证码
     */
    const val registered_input_captcha = "$activity/registeredInputCaptcha"

    /**
     * 离线登录刷新token
     */
    const val refresh_token = "$activity/refreshToken"

    /**
     * These paths have no doc comments but use the same prefix; for example, rich_input resolves
     * to "/app/activity/richInput".
     */
    const val customer_service_staff = "$activity/customerServiceStaff"

    const val rich_input = "$activity/richInput"

    const val scan_bank_card = "$activity/scanBankCard"

}
