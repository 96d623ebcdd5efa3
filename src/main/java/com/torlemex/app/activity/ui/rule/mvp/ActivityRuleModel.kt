/*
 * Fetches one activity's rule for a technician and activity code via the Retrofit activity service
 * taken from the base model's factory.
 */
package com.torlemex.app.activity.ui.rule.mvp

import com.torlemex.app.activity.api.ActivityRuleBean
import com.torlemex.app.activity.api.ApiActivityService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

// 获取活动规则Model
class ActivityRuleModel : BaseModel(), ActivityRuleContract.Model {
    override fun getActivityRule(
        techId: Int,
        code: String
    ): Observable<HttpResult<ActivityRuleBean>>? {
        // The result is null when retrofitFactory is null, and the presenter then sends no
        // request.
        return retrofitFactory?.obtainRetrofitActivityService(ApiActivityService::class.java)
            ?.getActivityRule(techId, code)
    }
}
