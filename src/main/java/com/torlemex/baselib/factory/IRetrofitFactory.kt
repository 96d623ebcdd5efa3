/*
 * Declares three generic entry points, one per service group. Each returns an implementation of
 * the interface class it is given.
 */
package com.torlemex.baselib.factory

interface IRetrofitFactory {

    /**
     * 服务管理提供全局服务统一入口(公共服务)
     */
    fun <T> obtainRetrofitPublicService(service: Class<T>): T

    /**
     * 服务管理提供技师接口服务统一入口
     */
    fun <T> obtainRetrofitTechnicianService(service: Class<T>): T

    /**
     * 服务管理提供活动接口服务统一入口
     */
    fun <T> obtainRetrofitActivityService(service: Class<T>): T
}
