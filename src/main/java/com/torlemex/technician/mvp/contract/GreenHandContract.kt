/*
 * MVP contract fetching a StudyFinishStepBean for the techId the View supplies; the Presenter call
 * takes no arguments and the nullable result returns through onGetStudyFinishStepSuccess.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.StudyFinishStepBean
import io.reactivex.rxjava3.core.Observable

interface GreenHandContract {

    /**
     * 继承骑手M层的V层接口，并定义它自己的数据处理逻辑
     */
    interface View : BaseContract.View {

        fun getTechId(): Int

        fun onGetStudyFinishStepSuccess(data: StudyFinishStepBean?)

    }

    /**
     * 继承骑手M层的M层接口，并定义它自己的请求与返回值初始化处理，以及Observable需要观察的数据类型的处理逻辑
     */
    interface Model : BaseContract.Model {

        /**
         * The Observable is nullable, so callers must check it before subscribing.
         */
        fun getStudyFinishStep(techId: Int): Observable<HttpResult<StudyFinishStepBean>>?

    }

    /**
     * 继承骑手M层的P层接口，定义它自己的纯抽象函数
     */
    interface Presenter : BaseContract.Presenter<View> {

        fun getStudyFinishStep()

    }
}
