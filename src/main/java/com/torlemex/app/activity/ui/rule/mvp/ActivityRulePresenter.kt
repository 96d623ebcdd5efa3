/*
 * Loads an activity's rule. It first checks that a technician id is available, where -1 marks
 * none, then requests the rule for the view's code and passes the data to the view.
 */
package com.torlemex.app.activity.ui.rule.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

// 获取活动规则Presenter
class ActivityRulePresenter : BasePresenter<ActivityRuleContract.View, ActivityRuleModel>(),
    ActivityRuleContract.Presenter {
    // 技师id
    private val techId: Int
        get() = LoginResultHelp.getTech()?.techId ?: -1


    override fun createModel(): ActivityRuleModel {
        return ActivityRuleModel()
    }

    override fun httpGetActivityRule() {
        if (techId == -1) {
            mView?.showError("技师信息获取失败")
            return
        }

        // No request is made if the view is gone, and the techId getter is read again here.
        mModel?.getActivityRule(techId, mView?.getCode() ?: return)?.let {
            it.httpResult(mView, mModel) {
                mView?.onGetActivityRuleSuccess(it.data)
            }
        }
    }
}
