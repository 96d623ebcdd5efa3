/*
 * Adds or updates a technician's weekly working hours. Both methods run the same checks in the
 * same order: start and end time first, then the weekdays. They stop at the first failure with a
 * warning to the view. Only when both checks pass is the model request sent with the technician
 * id, weekdays, start time and end time.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.ServiceHoursContract
import com.torlemex.technician.mvp.model.ServiceHoursModel

class ServiceHoursPresenter : BasePresenter<ServiceHoursContract.View, ServiceHoursModel>(),
    ServiceHoursContract.Presenter {

    override fun createModel(): ServiceHoursModel = ServiceHoursModel()

    override fun httpAddBusinessHours() {
        mView?.let { view ->
            if (view.getStartTime().isEmpty() || view.getEndTime().isEmpty()) {
                mView?.warn("请选择起止时间")
                return
            }

            if (view.getWeeks().isEmpty()) {
                mView?.warn("请选择每周上班日期")
                return
            }

            mModel?.addBusinessHours(view.getTechId(), view.getWeeks(), view.getStartTime(), view.getEndTime())
                ?.httpResult (mView, mModel) {
                    // 添加营业时间
                    mView?.onAddBusinessHoursSuccess()
                }
        }
    }


    /**
     * These checks repeat those in httpAddBusinessHours, so a change to the rules must be made in
     * both methods.
     */
    override fun httpUpdateBusinessHours() {
        mView?.let { view ->
            if (view.getStartTime().isEmpty() || view.getEndTime().isEmpty()) {
                mView?.warn("请选择起止时间")
                return
            }

            if (view.getWeeks().isEmpty()) {
                mView?.warn("请选择每周上班日期")
                return
            }

            mModel?.updateBusinessHours(view.getTechId(), view.getWeeks(), view.getStartTime(), view.getEndTime())
                ?.httpResult (mView, mModel) {
                    // 更新营业时间
                    mView?.onUpdateBusinessHoursSuccess()
                }
        }
    }

}
