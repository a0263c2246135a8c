/*
 * Declares the Retrofit service for the user-side backend, where each method maps to one HTTP
 * endpoint through its verb annotation and a relative path resolved against the base URL of
 * whichever Retrofit instance creates the proxy. Every method except uploadUrl is a suspend
 * function that returns the decoded ApiResponse wrapper directly, so it has to be called from a
 * coroutine. Inputs travel in three ways: as request bodies (free-form fastjson2 JSONObject or
 * typed entities), as query parameters, and as path segments. No state is kept here, so any
 * ordering between calls is left to the callers.
 */
package com.solmerio.android.promotion.api

import com.alibaba.fastjson2.JSONObject
import com.belneno.common.net.ApiResponse
import com.solmerio.android.promotion.entity.AuthInfo
import com.solmerio.android.promotion.entity.Bank
import com.solmerio.android.promotion.entity.Dict
import com.solmerio.android.promotion.entity.FansType
import com.solmerio.android.promotion.entity.Faq
import com.solmerio.android.promotion.entity.Friend
import com.solmerio.android.promotion.entity.Medium
import com.solmerio.android.promotion.entity.MediumType
import com.solmerio.android.promotion.entity.MyLeader
import com.solmerio.android.promotion.entity.Notice
import com.solmerio.android.promotion.entity.PayOrder
import com.solmerio.android.promotion.entity.PersonalInfo
import com.solmerio.android.promotion.entity.ResultSet
import com.solmerio.android.promotion.entity.SigningAgreement
import com.solmerio.android.promotion.entity.TaxInfo
import com.solmerio.android.promotion.entity.TeamContactInfo
import com.solmerio.android.promotion.entity.TeamData
import com.solmerio.android.promotion.entity.UpdateEntity
import com.solmerio.android.promotion.entity.UserActivityIncome
import com.solmerio.android.promotion.entity.UserAssetBillInfo
import com.solmerio.android.promotion.entity.UserInfo
import com.solmerio.android.promotion.entity.UserProjectIncome
import com.solmerio.android.promotion.entity.UserWallet
import com.solmerio.android.promotion.entity.WithdrawOrder
import com.solmerio.android.promotion.entity.material.CollectRecordDetailsEntity
import com.solmerio.android.promotion.entity.material.CollectRecordsEntity
import com.solmerio.android.promotion.entity.material.MaterialFeedingEntity
import com.solmerio.android.promotion.entity.material.MaterialProjectEntity
import com.solmerio.android.promotion.entity.material.PropsDetailsEntity
import com.solmerio.android.promotion.entity.pars.BehaviorPar
import com.solmerio.android.promotion.entity.project.ProjectIncome
import com.solmerio.android.promotion.entity.project.ProjectIncomeDetails
import com.solmerio.android.promotion.entity.project.ProjectUserTeamData
import com.solmerio.android.promotion.entity.project.ProjectUserTeamPeopleCount
import com.solmerio.android.promotion.enums.DictType
import com.solmerio.android.promotion.enums.IncomeSortType
import com.solmerio.android.promotion.enums.UploadType

import java.time.LocalDateTime

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime as a proxy, so every method needs a verb
 * annotation and every parameter a Body, Query or Path annotation. Kotlin default arguments are
 * filled in at the call site, so the proxy always receives a full argument list.
 */
interface UserAPI {

    /**
     * Alipay binding takes its fields in a free-form JSONObject body, so the keys the server
     * expects are not checked at compile time. The matching unbind call below sends no body at
     * all.
     */
    @PUT("user/bindAlipay")
    suspend fun bindAlipay(@Body par: JSONObject): ApiResponse<Any>

    @POST("user/accountCancellation")
    suspend fun accountCancellation(@Body par: JSONObject): ApiResponse<Any>

    @PUT("user/unbindAlipay")
    suspend fun unbindAlipay(): ApiResponse<Any>

    /**
     * The appId goes out as a query parameter, and the payload is a plain string rather than an
     * entity.
     */
    @GET("user/alipay/authInfo")
    suspend fun getAlipayAuthInfo(@Query("appId") appId: String): ApiResponse<String>

    @POST("user/realNameAuth")
    suspend fun realNameAuth(@Body par: JSONObject): ApiResponse<Any>

    @GET("userRealName/getUserRealNameAuth")
    suspend fun getUserRealNameAuth(): ApiResponse<AuthInfo>

    @POST("userRealName/businessRealNameAuth")
    suspend fun bsAuth(@Body par: JSONObject): ApiResponse<Any>

    @POST("userRealName/enterpriseRealNameAuth")
    suspend fun epAuth(@Body par: JSONObject): ApiResponse<Any>

    @PUT("userRealName/updateCompanyRealNameAuth")
    suspend fun updateEpAuth(@Body par: JSONObject): ApiResponse<Any>

    /**
     * register, phoneLogin and pwdLogin all return a raw JSONObject payload, so any field a caller
     * takes from the result is looked up by key at runtime.
     */
    @POST("user/register")
    suspend fun register(@Body par: JSONObject): ApiResponse<JSONObject>

    @POST("login/phoneLogin")
    suspend fun phoneLogin(@Body par: JSONObject): ApiResponse<JSONObject>

    @POST("login/pwdLogin")
    suspend fun pwdLogin(@Body par: JSONObject): ApiResponse<JSONObject>

    @POST("sms/sendSms")
    suspend fun sendSMS(@Body par: JSONObject): ApiResponse<Any>

    @GET("user/getUserInfo")
    suspend fun getUserInfo(): ApiResponse<UserInfo>

    /**
     * Logging out is a POST with no body and no parameters.
     */
    @POST("login/logOut")
    suspend fun exitLogin(): ApiResponse<Any>

    @PUT("user/modifyUserPhone")
    suspend fun modifyUserPhone(@Body par: JSONObject): ApiResponse<Any>

    @POST("user/modifyPhone/checkPhone")
    suspend fun checkPhone(@Body par: JSONObject): ApiResponse<Any>

    @POST("user/modifyPhone/checkAccount")
    suspend fun checkAccount(@Body par: JSONObject): ApiResponse<Any>

    /**
     * The phone number comes back as a bare string payload, not inside an entity.
     */
    @GET("user/getUserPhone")
    suspend fun getUserPhone(): ApiResponse<String>

    @PUT("user/restPassword")
    suspend fun restPassword(@Body par: JSONObject): ApiResponse<Any>

    /**
     * Unlike every other method here, this one is not suspend. It returns a Retrofit Call that
     * sends nothing until the caller runs execute() or enqueue(), which also lets it be used from
     * blocking code. The UploadType value is turned into text by Retrofit's string conversion,
     * which falls back to toString when no converter handles the enum.
     */
    @GET("oss/uploadUrl")
    fun uploadUrl(
        @Query("prefix") prefix: UploadType,
        @Query("mineType") mineType: String,
        @Query("filename") filename: String
    ): Call<ApiResponse<String>>

    /**
     * The avatar and the user name are sent as query parameters of a PUT that has no body.
     */
    @PUT("user/updateAvatar")
    suspend fun updateAvatar(@Query("userAvatar") userAvatar: String): ApiResponse<Any>

    @PUT("user/updateUserName")
    suspend fun updateUserName(@Query("userName") userName: String): ApiResponse<Any>

    @POST("userWithdrawOrder/withdraw/apply")
    suspend fun withdraw(@Body pay: JSONObject): ApiResponse<Any>

    /**
     * transferStatus defaults to null, and Retrofit drops null query parameters, so the default
     * request filters only by date. Passing, say, 2 adds transferStatus=2 to the URL.
     */
    @GET("userWithdrawOrder/withdraw/page")
    suspend fun withdrawRecords(
        @Query("current") current: Int,
        @Query("size") size: Int,
        @Query("date") date: String,
        @Query("transferStatus") transferStatus: Int? = null
    ): ApiResponse<ResultSet<WithdrawOrder>>

    /**
     * Takes no parameters; the wallet comes back as the typed UserWallet entity.
     */
    @GET("userAssetBill/getUserWallet")
    suspend fun getUserWallet(): ApiResponse<UserWallet>

    @GET("userAssetBill/getPlatformActivityIncomeDetails")
    suspend fun getPlatformActivityIncomeDetails(
        @Query("current") current: Int,
        @Query("size") size: Int,
        @Query("date") date: String
    ): ApiResponse<ResultSet<UserActivityIncome>>

    @GET("userAssetBill/getProjectIncomeDetails")
    suspend fun getProjectIncomeDetails(
        @Query("current") current: Int,
        @Query("size") size: Int,
        @Query("date") date: String
    ): ApiResponse<ResultSet<UserProjectIncome>>

    /**
     * startTime and endTime are LocalDateTime values sent through Retrofit's string conversion,
     * which by default yields their ISO-8601 text with a T between the date and the time. Leaving
     * any of the three optional filters null removes it from the query.
     */
    @GET("userAssetBill/getUserAssetBillInfo")
    suspend fun getUserAssetBillInfo(
        @Query("current") current: Int,
        @Query("size") size: Int,
        @Query("startTime") startTime: LocalDateTime? = null,
        @Query("endTime") endTime: LocalDateTime? = null,
        @Query("changeType") changeType: Int? = null
    ): ApiResponse<ResultSet<UserAssetBillInfo>>

    @GET("user/bankcard/bankcardPage")
    suspend fun getBankCardList(
        @Query("current") current: Int,
        @Query("size") size: Int
    ): ApiResponse<ResultSet<Bank>>

    @GET("user/bankcard/getBankcardById")
    suspend fun getBankcardById(
        @Query("id") id: String
    ): ApiResponse<Bank>

    @POST("user/bankcard/addBankcard")
    suspend fun addBankcard(@Body par: JSONObject): ApiResponse<Any>

    @PUT("user/bankcard/updateBankcard")
    suspend fun updateBankcard(@Body par: JSONObject): ApiResponse<Any>

    @PUT("user/bankcard/unverifiedUpdateBankcard")
    suspend fun unverifiedUpdateBankcard(@Body par: JSONObject): ApiResponse<Any>

    @PUT("user/bankcard/updateDefaultBankcard")
    suspend fun updateDefaultBankcard(@Query("id") id: String): ApiResponse<Any>

    /**
     * The DELETE carries no body; the card id and the code both travel in the query string.
     */
    @DELETE("user/bankcard/delBankcard")
    suspend fun delBankcard(@Query("id") id: String, @Query("code") code: String): ApiResponse<Any>

    @GET("user/bankcard/getDefaultBankcard")
    suspend fun getDefaultBankcard(): ApiResponse<Bank>

    /**
     * faceVerified and getAuthToken are POSTs whose only input is the deviceType query parameter,
     * and both return a bare string payload.
     */
    @POST("userRealName/faceVerified")
    suspend fun faceVerified(@Query("deviceType") deviceType: String): ApiResponse<String>

    @POST("userRealName/getAuthToken")
    suspend fun getAuthToken(@Query("deviceType") deviceType: String): ApiResponse<String>

    /**
     * The DictType enum becomes the type query value through Retrofit's string conversion, which
     * by default is the constant's toString text.
     */
    @GET("systemDict/listByType")
    suspend fun getDict(@Query("type") type: DictType): ApiResponse<List<Dict>>

    /**
     * Returns an untyped JSONObject, so callers read the result's fields by key.
     */
    @GET("user/getUserModifyNumber")
    suspend fun getUserModifyNumber(): ApiResponse<JSONObject>

    @GET("user/team/getUserTeamReward")
    suspend fun getUserTeamReward(): ApiResponse<TeamData>

    @GET("userWithdrawOrder/getTaxInfo")
    suspend fun getTaxInfo(@Query("amountPay") amountPay: String): ApiResponse<TaxInfo>

    /**
     * Every argument has a default, so calling getFriendRewardList() alone requests page 1 with 30
     * rows sorted by the literal CREATED_TIME_DESC. value, startTime and endTime are added only
     * when non-null, while sortType is always sent.
     */
    @GET("user/team/listFriendReward")
    suspend fun getFriendRewardList(
        @Query("current") current: Int = 1,
        @Query("size") size: Int = 30,
        @Query("value") value: String? = null,
        @Query("startTime") startTime: String? = null,
        @Query("endTime") endTime: String? = null,
        @Query("sortType") sortType: String = "CREATED_TIME_DESC"
    ): ApiResponse<ResultSet<Friend>>

    @GET("user/getParentTeamInfo")
    suspend fun getParentTeamInfo(): ApiResponse<MyLeader>

    @GET("user/team/getUserTeamContactInformation")
    suspend fun getUserTeamContactInfo(): ApiResponse<TeamContactInfo>

    @POST("user/team/addUserTeamContactInformation")
    suspend fun addUserTeamContactInfo(@Body info: JSONObject): ApiResponse<Any>

    /**
     * friendType is required and friendId has no default, so callers must pass friendId
     * explicitly, using null to leave it out of the query. Paging defaults to page 1 with 30 rows.
     */
    @GET("user/team/getUserTeamData")
    suspend fun getUserTeamData(
        @Query("friendType") friendType: Int,
        @Query("friendId") friendId: Int?,
        @Query("current") current: Int = 1,
        @Query("size") size: Int = 30,
        @Query("startTime") startTime: String? = null,
        @Query("endTime") endTime: String? = null,
        @Query("searchValue") searchValue: String? = null
    ): ApiResponse<ResultSet<ProjectUserTeamData>>

    @GET("user/team/getUserTeamPeopleCount")
    suspend fun getUserTeamPeopleCount(): ApiResponse<ProjectUserTeamPeopleCount>

    @GET("user/team/getProjectTeamReward")
    suspend fun getProjectTeamReward(
        @Query("projectId") projectId: String
    ): ApiResponse<ProjectIncomeDetails>

    /**
     * type defaults to 1 but is nullable, so omitting the argument sends type=1 while an explicit
     * null drops it from the query. The IncomeSortType argument is sent under the sortType key and
     * converted like the other enum parameters.
     */
    @GET("user/team/pageFriendProjectReward")
    suspend fun getProjectRewardList(
        @Query("projectId") projectId: String,
        @Query("current") current: Int,
        @Query("size") size: Int,
        @Query("type") type: Int? = 1,
        @Query("userName") userName: String? = null,
        @Query("sortType") date: IncomeSortType,
    ): ApiResponse<ResultSet<ProjectIncome>>

    /**
     * 检查用户是否有引导绑定的上级
     * return true时需要弹出绑定上级的引导弹框
     */
    @GET("user/popUpWindowBindTeam")
    suspend fun popUpWindowBindTeam(): ApiResponse<Boolean>

    /**
     * Although this is a POST, the request has no body: teamId is always in the query, and
     * channelType is left out when null.
     */
    @POST("user/bindTeam")
    suspend fun bindTeam(
        @Query("teamId") teamId: String,
        @Query("channelType") channelType: String?
    ): ApiResponse<Any>

    /**
     * Unlike the JSONObject-based calls, the personal-information calls send and receive the typed
     * PersonalInfo entity, so add, get and update share one serialized shape.
     */
    @POST("user/team/addPersonalInformation")
    suspend fun addPersonalInformation(@Body par: PersonalInfo): ApiResponse<Any>

    @GET("user/team/getPersonalInformationInfo")
    suspend fun getPersonalInformationInfo(): ApiResponse<PersonalInfo>

    @PUT("user/team/updatePersonalInformation")
    suspend fun updatePersonalInformation(@Body par: PersonalInfo): ApiResponse<Any>

    @PUT("user/registerResetPassword")
    suspend fun registerResetPassword(
        @Query("password") password: String,
        @Query("code") code: String
    ): ApiResponse<Any>

    /**
     * projectId, passBack and title are nullable and have no defaults, so callers must supply all
     * three. Each null one is left out, which means a call with all three null sends only current
     * and size.
     */
    @GET("userReceiveFeedingVideoMaterials/getReceivePageList")
    suspend fun getReceivePageList(
        @Query("current") current: Int,
        @Query("size") size: Int,
        @Query("projectId") projectId: Int?,
        @Query("passBack") passBack: Int?,
        @Query("title") title: String?,
    ): ApiResponse<ResultSet<CollectRecordsEntity>>

    @GET("userReceiveFeedingVideoMaterials/details")
    suspend fun getMaterialDetails(
        @Query("id") id: Int,
        @Query("current") current: Int,
        @Query("size") size: Int
    ): ApiResponse<ResultSet<CollectRecordDetailsEntity>>

    @GET("feedingVideoMaterials/getMaterialPageList")
    suspend fun getMaterialPageList(
        @Query("current") current: Int,
        @Query("size") size: Int,
        @Query("projectId") projectId: Int?,
        @Query("type") type: Int?,
    ): ApiResponse<ResultSet<MaterialFeedingEntity>>

    @GET("userFaq/userFaqPageList")
    suspend fun getUserFaqList(
        @Query("faqType") type: Int,
        @Query("current") current: Int = 1,
        @Query("size") size: Int = 30
    ): ApiResponse<ResultSet<Faq>>

    @GET("feedingVideoMaterials/getMaterialProjectPageList")
    suspend fun getMaterialProjectPageList(
        @Query("current") current: Int,
        @Query("size") size: Int
    ): ApiResponse<ResultSet<MaterialProjectEntity>>

    /**
     * The id is substituted into the path segment and, by Retrofit's Path default, URL-encoded, so
     * a value containing a slash is sent as %2F rather than adding a segment.
     */
    @GET("systemInfo/getInfo/{id}")
    suspend fun getSystemInfo(@Path("id") id: String): ApiResponse<String>

    /**
     * The payload is a list of strings, so a single id can yield several values.
     */
    @GET("userReceiveFeedingVideoMaterials/downloadMaterialUrl")
    suspend fun downloadMaterialUrl(@Query("id") id: Int): ApiResponse<List<String>>

    @GET("systemNotice/getUnreadNum")
    suspend fun getUnreadNum(): ApiResponse<Int>

    /**
     * The coupon code travels as a query parameter of a POST, and the payload is a Boolean.
     */
    @POST("redemptionCode/exchange")
    suspend fun exchange(@Query("couponCode") couponCode: String): ApiResponse<Boolean>

    @PUT("systemNotice/read/{id}")
    suspend fun readNotice(@Path("id") id: String): ApiResponse<Any>

    /**
     * Retrofit expands the array into one types parameter per element. For example, arrayOf(1, 3)
     * sends types=1&types=3, and an empty array sends no types parameter.
     */
    @GET("systemNotice/listByType")
    suspend fun getSystemNoticeList(
        @Query("types") types: Array<Int>,
        @Query("current") current: Int,
        @Query("size") size: Int
    ): ApiResponse<ResultSet<Notice>>

    /**
     * Both payload types here are nullable, so a successful response may carry no notice or no
     * title, and callers have to handle null data.
     */
    @GET("systemNotice/getLatestPopUp")
    suspend fun getLatestPopUpNotice(): ApiResponse<Notice?>

    @GET("systemNotice/getLatestPlatformNoticeTitle")
    suspend fun getLatestPlatformNoticeTitle(): ApiResponse<String?>

    /**
     * projectId is nullable with no default, so passing null sends the page request without any
     * projectId parameter.
     */
    @GET("user/promotion/medium/pageList")
    suspend fun getMediumList(
        @Query("current") current: Int,
        @Query("size") size: Int,
        @Query("projectId") projectId: String?,
    ): ApiResponse<ResultSet<Medium>>

    @GET("user/promotion/medium/details")
    suspend fun getMediumDetails(@Query("id") id: String): ApiResponse<Medium>

    @GET("user/promotion/medium/getMediumFunListDownBox")
    suspend fun getMediumFunListDownBox(): ApiResponse<List<FansType>>

    /**
     * The platform list is a plain List rather than a ResultSet page, so this call takes no
     * current or size parameters.
     */
    @GET("medium/listByType")
    suspend fun getMediumPlatforms(
        @Query("type") type: Int
    ): ApiResponse<List<MediumType>>

    @POST("user/promotion/medium/addPromotionMedium")
    suspend fun addPromotionMedium(@Body par: JSONObject): ApiResponse<Any>

    @PUT("user/promotion/medium/updatePromotionMedium")
    suspend fun modifyPromotionMedium(@Body par: JSONObject): ApiResponse<Any>

    /**
     * The promotion medium is removed by its id alone, sent in the query string of a DELETE.
     */
    @DELETE("user/promotion/medium/deleteMediumById")
    suspend fun deletePromotionMedium(
        @Query("id") id: String
    ): ApiResponse<Any>

    @GET("appVersion")
    suspend fun getVersionUpdate(): ApiResponse<UpdateEntity>

    /**
     * Both filters are nullable and are dropped when null; the payload is a single Int.
     */
    @GET("userProp/getMyNumByType")
    suspend fun getMyNumByType(
        @Query("type") type: String?,
        @Query("source") source: String?,
    ): ApiResponse<Int>

    @GET("userPropLog/pageMyRedemptionLogList")
    suspend fun getPageMyByType(
        @Query("current") current: Int,
        @Query("size") size: Int
    ): ApiResponse<ResultSet<PropsDetailsEntity>>

    /**
     * shareType is an Int, and the result is an untyped JSONObject whose fields callers read by
     * key.
     */
    @GET("share/getShareLink")
    suspend fun getShareLink(@Query("shareType") shareType: Int): ApiResponse<JSONObject>

    @POST("userReceiveFeedingVideoMaterials/receiveMaterials")
    suspend fun receiveMaterials(@Body par: JSONObject): ApiResponse<Boolean>

    /**
     * The payload is declared nullable, so callers must handle a response whose data is absent.
     */
    @GET("system/getSystem")
    suspend fun getSystemConfig(): ApiResponse<JSONObject?>

    @GET("userEnterpriseAgreement/getSigningAgreement")
    suspend fun getSigningAgreement(): ApiResponse<SigningAgreement?>

    /**
     * Editing and uploading the signing agreement both pass the agreement URL as a query
     * parameter, so it is URL-encoded into the query string rather than sent in a body.
     */
    @PUT("userEnterpriseAgreement/editSigningAgreement")
    suspend fun editSigningAgreement(
        @Query("id") id: String,
        @Query("agreementUrl") agreementUrl: String
    ): ApiResponse<Any>

    @GET("yzhSigning/agreement/getSigningAgreementExist")
    suspend fun getSigningAgreementExist(): ApiResponse<Boolean>

    @POST("userEnterpriseAgreement/uploadSigningAgreement")
    suspend fun uploadSigningAgreement(
        @Query("agreementUrl") agreementUrl: String
    ): ApiResponse<Any>

    /**
     * Uses the same optional LocalDateTime range as getUserAssetBillInfo. Null bounds are omitted,
     * so the default call requests the page with no time filter.
     */
    @GET("order/getUserOrderListPage")
    suspend fun getUserOrderListPage(
        @Query("current") current: Int,
        @Query("size") size: Int,
        @Query("startTime") startTime: LocalDateTime? = null,
        @Query("endTime") endTime: LocalDateTime? = null
    ): ApiResponse<ResultSet<PayOrder>>

    /**
     * The result is a raw JSONObject, so any fields callers need from the created order are read
     * by key.
     */
    @POST("order/createPaymentOrder")
    suspend fun createPayOrder(@Body par: JSONObject): ApiResponse<JSONObject>

    /**
     * Sends the typed BehaviorPar entity as the request body, through whichever converter the
     * Retrofit instance uses.
     */
    @POST("ad/behaviorPush")
    suspend fun behaviorPush(@Body par: BehaviorPar): ApiResponse<SigningAgreement?>

}
