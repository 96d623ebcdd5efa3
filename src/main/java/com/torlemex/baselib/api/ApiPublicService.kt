/*
 * Declares the Retrofit endpoints for captcha, login and registration, WeChat binding, token and
 * push-id refresh, file upload, version check, city lists, verification sync and activity data.
 * Each is a POST whose response arrives as an RxJava Observable of HttpResult wrapping the typed
 * payload. Most methods send form-encoded fields, and uploadImage sends multipart parts. Paths
 * without a leading slash resolve against the base URL's path, while paths that start with a slash
 * resolve from the host root.
 */
package com.torlemex.baselib.api

import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.baselib.push.RegistrationUtil
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * 网络请求
 *
 */
interface ApiPublicService {

    /**
     * These are plain constants rather than endpoints: Retrofit builds requests only from the
     * interface methods, and these hold full page addresses, so the base URL does not apply to
     * them.
     */
    companion object {
        //商家入驻
        const val shangjiaruzhu = "http://app.example/join.html"
        const val guanyuchumo = "http://app.example/about.html"

        const val yinsizhengce_tech = "http://app.example/private.html"
    }

    @FormUrlEncoded
    @POST("sms/getCode")
    fun getCaptcha(@Field("phone") phone: String, @Field("type") type: String): Observable<HttpResult<Any>>

    /**
     * Sends the same phone and type as getCaptcha plus four extra form fields; all six are
     * non-null Strings, and an empty one is still sent as an empty field.
     */
    @FormUrlEncoded
    @POST("v3/sms/getCode")
    fun getCaptchaV3(@Field("phone") phone: String,
                     @Field("type") type: String,
                     @Field("sessionId") sessionId: String,
                     @Field("sig") sig: String,
                     @Field("token") token: String,
                     @Field("scene") scene: String): Observable<HttpResult<Any>>

    @FormUrlEncoded
    @POST("sms/checkPhone")
    fun checkPhone(@Field("phone") phone: String): Observable<HttpResult<Int>>

    /**
     * Fields are sent in the map's insertion order, and Retrofit rejects a null key or value in a
     * FieldMap.
     */
    @FormUrlEncoded
    @POST("register")
    fun register(@FieldMap map: LinkedHashMap<String, String>): Observable<HttpResult<LoginResultBean>>

    @FormUrlEncoded
    @POST("getWx")
    fun getWxInfo(@Field("code") code: String): Observable<HttpResult<WxInfoBean>>

    /**
     * memberId is written as its decimal text, so 42 becomes memberId=42.
     */
    @FormUrlEncoded
    @POST("bindWx")
    fun wxBinding(@Field("memberId") memberId: Int,
                  @Field("openId") openId: String,
                  @Field("wxName") wxName: String,
                  @Field("unionId") unionId: String,
                  @Field("headImgUrl") headImgUrl: String): Observable<HttpResult<Any>>

    /**
     * When brand or model is omitted, the default reads RegistrationUtil at call time and falls
     * back to an empty string if the instance or its field is null; registrationId defaults to
     * empty and is still sent.
     */
    @FormUrlEncoded
    @POST("wxLogin")
    fun wxLogin(@Field("openId") openId: String,
                @Field("mobileBrand") mobileBrand: String = RegistrationUtil.instance()?.manufacturer ?: "",
                @Field("mobileModel") mobileModel: String = RegistrationUtil.instance()?.model ?: "",
                @Field("registrationId") registrationId: String = ""): Observable<HttpResult<LoginResultBean>>

    /**
     * The Kotlin parameter is named account, but the form key is phone; defaults behave as in
     * wxLogin.
     */
    @FormUrlEncoded
    @POST("passwordLogin")
    fun login(@Field("phone") account: String,
              @Field("password") password: String,
              @Field("mobileBrand") mobileBrand: String = RegistrationUtil.instance()?.manufacturer ?: "",
              @Field("mobileModel") mobileModel: String = RegistrationUtil.instance()?.model ?: "",
              @Field("registrationId") registrationId: String = ""): Observable<HttpResult<LoginResultBean>>

    /**
     * type defaults to empty and, like the other defaulted fields, is sent even when empty.
     */
    @FormUrlEncoded
    @POST("smsLogin")
    fun smsLogin(@Field("phone") phone: String,
                 @Field("smsCode") smsCode: String,
                 @Field("mobileBrand") mobileBrand: String = RegistrationUtil.instance()?.manufacturer ?: "",
                 @Field("mobileModel") mobileModel: String = RegistrationUtil.instance()?.model ?: "",
                 @Field("registrationId") registrationId: String = "",
                 @Field("type") type: String = ""): Observable<HttpResult<LoginResultBean>>

    /**
     * The leading slash drops any path segment of the base URL; each map value is sent as its
     * string form.
     */
    @FormUrlEncoded
    @POST("/logout")
    fun logout(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>

    @FormUrlEncoded
    @POST("/cancellation") //注销账号
    fun accountLogout(
            @Field("techId") techId: Int,
    ): Observable<HttpResult<Any>>

    @FormUrlEncoded
    @POST("/refreshToken")
    fun refreshToken(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<String>>

    @FormUrlEncoded
    @POST("/changeRegId")
    fun refreshPushId(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>

    /**
     * Each map key becomes a multipart part name with its RequestBody as content; type goes in the
     * query string rather than the body and defaults to photo.
     */
    @Multipart
    @POST("/fileUpload")
    fun uploadImage(@PartMap map: HashMap<String, RequestBody>, @Query("type") type: String = "photo"): Observable<HttpResult<FileUploadBean>>

    @FormUrlEncoded
    @POST("/version/get")
    fun detectionAppVersion(@Field("sendType") sendType: Int = 1): Observable<HttpResult<DetectionAppVersionBean>>


    /**
     * The three city calls take Int-valued maps, each value sent as decimal text; this one returns
     * a flat list, while getCityList returns the nested tree in CityListBean.
     */
    @FormUrlEncoded
    @POST("/allCityList")
    fun getChooseCityList(@FieldMap map: LinkedHashMap<String, Int>): Observable<HttpResult<MutableList<ChooseCityBean>>>

    @FormUrlEncoded
    @POST("/hotCityList")
    fun getHotCityList(@FieldMap map: LinkedHashMap<String, Int>): Observable<HttpResult<MutableList<HotCityBean>>>

    @FormUrlEncoded
    @POST("/area/list")
    fun getCityList(@FieldMap map: LinkedHashMap<String, Int>): Observable<HttpResult<MutableList<CityListBean>>>


    /**
     * techId is sent as decimal text alongside the two phone strings, and the payload is a bare
     * String.
     */
    @FormUrlEncoded
    @POST("/order/getSecretPhoneByPhone")
    fun getTechPhoneSecretPhone(
            @Field("techId") techId: Int,
            @Field("memberPhone") memberPhone: String,
            @Field("techPhone") techPhone: String,
    ): Observable<HttpResult<String>>

    //上报阿里云 认证结果
    @FormUrlEncoded
    @POST("/auth/syncResult")
    fun synchronousAliYunAuthData(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>

    //获取认证tocken
    @FormUrlEncoded
    @POST("/auth/getToken")
    fun getAliYunAuthToken(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<AliYunAuthTokenBean>>


    @FormUrlEncoded
    @POST("/activity/indexActivity")
    fun getPrefectureOrSubsidy(
            @Field("techId") techId: Int,
    ): Observable<HttpResult<PrefectureOrSubsidyBean>>

    @FormUrlEncoded
    @POST("/activity/get")
    fun getActivityOpen(
            @Field("techId") techId: Int,
            @Field("code") code: String,
    ): Observable<HttpResult<GetActivityOpenBean>>

    /**
     * 充值赠送的 list
     */
    @POST("/giveList")
    fun getTopUpGiveList(): Observable<HttpResult<MutableList<TopUpGiveListBean>>>

    //分类列表
    @FormUrlEncoded
    @POST("/classList")
    fun getClassList(@Field("techId") techId: Int): Observable<HttpResult<List<ClassListBean>>>

    //视频最长录制时长（秒）
    @FormUrlEncoded
    @POST("/video/recordMaxTime")
    fun getVideoRecordMaxTime(@Field("techId") techId: Int): Observable<HttpResult<Int>>

    //视频点播上传凭证
    @FormUrlEncoded
    @POST("/video/uploadCredentials")
    fun getUploadVideoCredentials(@FieldMap map: MutableMap<String, Any>): Observable<HttpResult<UploadVideoCredentialsBean>>
}
