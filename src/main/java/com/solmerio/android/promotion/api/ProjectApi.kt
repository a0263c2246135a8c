/*
 * Declares the Retrofit endpoints the promotion app uses for short dramas, courses, home menus and
 * banners, money-making projects, and their apply, backfill, order and promotion-code records.
 * Every method is a suspend function; all but one return the shared ApiResponse envelope, while
 * the template export returns a raw Response<ByteArray> whose status and bytes the caller reads
 * directly. Paged lists take current and size and wrap rows in ResultSet. Query parameters that
 * default to null are left out of the URL when null, whereas preRelease, which defaults to false,
 * is always sent. Batch submits post a list of ServiceSubmitFromGroup, and edits put a single one.
 */
package com.solmerio.android.promotion.api

import com.alibaba.fastjson2.JSONObject
import com.belneno.common.net.ApiResponse
import com.solmerio.android.promotion.entity.BannerEntity
import com.solmerio.android.promotion.entity.CourseBasicInfo
import com.solmerio.android.promotion.entity.CourseDetailsInfo
import com.solmerio.android.promotion.entity.CourseType
import com.solmerio.android.promotion.entity.HomeMenu
import com.solmerio.android.promotion.entity.ResultSet
import com.solmerio.android.promotion.entity.project.MyPromotionProject
import com.solmerio.android.promotion.entity.project.ProjectApplyLog
import com.solmerio.android.promotion.entity.project.ProjectApplyLogOrder
import com.solmerio.android.promotion.entity.project.ProjectBackFillInfo
import com.solmerio.android.promotion.entity.project.ProjectBasicInfo
import com.solmerio.android.promotion.entity.project.ProjectChannel
import com.solmerio.android.promotion.entity.project.ProjectHomeDetails
import com.solmerio.android.promotion.entity.project.ProjectOrder
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode
import com.solmerio.android.promotion.entity.project.ProjectPromotionInfo
import com.solmerio.android.promotion.entity.project.ProjectStatisticsDetails
import com.solmerio.android.promotion.entity.project.ProjectType
import com.solmerio.android.promotion.entity.project.ServiceSubmitFromGroup
import com.solmerio.android.promotion.entity.video.Advertiser
import com.solmerio.android.promotion.entity.video.VideoBasisInfo
import com.solmerio.android.promotion.entity.video.VideoDetailsInfo
import com.solmerio.android.promotion.entity.video.VideoType
import com.solmerio.android.promotion.enums.SortType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Silences unused-declaration warnings for the whole interface, because Retrofit builds the
 * implementation at runtime from these annotations. Relative paths are resolved against the base
 * URL of whichever Retrofit instance creates this interface. The SortType query value is turned
 * into text by the string converter, which by default calls toString(). getProjectTypes gives type
 * no default, so callers must pass it, even as null. deleteProjectApplyLog puts its id into the
 * path, URL-encoded. batImport sends the file part together with projectId as a separate multipart
 * part.
 */
@Suppress("unused")
interface ProjectApi {


    /**
     * 生成shareToken
     */
    @GET("projectApplyLog/generateShareToken")
    suspend fun generateShareToken(@Query("projectId") projectId:String): ApiResponse<String>

    /**
     * 短剧首页-短剧分类列表
     */
    @GET("playletTheme/listAll")
    suspend fun getVideoTypeList(): ApiResponse<List<VideoType>>

    /**
     * 短剧首页-笛子混剪、搬运列表
     */
    @GET("playletInfo/homePage")
    suspend fun getVideoHomePageList(
        @Query("current") current: Int,
        @Query("size") size: Int,
    ): ApiResponse<ResultSet<VideoBasisInfo>>

    /**
     * 短剧首页-最新短剧列表
     */
    @GET("playletInfo/pageByUpDate")
    suspend fun getNewVideoList(
        @Query("current") current: Int,
        @Query("size") size: Int,
    ): ApiResponse<ResultSet<VideoBasisInfo>>

    /**
     * 短剧首页-筛选
     */
    @GET("playletInfo/homePageSieve")
    suspend fun filterShortVideoList(
        @Query("current") current: Int,
        @Query("size") size: Int,
        @Query("appId") appId: String? = null,
        @Query("playletThemeId") playletThemeId: String? = null,
        @Query("highProfitChallenge") highProfitChallenge: Int? = null, //高收益挑战
        @Query("playletHot") playletHot: Int? = null, //爆款
        @Query("productName") productName: String? = null //短剧名
    ): ApiResponse<ResultSet<VideoBasisInfo>>

    /**
     * 短剧首页-短剧详情
     */
    @GET("playletInfo/details")
    suspend fun getVideoDetails(@Query("id") id: String): ApiResponse<VideoDetailsInfo>

    /**
     * 短剧搜索-短剧名称搜索短剧
     */
    @GET("playletInfo/pageByName")
    suspend fun searchVideo(
        @Query("current") current: Int,
        @Query("size") size: Int,
        @Query("productName") productName: String? = null //短剧名
    ): ApiResponse<ResultSet<VideoBasisInfo>>

    /**
     * 短剧首页-应用列表
     */
    @GET("playletApp/listAll")
    suspend fun getAdvertiserList(): ApiResponse<List<Advertiser>>

    /**
     * 短剧收藏-收藏短剧
     */
    @PUT("playletUserCollect/updateCollect")
    suspend fun updateCollect(@Body par: JSONObject): ApiResponse<VideoDetailsInfo>

    /**
     * 短剧收藏-查询我收藏的短剧
     */
    @GET("playletUserCollect/pageListMy")
    suspend fun getMyCollectVideoList(
        @Query("current") current: Int,
        @Query("size") size: Int
    ): ApiResponse<ResultSet<VideoBasisInfo>>


    /**
     * 课程首页-课程分类列表
     */
    @GET("courseType/listByStatus")
    suspend fun getCourseTypeList(@Query("status") status: Int? = 1): ApiResponse<List<CourseType>>

    /**
     * 首页-自媒体管理 、素材管理 等应用列表
     */
    @GET("toolInfo/listAll")
    suspend fun getAllMenus(): ApiResponse<List<HomeMenu>>

    /**
     * 首页轮播图banner
     */
    @GET("banner/listByTag")
    suspend fun getBanner(@Query("tag") tag: Int,
                          @Query("projectId") projectId:String? = null): ApiResponse<List<BannerEntity>>


    /**
     * 课程首页-课程列表
     */
    @GET("courseInfo/pageByType")
    suspend fun getCourseByType(@Query("courseTypeId") courseTypeId: String,
                          @Query("current") current: Int,
                          @Query("size") size: Int): ApiResponse<ResultSet<CourseBasicInfo>>

    /**
     * 课程首页- 课程分类搜索
     */
    @GET("courseInfo/pageByCategory")
    suspend fun getCourseByCategory(@Query("category") category: String,
                                @Query("current") current: Int,
                                @Query("size") size: Int): ApiResponse<ResultSet<CourseBasicInfo>>


    /**
     * 课程首页- 课程名称搜索
     */
    @GET("courseInfo/pageByTitle")
    suspend fun getCourseByTitle(@Query("title") title: String,
                                 @Query("current") current: Int,
                                 @Query("size") size: Int): ApiResponse<ResultSet<CourseBasicInfo>>

    /**
     * 课程-课程详情
     */
    @GET("courseInfo/details")
    suspend fun getCourseDetails(@Query("id") id: String): ApiResponse<CourseDetailsInfo>

    /**
     * 首页-赚钱项目列表
     */
    @GET("project/homePage")
    suspend fun homePage(
        @Query("current") current: Int,
        @Query("size") size: Int,
        @Query("preRelease") preRelease: Boolean = false,
    ): ApiResponse<ResultSet<ProjectBasicInfo>>


    /**
     * 首页-赚钱项目推荐列表(筛选)
     */
    @GET("project/homePageSieve")
    suspend fun getProjectList(
        @Query("current") current: Int,
        @Query("size") size: Int,
        @Query("channelId") channelId: String? = null, //渠道类型id
        @Query("type") type: Int? = null, //结算周期 0日结 1周结 2月结
        @Query("typeCode") typeCode: String? = null,
        @Query("projectName") projectName: String? = null, //项目名称
        @Query("priceMin") priceMin: String? = null, //收益区间最小值
        @Query("priceMax") priceMax: String? = null, //收益区间最大值
        @Query("sortType") sortType: SortType? = null, //DESC查询由高到最新  ASC由低
        @Query("status") status: Int? = null,
        @Query("currentUser") currentUser: Boolean? = null, //是否查询登录用户的数据
        @Query("preRelease") preRelease: Boolean = false,
    ): ApiResponse<ResultSet<ProjectBasicInfo>>


    /**
     * 首页-最新收益统计详情
     */
    @GET("project/homeStatisticsDetails")
    suspend fun statisticsDetails(@Query("id") id: String): ApiResponse<ProjectStatisticsDetails>

    /**
     * 首页-赚钱项目头部详情数据
     */
    @GET("project/homeDetails")
    suspend fun homeDetails(@Query("id") id: String): ApiResponse<ProjectHomeDetails>

    /**
     * 项目详情--项目基本信息
     */
    @GET("project/getProjectBasicDetails")
    suspend fun getProjectBasicDetails(@Query("id") projectId: String): ApiResponse<ProjectBasicInfo>


    /**
     * 首页-传值--根据id获取统计详情
     */
    @GET("projectApplyLog/details")
    suspend fun getProjectApplyLogDetails(@Query("id") id: String): ApiResponse<ProjectApplyLog>

    /**
     * 首页-提交申请记录
     */
    @POST("projectApplyLog/addBatch")
    suspend fun submitApplyFrom(@Body form: List<ServiceSubmitFromGroup>): ApiResponse<Any>

    /**
     * 首页-提交转化回传
     */
    @POST("projectBackfillLog/addBatch")
    suspend fun submitBackFill(@Body form: List<ServiceSubmitFromGroup>): ApiResponse<Any>

    /**
     * 首页-修改表单
     */
    @PUT("projectApplyLog/edit")
    suspend fun modifyApplyFrom(@Body form: ServiceSubmitFromGroup): ApiResponse<Any>

    /**
     * 首页-申请记录列表(个人)
     */
    @GET("projectApplyLog/listApplyLogByUser")
    suspend fun getApplyLogList(
        @Query("projectId") projectId: String,
        @Query("current") current: Int,
        @Query("size") size: Int,
        @Query("status") status: Int?= null,
        @Query("startTime") startTime: String?= null,
        @Query("endTime") endTime: String?= null,
    ):ApiResponse<ResultSet<ProjectApplyLog>>

    /**
     * 首页-回传记录列表(个人)
     */
    @GET("projectBackfillLog/listApplyLogByUser")
    suspend fun getBackFillLogList(
        @Query("projectId") projectId: String,
        @Query("current") current: Int,
        @Query("size") size: Int,
        @Query("status") status: Int?= null,
        @Query("applyLogId") applyLogId: String? = null,
        @Query("startTime") startTime: String?= null,
        @Query("endTime") endTime: String?= null
    ):ApiResponse<ResultSet<ProjectApplyLog>>


    /**
     * 首页-查询项目推广信息数据
     */
    @GET("projectApplyPromotionInfo/getByProjectId")
    suspend fun getPromotionFromInfo(@Query("projectId")  id: String):ApiResponse<ProjectPromotionInfo>

    /**
     * 首页-查询项目回传信息数据
     */
    @GET("projectBackfillPromotionInfo/getByProjectId")
    suspend fun getBackFillFromInfo(@Query("projectId")  id: String):ApiResponse<ProjectBackFillInfo>


    /**
     * 首页-项目应用管理-导出推广链接
     */
    @POST("projectBackfillLog/templateExport")
    suspend fun getTemplateExport(@Body par: JSONObject): Response<ByteArray>


    /**
     * 首页-项目应用管理-批量导入推广链接
     */
    @Multipart
    @POST("projectBackfillLog/templateImport")
    suspend fun batImport(@Part file: MultipartBody.Part,
                          @Part("projectId") projectId: RequestBody):ApiResponse<Any>

    /**
     * 首页-项目申请记录管理-删除
     */
    @DELETE("projectApplyLog/{id}")
    suspend fun deleteProjectApplyLog(@Path("id")id: String):ApiResponse<Any>

    /**
     * 首页-项目应用管理-推广代码
     */
    @GET("projectApplyLog/listByProjectId")
    suspend fun getPromotionCodeList(@Query("projectId")projectId: String,
                                     @Query("value")value: String? = null):ApiResponse<List<ProjectPromotionCode>>

    /**
     * 首页-项目应用管理-项目推广代码-关联订单订单
     */
    @GET("projectOrder/pageByProjectAndUser")
    suspend fun getPromotionCodeOrderList(@Query("current") current : Int,
                                          @Query("size") size : Int,
                                          @Query("applyLogId") applyLogId: String,
                                          @Query("startTime") startTime: String?= null,
                                          @Query("endTime") endTime: String?= null):ApiResponse<ResultSet<ProjectApplyLogOrder>>

    /**
     * 首页-项目应用管理-渠道列表 channelId
     */
    @GET("projectChannel/listAll")
    suspend fun getProjectChannelList():ApiResponse<List<ProjectChannel>>

    /**
     * 首页-项目应用管理-项目类型列表
     */
    @GET("projectType/listByTypeAndStatus")
    suspend fun getProjectTypes(
        @Query("status") status: Int? = null,
        @Query("type") type: Int?,
    ): ApiResponse<List<ProjectType>>

    /**
     * 我的推广项目列表
     */
    @GET("projectApplyLog/getMyProjectApplyLogPage")
    suspend fun getMyProjectApplyLogPage(@Query("current") current : Int,
                                         @Query("size") size : Int): ApiResponse<ResultSet<MyPromotionProject>>

    /**
     * 项目统计列表
     */
    @GET("projectOrder/listApplyLogByUser")
    suspend fun getProjectOrderList(@Query("current") current : Int,
                                    @Query("size") size : Int,
                                    @Query("startTime") startTime: String?= null,
                                    @Query("endTime") endTime: String?= null): ApiResponse<ResultSet<ProjectOrder>>

    /**
     * 申请记录数
     */
    @GET("projectApplyLog/getStatusCount")
    suspend fun getApplyLogStatusCount(@Query("projectId")projectId: String):ApiResponse<JSONObject>

    /**
     * 申请记录导出
     */
    @GET("projectBackfillLog/exportApplyLogByUser")
    suspend fun exportApplyLogByUser(@Query("projectId") projectId : String,
                                     @Query("startTime") startTime: String? = null,
                                     @Query("endTime") endTime: String? = null):ApiResponse<String>
}
