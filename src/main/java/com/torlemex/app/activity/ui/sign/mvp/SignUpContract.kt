package com.torlemex.app.activity.ui.sign.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

/**
 * 报名活动：the view supplies the activity, the catalog and the chosen project ids ("3,7"); the
 * presenter adds the technician id and sends /zone/apply.
 */
interface SignUpContract {

    interface View : BaseContract.View {
        fun getActivityId(): Int
        fun getCatalogFirstId(): Int
        fun getProjectIds(): String
        fun onApplySignUpActivitySuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        // 报名活动
        fun httpApplySignUpActivity()
    }

    interface Model : BaseContract.Model {
        fun applySignUpActivity(
            techId: Int,
            activityId: Int,
            catalogFirstId: Int,
            projectIds: String
        ): Observable<HttpResult<Any>>?
    }
}
