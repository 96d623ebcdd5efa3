/*
 * Wraps four message calls on the technician service, each forwarding its arguments unchanged.
 * They fetch a list filtered by msgType with ps and pn, mark one messageId as read, mark all
 * messages read for a showType, and fetch a count. The list comes back as an HttpPageResult rather
 * than an HttpResult. Each result is null when retrofitFactory or the obtained service is null.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.MessageBean
import com.torlemex.technician.api.MessageCountBean
import com.torlemex.technician.mvp.contract.MessageContract
import io.reactivex.rxjava3.core.Observable

class MessageModel : BaseModel(), MessageContract.Model {

    override fun getMessageList(techId: Int, msgType: Int, ps: Int, pn: Int): Observable<HttpPageResult<MessageBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getMessageList(techId, msgType, ps, pn)
    }

    override fun readMessage(techId: Int, messageId: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.readMessage(techId, messageId)
    }

    override fun messageReadAll(techId: Int, showType: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.messageReadAll(techId, showType)
    }

    /**
     * The count comes from the service method totalByState; no service method shares this method's
     * name.
     */
    override fun getMessageCount(techId: Int): Observable<HttpResult<MessageCountBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.totalByState(techId)
    }

}
