/*
 * Holds compile-time route path strings under the "/activity" group. Every public constant spells
 * out "$group/activity" itself, so each resolves under "/activity/activity/". For example,
 * activity_list resolves to "/activity/activity/activityList".
 */
package com.torlemex.resource.router

object ActivityRouterPath {

    private const val group = "/activity"

    private const val fragment = "$group/fragment"

    private const val activity = "$group/activity"

    const val choose_attended_project = "$group/activity/chooseAttendedProject"

    const val activity_business_subsidy = "$group/activity/activityBusinessSubsidy"

    const val activity_rule = "$group/activity/activityRule"
    const val activity_my_attended = "$group/activity/activityMyAttended"
    const val activity_sign_up = "$group/activity/activitySignUp"
    const val activity_sign_up_success = "$group/activity/activitySignUpSuccess"

    const val activity_list = "$group/activity/activityList"

}
