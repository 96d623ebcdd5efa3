/*
 * Issues the order action requests for a technician, one method per endpoint of the technician API
 * service. The service is obtained from the inherited retrofit factory. Start and completion build
 * a parameter map that includes the certification type only when one is given. The refund method
 * chooses between the agree and refuse endpoints, and the other methods pass their arguments
 * straight through. Each method returns null instead of an observable when the factory or service
 * is null.
 */
package com.torlemex.technician.ui.fragment.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.ui.fragment.mvp.contrat.OrderOperationContract
import io.reactivex.rxjava3.core.Observable

class OrderOperationModel:BaseModel(),OrderOperationContract.Model{

    /*** 接单   */
    override fun confirmOrder(techId: Int, orderNo: String): Observable<HttpResult<Any>>? {
        return retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.confirmOrder(techId, orderNo)
    }

    /*** 出发  */
    override fun orderStart(techId: Int, orderNo: String, certificationType: Int): Observable<HttpResult<Any>>? {

        // A linked map keeps the parameters in insertion order: techId, then orderNo, then the
        // optional certificationType.
        val params = linkedMapOf<String, String>()
        params["techId"] = techId.toString()
        params["orderNo"] = orderNo
        // -1 is the contract's default for "no certification type". In that case the key is
        // omitted rather than sent as "-1".
        if (certificationType != -1){
            params["certificationType"] = certificationType.toString()
        }
        return retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.orderStart(params)
    }

    /*** 服务完成  */
    override fun orderAccomplish(
        techId: Int,
        orderNo: String,
        certificationType: Int
    ): Observable<HttpResult<Any>>? {
        // Builds the same map as orderStart, with the same -1 rule, but sends it to the completion
        // endpoint.
        val params = linkedMapOf<String, String>()
        params["techId"] = techId.toString()
        params["orderNo"] = orderNo
        if (certificationType != -1){
            params["certificationType"] = certificationType.toString()
        }
        return retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.orderAccomplish(params)
    }

    /*** 同意/拒绝退款  */
    override fun refundOrder(
        techId: Int,
        orderNo: String,
        refundNo: String,
        isAgree: Boolean
    ): Observable<HttpResult<Any>>? {
        // Both branches send the same three identifiers; isAgree only selects which endpoint
        // receives them.
        return if (isAgree) {
            retrofitFactory
                ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
                ?.refundOrderAgree(techId, orderNo, refundNo)
        }else{
            retrofitFactory
                ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
                ?.refundOrderRefuse(techId, orderNo, refundNo)
        }
    }

    /*** 取渠道隐私号  */
    override fun getSecretPhone(techId: Int, orderNo: String): Observable<HttpResult<String>>? {
        // Unlike the other actions, this result carries a String payload, which is the privacy
        // number.
        return retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getSecretPhone(techId, orderNo)
    }

    /*** 报警  */
    override fun policeOrder(techId: Int, orderNo: String, phone: String): Observable<HttpResult<Any>>? {
        // The phone argument is forwarded unchanged alongside the technician id and order number.
        return retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.policeOrder(techId, orderNo, phone)
    }

    /*** 申请取消附加服务  */
    override fun cancelOrderPlus(techId: Int, orderNo: String): Observable<HttpResult<Any>>? {
        // Only the technician id and order number identify the add-on service to cancel.
        return retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.cancelOrderPlus(techId, orderNo)
    }


}
