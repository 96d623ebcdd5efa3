/*
 * Implements IRetrofitFactory by forwarding each call to RetrofitHelper. All three helper methods
 * go through the same getService, so the public, technician and activity services get identical
 * configuration, and each call builds a new Retrofit and client.
 */
package com.torlemex.baselib.factory

import com.torlemex.baselib.http.RetrofitHelper

class RetrofitFactoryImp : IRetrofitFactory {
    /**
     * 服务管理提供全局服务统一入口
     */
    override fun <T> obtainRetrofitPublicService(service: Class<T>): T =
        RetrofitHelper.getPublicService(service)

    /**
     * 服务管理提供技师接口服务统一入口
     */
    override fun <T> obtainRetrofitTechnicianService(service: Class<T>): T =
        RetrofitHelper.getTechnicianService(service)

    /**
     * 服务管理提供活动接口服务统一入口
     */
    override fun <T> obtainRetrofitActivityService(service: Class<T>): T =
        RetrofitHelper.getActivityService(service)
}
