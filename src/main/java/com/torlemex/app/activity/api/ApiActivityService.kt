package com.torlemex.app.activity.api

import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 活动模块
 */
interface ApiActivityService{
    /**
     * 获取活动列表
     */
    @FormUrlEncoded
    @POST("/zone/activityPage")
    fun getActivityList(@Field("techId") techId:Int,
                        @Field("pn") pn: Int, @Field("ps") ps: Int = 20):
        Observable<HttpPageResult<ActivityListBean>>

    /**
     * 获取活动规则
     */
    @FormUrlEncoded
    @POST("/zone/get")
    fun getActivityRule(@Field("techId") techId:Int,
                        @Field("code") code: String):
        Observable<HttpResult<ActivityRuleBean>>

    /**
     * 报名活动
     */
    @FormUrlEncoded
    @POST("/zone/apply")
    fun applySignUpActivity(@Field("techId")techId:Int,
                            @Field("activityId")activityId:Int,
                            @Field("catalogFirstId") catalogFirstId: Int,
                            @Field("projectIds")projectIds:String):
        Observable<HttpResult<Any>>

    /**
     * 选择参与项目列表
     */
    @FormUrlEncoded
    @POST("/zone/projectPage")
    fun getAttendedProjectList(@Field("techId")techId:Int,
                               @Field("activityId")activityId:Int,
                               @Field("catalogFirstId") catalogFirstId: Int,
                               @Field("pn") pn: Int,
                               @Field("ps") ps:Int=20):
        Observable<HttpPageResult<ChooseAttendedProjectBean>>

    /**
     * 参加活动项目列表
     */
    @FormUrlEncoded
    @POST("/zone/applyProjectPage")
    fun getMyAttendedList(@Field("techId")techId:Int,
                          @Field("type") type:Int,
                          @Field("pn")pn:Int,
                          @Field("ps")ps:Int=20):
        Observable<HttpPageResult<MyAttendedBean>>

    /**
     * 退出活动
     */
    @FormUrlEncoded
    @POST("/zone/quit")
    fun exitActivity(@Field("techId")techId:Int,
                     @Field("activityId")activityId:Int,
                     @Field("projectId")projectId:Int,
                     @Field("exitReason")exitReason:String):
        Observable<HttpResult<Any>>
}
