/*
 * Turns a push notification's link keyword into an ARouter navigation that opens the matching
 * technician screen. Receivers reach it through get(), which lazily creates one shared instance on
 * first call and returns it afterwards. Control runs from toJumpActivity into
 * techClickNotification, where each link string picks a route. Only "orderDetail" reads linkParam,
 * parsing it as JSON to find the order number it forwards.
 */
package com.torlemex.app.technician.push

import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.technician.ui.activity.msg.MessageListActivity

class CMPushUtil private constructor() {

    /**
     * Public entry point. It passes link and linkParam unchanged to the private dispatcher, so
     * callers never choose a route themselves.
     */
    fun toJumpActivity(link: String, linkParam: String) {
        techClickNotification(link, linkParam)
    }

    /**
     * 用户点击
     */
    private fun techClickNotification(link: String, linkParam: String) {
        // A link matching no branch opens nothing. The main-screen links differ only in
        // select_type: techHome 5, timePage 1, techService 2, techOrder 3, techTorleMex 4.
        when (link) {
            "techHome" -> {
                ARouter.getInstance().build("/technician/activity/technicianMain").withInt("select_type", 5).navigation()
            }
            "timePage" -> {
                ARouter.getInstance().build("/technician/activity/technicianMain").withInt("select_type", 1).navigation()
            }
            "techService" -> {
                ARouter.getInstance().build("/technician/activity/technicianMain").withInt("select_type", 2).navigation()
            }
            "techOrder" -> {
                ARouter.getInstance().build("/technician/activity/technicianMain").withInt("select_type", 3).navigation()
            }
            "techTorleMex" -> {
                ARouter.getInstance().build("/technician/activity/technicianMain").withInt("select_type", 4).navigation()
            }
            "techBond" -> {
                ARouter.getInstance().build("/technician/activity/security_money").navigation()
            }
            "techInfo" -> {
                ARouter.getInstance().build("/technician/activity/personInfo").navigation()
            }
            "techWallet" -> {
                ARouter.getInstance().build("/technician/activity/my_wallet").navigation()
            }
            "techIncome" -> {
                ARouter.getInstance().build("/technician/activity/income_statistics").navigation()
            }
            "techTime" -> {
                ARouter.getInstance().build("/technician/activity/service_hours").navigation()
            }
            "techComment" -> {
                ARouter.getInstance().build("/technician/activity/user_evaluation").navigation()
            }
            "techProxy" -> {
                ARouter.getInstance().build("/technician/activity/mentorBinding").navigation()
            }
            "techStudy" -> {
                ARouter.getInstance().build("/technician/activity/greenhand").navigation()
            }
            "orderDetail" -> {
                // The safe calls below treat a null parse result the same as a missing orderNo
                // field.
                val jsonBean: MessageListActivity.OrderNum? = GsonUtils.stringToJson(linkParam, MessageListActivity.OrderNum::class.java)
                var orderNo = jsonBean?.orderNo
                // A null order number becomes empty, and the check below then skips navigation.
                // For example, linkParam {"orderNo":""} opens nothing, while {"orderNo":"A1"}
                // opens order_details with parameter_order_no "A1".
                if (orderNo == null) orderNo = ""
                if (orderNo.isNotEmpty()) {
                    ARouter.getInstance().build("/technician/activity/order_details")
                        .withString("parameter_order_no", jsonBean?.orderNo).navigation()
                }
            }
        }
    }

    companion object {
        /**
         * Holds the shared instance. It stays null until the first call to get().
         */
        private var instance: CMPushUtil? = null

        private fun setInstance(util: CMPushUtil) {
            instance = util
        }

        private fun getInstance(): CMPushUtil? {
            instance?.let {
                return it
            }

            setInstance(CMPushUtil())

            return instance
        }

        /**
         * get() is the only caller of getInstance. Holding the companion's lock across the
         * check-then-create means concurrent first calls build only one instance. The !! cannot
         * fail, because the instance was assigned under that same lock.
         */
        @Synchronized
        fun get(): CMPushUtil {
            return getInstance() !!
        }
    }
}
