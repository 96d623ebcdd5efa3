/*
 * Declares the technician app's server API as a Retrofit interface, where each method describes
 * one POST request with a form-encoded body and no logic of its own. A caller gets an
 * implementation from a Retrofit instance and calls a method to get an RxJava 3 Observable for
 * that request. Most calls identify the technician by a techId field; the rest send coordinates, a
 * userId or a caller-built field map. Results arrive wrapped in HttpResult or HttpPageResult,
 * except getWalletPage and getOrderIncome, which return their beans directly, and three methods
 * that post to the same /order/bond path and differ only in declared result type.
 */
package com.torlemex.technician.api

import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiTechService {

    /**
     * 获取所有分类
     */
    @FormUrlEncoded
    @POST("/catalogList")
    fun getCatalogList(@Field("techId") techId: Int): Observable<HttpResult<List<CatalogListBean>>>

    /**
     * Posts to the same path with the same single techId field as getCatalogList, so the server
     * sees two identical requests. The only difference is the declared result type, ArrayList
     * instead of List. The response converter builds that concrete type, so callers can add to or
     * remove from the returned list in place without copying it first.
     */
    @FormUrlEncoded
    @POST("/catalogList")
    fun catalogList(@Field("techId") techId: Int): Observable<HttpResult<ArrayList<CatalogListBean>>>

    /**
     * Every entry in the map becomes one form field, using the key as the field name, so the
     * caller decides which project fields are sent and what they are named. Because the type is
     * HashMap, the order of fields in the body follows hash order, not insertion order, unlike the
     * LinkedHashMap parameters of orderStart or addBankCard. Retrofit rejects a null key or a null
     * value in a field map by throwing IllegalArgumentException when the request is built, so
     * callers must leave out absent values rather than store null. An empty map sends an empty
     * body.
     */
    @FormUrlEncoded
    @POST("/project/add")
    fun addProject(@FieldMap map: HashMap<String, String>): Observable<HttpResult<Any>>

    /**
     * Uses the same field-map rules as addProject: keys become field names, the hash order of the
     * HashMap decides the order of the fields, and a null key or value makes Retrofit throw while
     * building the request. The interface does not require an identifying key such as a project
     * id, so the caller must put into the map whatever the server needs to pick the record to
     * change. The result is typed as Any, so only the wrapper's own fields are meaningful to
     * callers.
     */
    @FormUrlEncoded
    @POST("/project/update")
    fun updateProject(@FieldMap map: HashMap<String, String>): Observable<HttpResult<Any>>

    /**
     * 首次确认工单
     */
    @FormUrlEncoded
    @POST("/order/confirm")
    fun confirmOrder(@Field("techId") techId: Int, @Field("orderNo") orderNo: String): Observable<HttpResult<Any>>

    /**
     * 拒绝工单
     */
    @FormUrlEncoded
    @POST("/order/disagree")
    fun disagreeOrder(@Field("techId") techId: Int, @Field("orderNo") orderNo: String, @Field("remark") remark: String): Observable<HttpResult<Any>>


    /**
     * 追加服务-创建工单
     */
    @FormUrlEncoded
    @POST("/orderSub/create")
    fun createOrderPlus(
        @Field("techId") techId: Int,
        @Field("orderNo") orderNo: String,
        @Field("orderFee") orderFee: Int,
        @Field("times") times: Int,
        @Field("name") name: String
    ): Observable<HttpResult<Any>>

    /**
     * 追加服务-检测时长
     */
    @FormUrlEncoded
    @POST("/orderSub/check")
    fun orderPlusTimeCheck(
        @Field("techId") techId: Int,
        @Field("orderNo") orderNo: String,
        @Field("times") times: Int
    ): Observable<HttpResult<String>>

    /**
     * 取消子单
     */
    @FormUrlEncoded
    @POST("/orderSub/cancel")
    fun cancelOrderPlus(
        @Field("techId") techId: Int,
        @Field("orderNo") orderNo: String
    ): Observable<HttpResult<Any>>


    /**
     * 护材工单开始服务
     */
    @FormUrlEncoded
    @POST("/order/start")
    fun orderStart(@FieldMap map: LinkedHashMap<String, String>): Observable<HttpResult<Any>>

    /**
     * 提交工单完结
     */
    @FormUrlEncoded
    @POST("/order/done")
    fun orderAccomplish(@FieldMap map: LinkedHashMap<String, String>): Observable<HttpResult<Any>>

    /**
     * 根据条件分页查询工单信息
     */
    @FormUrlEncoded
    @POST("/order/page")
    fun getOrderList(@FieldMap map: HashMap<String, String>): Observable<HttpPageResult<OrderListBean>>


    /**
     * 获取工单详情
     */
    @FormUrlEncoded
    @POST("/order/detail")
    fun getOrderDetail(
        @Field("techId") techId: Int,
        @Field("orderNo") orderNo: String,
    ): Observable<HttpResult<OrderDetailsBean>>


    /**
     * 项目管理-上架/下架
     */
    @FormUrlEncoded
    @POST("/project/updateSku")
    fun updateProjectSku(@FieldMap map: HashMap<String, String>): Observable<HttpResult<Any>>

    /**
     * 删除项目规格
     */
    @FormUrlEncoded
    @POST("/project/deleteSku")
    fun deleteProjectSku(
        @Field("techId") techId: Int,
        @Field("skuId") skuId: Int
    ): Observable<HttpResult<Any>>

    /**
     * 技师登出
     */
    @FormUrlEncoded
    @POST("/exit")
    fun techExit(@Field("techId") techId: Int): Observable<HttpResult<Any>>


    /**
     * 首页爆品推荐
     */
    @FormUrlEncoded
    @POST("/home/hot")
    fun getHotList(
        @Field("lat")lat :Double,
        @Field("lon")lon :Double,
        @Field("order")order :String
    ):Observable<HttpResult<Any>>

    /**
     * 技师信息设置
     */
    @FormUrlEncoded
    @POST("/updateInfo")
    fun updateInfo(@FieldMap map: HashMap<String, String>): Observable<HttpResult<Any>>

    /**
     * 获取技师信息
     */
    @FormUrlEncoded
    @POST("/info")
    fun getTechInfo(@Field("techId") techId: Int): Observable<HttpResult<TechInfoBean>>


    /**
     * 项目管理列表
     */
    @FormUrlEncoded
    @POST("/project/page")
    fun getProjectList(@FieldMap map: LinkedHashMap<String, Int>): Observable<HttpPageResult<ProjectBean>>
    /**
     * 查询身份证信息
     */
    @FormUrlEncoded
    @POST("/idCard/get")
    fun getIdCard(@Field("techId") techId: Int): Observable<HttpResult<IdCardBean>>

    /**
     * 项目置顶
     */
    @FormUrlEncoded
    @POST("/project/top")
    fun topProject(
        @Field("techId") techId: Int,
        @Field("projectId") projectId: Int
        ): Observable<HttpResult<Any>>

    /**
     * 商品操作下架
     */
    @FormUrlEncoded
    @POST("/project/saleOff")
    fun offShelfProject(
        @Field("techId") techId: Int,
        @Field("projectId") projectId: Int
    ): Observable<HttpResult<Any>>

    /**
     * 删除项目
     */
    @FormUrlEncoded
    @POST("/project/delete")
    fun deleteProject(
        @Field("techId") techId: Int,
        @Field("projectId") projectId: Int
    ): Observable<HttpResult<Any>>

    /**
     * 查询未完成工单数量
     */
    @FormUrlEncoded
    @POST("/order/getUnFinishOrderNum")
    fun orderDetect(@Field("techId") techId: Int): Observable<HttpResult<Int>>

    /**
     * 钱包
     */
    @FormUrlEncoded
    @POST("/wallet/get")
    fun getWallet(@Field("techId") techId: Int): Observable<HttpResult<WalletBean>>

    /**
     * 钱包查询
     */
    @FormUrlEncoded
    @POST("/techWallet/record")
    fun getWalletPage(
        @Field("techId") techId: Int,
        @Field("startTime") startTime: Long,
        @Field("endTime") endTime: Long,
        @Field("ps") pageSize: Int,
        @Field("pn") pageNum: Int
    ): Observable<WalletListSuperBean>

    /**
     * 订单分析
     */
    @FormUrlEncoded
    @POST("/order/incomePage")
    fun getOrderIncome(
        @Field("techId") techId: Int,
        @Field("pn") pageNum: Int,
        @Field("days") days: String,
        @Field("ps") pageSize: Int = 20,
    ):Observable<OrderIncomeBean>

    /**
     * 提现
     */
    @FormUrlEncoded
    @POST("/order/withdraw")
    fun withdraw(
        @Field("techId") techId: Int,
        @Field("orderFee") orderFee: Int,
        @Field("brokerFee") brokerFee: Int,
        @Field("realName") realName: String,
        @Field("bankName") bankName: String,
        @Field("cardNo") cardNo: String
    ): Observable<HttpResult<Any>>

    /**
     * 钱包详笔
     */
    @FormUrlEncoded
    @POST("/techWallet/detail")
    fun getWalletDetail(@Field("techId") techId: Int, @Field("id") id: Int): Observable<HttpResult<BillDetailsBean>>

    /**
     * 查询银行卡列表
     */
    @FormUrlEncoded
    @POST("/bankCard/list")
    fun getBankCardList(@Field("techId") techId: Int): Observable<HttpResult<ArrayList<BankCardBean>>>

    /**
     * 删除银行卡列表
     */
    @FormUrlEncoded
    @POST("/bankCard/delete")
    fun deleteBankCardList(@Field("techId") techId: Int, @Field("bankCardId") bankCardId: Int): Observable<HttpResult<Any>>

    /**
     * 更新银行卡列表
     */
    @FormUrlEncoded
    @POST("/bankCard/update")
    fun updateBankCardList(
        @Field("techId") techId: Int,
        @Field("bankCardId") bankCardId: Int,
        @Field("realName") realName: String,
        @Field("bankName") bankName: String,
        @Field("bankCode") bankCode: String,
        @Field("bankIcon") bankIcon: String,
        @Field("cardNo") cardNo: String,
        @Field("bankAddr") bankAddr: String,
    ): Observable<HttpResult<Any>>

    /**
     * 增加银行卡列表
     */
    @FormUrlEncoded
    @POST("/bankCard/add")
    fun addBankCard(@FieldMap map: LinkedHashMap<String, String>): Observable<HttpResult<Any>>

    /**
     * 查询银行列表
     */
    @FormUrlEncoded
    @POST("/bankList")
    fun getBankList(@Field("techId") techId: Int): Observable<HttpResult<List<BankListBean>>>
    /**
     * 增加服务时间
     */
    @FormUrlEncoded
    @POST("/serviceTime/add")
    fun addBusinessHours(
        @Field("techId") techId: Int,
        @Field("weeks") weeks: String,
        @Field("startTime") startTime: String,
        @Field("endTime") endTime: String,
    ): Observable<HttpResult<Any>>

    /**
     * 更新服务时间
     */
    @FormUrlEncoded
    @POST("/serviceTime/update")
    fun updateBusinessHours(
        @Field("techId") techId: Int,
        @Field("weeks") weeks: String,
        @Field("startTime") startTime: String,
        @Field("endTime") endTime: String,
    ): Observable<HttpResult<Any>>

    /**
     * 更新服务时间状态
     */
    @FormUrlEncoded
    @POST("/serviceTime/updateState")
    fun updateTechServiceTime(
        @Field("techId") techId: Int,
        @Field("state") state: Int,
        @Field("day") day: String,
        @Field("periods") periods: String,
    ): Observable<HttpResult<Any>>

    /**
     * 按照天查询技师服务时间
     */
    @FormUrlEncoded
    @POST("/serviceTime/getTime")
    fun getTechServiceTime(@Field("techId") techId: Int, @Field("day") day: String): Observable<HttpResult<ArrayList<TechServiceTimeBean>>>

    /**
     * 前往支付宝
     */
    @FormUrlEncoded
    @POST("/order/bond")
    fun aliPayOrder(
        @Field("techId") techId: Int,
        @Field("orderFee") orderFee: Int,
        @Field("payMethod") payMethod: Int,
    ): Observable<HttpResult<String>>?

    /**
     * 前往微信
     */
    @FormUrlEncoded
    @POST("/order/bond")
    fun weChatPayOrder(
        @Field("techId") techId: Int,
        @Field("orderFee") orderFee: Int,
        @Field("payMethod") payMethod: Int
    ): Observable<HttpResult<OrderWxPayBean>>?

    /**
     * 支付保证金
     */
    @FormUrlEncoded
    @POST("/order/bond")
    fun payBond(
        @Field("techId") techId: Int,
        @Field("orderFee") orderFee: Int,
        @Field("payMethod") payMethod: Int
    ): Observable<HttpResult<Any>>

    /**
     * 查询技师头像列表
     */
    @FormUrlEncoded
    @POST("/photo/list")
    fun getPhotoList(@Field("techId") techId: Int): Observable<HttpResult<ArrayList<PhotoListBean>>>

    /**
     * 添加photo
     */
    @FormUrlEncoded
    @POST("/photo/add")
    fun addPhoto(
        @Field("techId") techId: Int,
        @Field("photoPath") photoPath: String
    ): Observable<HttpResult<Any>>

    /**
     * 修改photo
     */
    @FormUrlEncoded
    @POST("/photo/update")
    fun updatePhoto(
        @Field("techId") techId: Int,
        @Field("photoId") photoId: Int,
        @Field("photoPath") photoPath: String,
        @Field("isHead") isHead: Int
    ): Observable<HttpResult<Any>>

    /**
     * 删除photo
     */
    @FormUrlEncoded
    @POST("/photo/delete")
    fun deletePhoto(
        @Field("techId") techId: Int,
        @Field("photoId") photoId: Int
    ): Observable<HttpResult<Any>>

    /**
     * 查询保证金
     */
    @FormUrlEncoded
    @POST("/getBord")
    fun getBord(@Field("techId") techId: Int): Observable<HttpResult<Int>>

    /**
     * 退款同意
     */
    @FormUrlEncoded
    @POST("/order/refundAgree")
    fun refundOrderAgree(
        @Field("techId") techId: Int,
        @Field("orderNo") orderNo: String,
        @Field("refundNo") refundNo: String
    ): Observable<HttpResult<Any>>

    /**
     * 退款拒绝
     */
    @FormUrlEncoded
    @POST("/order/unrefundAgree")
    fun refundOrderRefuse(
        @Field("techId") techId: Int,
        @Field("orderNo") orderNo: String,
        @Field("refundNo") refundNo: String
    ): Observable<HttpResult<Any>>

    /**
     * 更新子工单服务时间
     */
    @FormUrlEncoded
    @POST("/order/updateServiceTime")
    fun updateOrderServiceTime(
        @Field("techId") techId: Int,
        @Field("orderNo") orderNo: String,
        @Field("serviceDate") serviceDate: String,
        @Field("serviceTime") serviceTime: String,
    ): Observable<HttpResult<Any>>

    /**
     * 查询技师生物识别状态
     */
    @FormUrlEncoded
    @POST("/techBiological/get")
    fun getBiometricState(
        @Field("techId") techId: Int
    ): Observable<HttpResult<BiometricBean>>

    /**
     * 修改技师生物识别状态
     */
    @FormUrlEncoded
    @POST("/techBiological/update")
    fun updateBiometricState(
        @Field("techId") techId: Int,
        @Field("fingerprintState") fingerprintState: Int,
        @Field("peopleFaceState") peopleFaceState: Int,
    ): Observable<HttpResult<Any>>

    /**
     * 查询订单隐私号码
     */
    @FormUrlEncoded
    @POST("/order/getSecretPhone")
    fun getSecretPhone(
        @Field("techId") techId: Int,
        @Field("orderNo") orderNo: String,
    ): Observable<HttpResult<String>>

    /**
     * 查询导师绑定信息
     */
    @FormUrlEncoded
    @POST("/techBindTutor/getTutor")
    fun getMentorBinding(@Field("techId") techId: Int): Observable<HttpResult<MentorBindingBean>>

    /**
     * 技师绑定导师
     */
    @FormUrlEncoded
    @POST("/techBindTutor/bind")
    fun mentorBinding(
        @Field("techId") techId: Int,
        @Field("state") state: Int,
    ): Observable<HttpResult<Any>>

    /**
     * 技师解除绑定
     */
    @FormUrlEncoded
    @POST("/techBindTutor/unbind")
    fun dismissMentorBinding(
        @Field("techId") techId: Int,
        @Field("reason") reason: String,
    ): Observable<HttpResult<Any>>

    /**
     * 查询技师评论统计
     */
    @FormUrlEncoded
    @POST("/order/commentTotal")
    fun getCommentTotal(@Field("techId") techId: Int): Observable<HttpResult<CommentTotalBean>>

    /**
     * 查询技师评论列表
     */
    @FormUrlEncoded
    @POST("/order/commentPage")
    fun getUserEvaluationList(@FieldMap map: HashMap<String, String>): Observable<HttpPageResult<UserEvaluateBean>>

    /**
     * 分页查询站内消息
     */
    @FormUrlEncoded
    @POST("/message/page")
    fun getMessageList(
        @Field("techId") techId: Int,
        @Field("msgType") msgType: Int,
        @Field("ps") pageSize: Int,
        @Field("pn") pageNum: Int
    ): Observable<HttpPageResult<MessageBean>>

    /**
     * 不同类型消息未读统计
     */
    @FormUrlEncoded
    @POST("/message/totalByState")
    fun totalByState(@Field("techId") techId: Int): Observable<HttpResult<MessageCountBean>>

    /**
     * 单条消息已读
     */
    @FormUrlEncoded
    @POST("/message/read")
    fun readMessage(
        @Field("techId") techId: Int,
        @Field("messageId") messageId: Int,
    ): Observable<HttpResult<Any>>

    /**
     * 全部消息已读
     */
    @FormUrlEncoded
    @POST("/message/readAll")
    fun messageReadAll(
        @Field("techId") techId: Int,
        @Field("showType") showType: Int,
    ): Observable<HttpResult<Any>>

    /**
     * 查询项目统计
     */
    @FormUrlEncoded
    @POST("/project/totalByState")
    fun getProjectStateNumber(@Field("techId") techId: Int): Observable<HttpResult<ProjectStateNumberBean>>

    /**
     * 查询项目详情
     */
    @FormUrlEncoded
    @POST("/project/detail")
    fun getProjectDetail(
        @Field("techId") techId: Int,
        @Field("projectId") projectId: Int,
    ): Observable<HttpResult<ProjectDetailBean>>

    /**
     * 查询新手引导状态
     *
     */
    @FormUrlEncoded
    @POST("/getStudyFinishStep")
    fun getStudyFinishStep(@Field("techId") techId: Int): Observable<HttpResult<StudyFinishStepBean>>

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("/resetPassword")
    fun resetPassword(
        @Field("techId") techId: Int,
        @Field("phone") phone: String,
        @Field("oldPassword") oldPassword: String,
        @Field("newPassword") newPassword: String,
    ): Observable<HttpResult<Any>>


    /**
     * 设置密码
     */
    @FormUrlEncoded
    @POST("/setPassword")
    fun settingPassword(
        @Field("techId") techId: Int,
        @Field("password") newPassword: String,
    ): Observable<HttpResult<Any>>

    @POST("/techQualification/add")
    @FormUrlEncoded
    fun addQualificationCertificatePhoto(
        @Field("techId") techId: Int,
        @Field("type") type: Int,
        @Field("name") name: String,
        @Field("photoPath") photoPath: String,
        ): Observable<HttpResult<Any>>


    /**
     * The result is declared as a page wrapper, HttpPageResult, but the request carries only
     * techId, with no pn or ps fields like those the other paged calls here send. The client
     * therefore cannot ask for a later page or choose a page size, and receives whatever single
     * page the server builds for this technician. The id values read from this list are the ones
     * that updateQualificationCertificatePhoto and deleteQualificationCertificatePhoto expect in
     * their id field.
     */
    @POST("/techQualification/get")
    @FormUrlEncoded
    fun getQualificationCertificatePhotoList(
        @Field("techId") techId: Int,
        ): Observable<HttpPageResult<QualificationCertificateBean>>


    /**
     * Picks the record by the id returned from the list call and sends only a new photoPath, so
     * the type and name set when the record was added are not part of this request. Changing
     * either of those from the client means deleting the record and adding it again through
     * addQualificationCertificatePhoto. techId is sent next to id, which lets the server match the
     * record to the technician making the change.
     */
    @POST("/techQualification/update")
    @FormUrlEncoded
    fun updateQualificationCertificatePhoto(
        @Field("techId") techId: Int,
        @Field("id") id: Int,
        @Field("photoPath") photoPath: String,
        ): Observable<HttpResult<Any>>

    /**
     * Removes the record whose id came from getQualificationCertificatePhotoList, sending techId
     * together with it just as the update call does. The result is typed as Any, so callers can
     * only check the wrapper's own status to tell whether the delete worked. Any cached list is
     * not refreshed by this call, so a screen showing the certificates has to request the list
     * again to drop the deleted entry.
     */
    @POST("/techQualification/delete")
    @FormUrlEncoded
    fun deleteQualificationCertificatePhoto(
        @Field("techId") techId: Int,
        @Field("id") id: Int,
    ): Observable<HttpResult<Any>>

    /**
     * 意见反馈
     */
    @POST("/suggest/add")
    @FormUrlEncoded
    fun addSuggest(
        @Field("techId") techId: Int,
        @Field("suggestType") suggestType: Int,
        @Field("detail") detail: String,
        @Field("filePaths") filePaths: String,
        ): Observable<HttpResult<Any>>

    /**
     * 个人中心数据获取
     */
    @FormUrlEncoded
    @POST("/indexNum")
    fun getTechMineFragment(@Field("techId") techId: Int): Observable<HttpResult<TechMineFragmentBean>>

    /**
     * 警情告警
     */
    @FormUrlEncoded
    @POST("/order/police")
    fun policeOrder(@Field("techId") techId: Int, @Field("orderNo") orderNo: String, @Field("phone") phone: String): Observable<HttpResult<Any>>

    /**
     * 到店列表
     */
    @FormUrlEncoded
    @POST("/home/reachShop")
    fun getReachShopList(
        @Field("lat") lat: Double,
        @Field("lon") lon: Double,
        @Field("order") order: String,
        @Field("pn") pn: Int
    ): Observable<HttpPageResult<ReachShopBean>>

    /**
     * 视频背景音乐列表
     */
    @FormUrlEncoded
    @POST("/video/musicList")
    fun getMusicList(@Field("techId") techId: Int, @Field("pn") pn: Int): Observable<HttpPageResult<MusicListBean>>

    /**
     * 发布视频（视频已上传到点播，videoId 为上传凭证中的 id）
     */
    @FormUrlEncoded
    @POST("/video/release")
    fun releaseVideo(@FieldMap map: MutableMap<String, Any>): Observable<HttpResult<Any>>

    /**
     * 视频详情
     */
    @FormUrlEncoded
    @POST("/video/detail")
    fun getCJVideoDetails(@Field("techId") techId: Int, @Field("videoId") videoId: String): Observable<HttpResult<CJVideoDetailsBean>>

    /**
     * 视频播放信息（点播 GetPlayInfo）
     */
    @FormUrlEncoded
    @POST("/video/playInfo")
    fun getVideoPlayInfo(@Field("techId") techId: Int, @Field("videoId") videoId: String): Observable<HttpResult<VideoPlayInfoBean>>

    /**
     * 视频播放凭证
     */
    @FormUrlEncoded
    @POST("/video/playAuth")
    fun getVideoAuth(@Field("techId") techId: Int, @Field("videoId") videoId: String): Observable<HttpResult<VideoPlayTokenBean>>

    /**
     * 视频点赞
     */
    @FormUrlEncoded
    @POST("/video/like")
    fun postVideoLike(@Field("techId") techId: Int, @Field("videoId") videoId: String): Observable<HttpResult<Any>>

    /**
     * 视频取消点赞
     */
    @FormUrlEncoded
    @POST("/video/likeCancel")
    fun postVideoLikeCancel(@Field("techId") techId: Int, @Field("videoId") videoId: String): Observable<HttpResult<Any>>

    /**
     * 视频分享
     */
    @FormUrlEncoded
    @POST("/video/share")
    fun postVideoShare(@Field("techId") techId: Int, @Field("videoId") videoId: String): Observable<HttpResult<Any>>

    /**
     * 删除视频
     */
    @FormUrlEncoded
    @POST("/video/delete")
    fun postVideoDelete(@Field("techId") techId: Int, @Field("videoId") videoId: String): Observable<HttpResult<Any>>

    /**
     * 视频评论列表（评论及其回复、回复的回复）
     */
    @FormUrlEncoded
    @POST("/video/comment/page")
    fun getVideoCommentList(
        @Field("techId") techId: Int,
        @Field("videoId") videoId: String,
        @Field("pn") pn: Int,
    ): Observable<HttpPageResult<VideoCommentListBean>>

    /**
     * 评论视频
     */
    @FormUrlEncoded
    @POST("/video/comment/add")
    fun postVideoComment(
        @Field("techId") techId: Int,
        @Field("videoId") videoId: String,
        @Field("content") content: String,
    ): Observable<HttpResult<Any>>

    /**
     * 回复评论
     */
    @FormUrlEncoded
    @POST("/video/comment/reply")
    fun postVideoCommentReply(
        @Field("techId") techId: Int,
        @Field("commentId") commentId: Int,
        @Field("content") content: String,
    ): Observable<HttpResult<Any>>

    /**
     * 回复回复（replyId：回复的 id；replyReplyId：回复的回复的 id）
     */
    @FormUrlEncoded
    @POST("/video/comment/replyReply")
    fun postVideoCommentReplyReply(@FieldMap map: MutableMap<String, Any>): Observable<HttpResult<Any>>

    /**
     * 评论、回复或回复的回复点赞（commentId / replyId / replyReplyId 之一）
     */
    @FormUrlEncoded
    @POST("/video/comment/like")
    fun postVideoCommentLike(@FieldMap map: MutableMap<String, Any>): Observable<HttpResult<Any>>

    /**
     * 取消评论点赞
     */
    @FormUrlEncoded
    @POST("/video/comment/likeCancel")
    fun postVideoCommentLikeCancel(@FieldMap map: MutableMap<String, Any>): Observable<HttpResult<Any>>

    /**
     * 视频播放列表（推荐、关注或分类）
     */
    @FormUrlEncoded
    @POST("/video/page")
    fun getListPlayVideo(@FieldMap map: MutableMap<String, Any?>): Observable<HttpPageResult<ListPlayVideoChildBean>>

    /**
     * 视频播放上报
     */
    @FormUrlEncoded
    @POST("/video/play")
    fun postVideoPlay(
        @Field("userId") userId: Int,
        @Field("pushRegistration") pushRegistration: String,
        @Field("videoId") videoId: String,
    ): Observable<HttpResult<Any>>

    /**
     * 技师个人作品列表
     */
    @FormUrlEncoded
    @POST("/video/techPage")
    fun getCJVideoList(@Field("techId") techId: Int, @Field("pn") pn: Int): Observable<HttpPageResult<CJVideoListBean>>

    /**
     * 技师视频主页汇总（获赞、关注、评论、分享数等）
     */
    @FormUrlEncoded
    @POST("/video/techSummary")
    fun getCJTechVideoSummary(@Field("techId") techId: Int): Observable<HttpResult<CJTechVideoSummaryBean>>

    /**
     * 技师收到的视频评论列表
     */
    @FormUrlEncoded
    @POST("/video/techCommentPage")
    fun getCJTechCommentList(@Field("techId") techId: Int, @Field("pn") pn: Int): Observable<HttpPageResult<CJTechCommentListBean>>
}
