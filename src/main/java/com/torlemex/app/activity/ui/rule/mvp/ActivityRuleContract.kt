/*
 * Declares the MVP roles for the activity rule screen: the presenter gets the activity code from
 * the view, fetches a single rule result from the model, and returns it to the view.
 */
package com.torlemex.app.activity.ui.rule.mvp

import com.torlemex.app.activity.api.ActivityRuleBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface ActivityRuleContract {
    interface View : BaseContract.View {
        // 活动编码参数
        fun getCode(): String
        // 获取活动规则成功
        fun onGetActivityRuleSuccess(data: ActivityRuleBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        // 获取活动规则
        fun httpGetActivityRule()
    }

    interface Model : BaseContract.Model {
        fun getActivityRule(
            techId: Int,
            code: String
        ): Observable<HttpResult<ActivityRuleBean>>?
    }
}
