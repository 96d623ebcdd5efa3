/*
 * Model for WeChat account calls: it fetches WeChat info for a code and binds a WeChat identity to
 * a member, each time returning the public API service's Observable for a presenter to subscribe
 * to.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.WxInfoBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.WxInfoContract

import io.reactivex.rxjava3.core.Observable

/** 微信信息查询 */
class WxInfoModel : BaseModel(), WxInfoContract.Model {

    /**
     * Returns null instead of an Observable when retrofitFactory is null, so callers must use safe
     * calls.
     */
    override fun getWxInfo(code: String): Observable<HttpResult<WxInfoBean>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)?.getWxInfo(code)
    }

    override fun wxBinding(
        memberId: Int,
        openId: String,
        wxName: String,
        unionId: String,
        headImgUrl: String
    ): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.wxBinding(memberId, openId, wxName, unionId, headImgUrl)
    }

}
