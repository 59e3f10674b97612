/*
 * Declares the backend HTTP endpoints as a Retrofit interface. Retrofit builds the implementation,
 * and each method returns an RxJava 1 Observable<Result>, so no request is sent until something
 * subscribes. GET methods put their arguments in the query string, @FormUrlEncoded POSTs send them
 * as form fields, @Body methods send a whole object through the Retrofit converter, and uploadFile
 * sends one multipart part. Paths are relative and resolve against the base URL of the Retrofit
 * instance. Every parameter, the paging numbers included, is typed String, so callers convert
 * numbers to text before calling.
 */
package com.ixrebex.drinkretail.net

import com.alibaba.fastjson.JSONObject
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import rx.Observable

interface NetService {
    /************省市接口**********/
    @GET("service/findArea")
    fun serviceFindArea(@Query("parentCode") code: String): Observable<Result>

    /************登录注册接口**********/
    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("phonenum") phone: String, @Field("password") password: String): Observable<Result>

    @FormUrlEncoded
    @POST("user/sendSms")
    fun sendSms(@Field("phonenum") phone: String): Observable<Result>

    @FormUrlEncoded
    @POST("user/updatePassword")
    fun updatePassword(
        @Field("phonenum") phone: String, @Field("password") password: String,
        @Field("smsCode") smsCode: String
    ): Observable<Result>

    /**
     * Whichever converter the Retrofit instance has serializes the fastjson JSONObject, so that
     * converter must be able to handle it.
     */
    @POST("user/register")
    fun register(@Body body: JSONObject): Observable<Result>

    @Multipart
    @POST("file/fileUpLoad")
    fun uploadFile(
        @Part file: MultipartBody.Part
    ): Observable<Result>

    /**
     * A raw RequestBody skips the converter, and its content type comes from how the caller built
     * it.
     */
    @POST("user/edit")
    fun userEdit(@Body body: RequestBody): Observable<Result>

    @GET("user/getUserDetail")
    fun getUserDetail(@Query("id") id: String): Observable<Result>

    /**
     * orderFind, orderFindByType and orderExchange all call order/find. They differ only in
     * whether status or productType is sent along with pageNum, pageSize and uid.
     */
    @GET("order/find")
    fun orderFind(@Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String,
                  @Query("uid") uid: String): Observable<Result>
    @GET("order/find")
    fun orderFindByType(@Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String, @Query("status")
    type: String, @Query("uid") uid: String): Observable<Result>

    @GET("order/find")
    fun orderExchange(@Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String, @Query("productType")
    productType: String, @Query("uid") uid: String): Observable<Result>


    @GET("product/find")
    fun productFind(@Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String,
                  @Query("type") type: String, @Query("status") status: String): Observable<Result>


    @GET("integral/grantList")
    fun integralGrantList(@Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String,
                    @Query("uid") uid: String): Observable<Result>

    @GET("integral/transferList")
    fun integralTransferList(@Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String,
                          @Query("uid") uid: String): Observable<Result>

    /**
     * Unlike the grant and transfer lists, this one filters on receiveid rather than uid.
     */
    @GET("integral/commissionList")
    fun integralCommissionList(@Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String,
                          @Query("receiveid") receiveid: String): Observable<Result>


    /**
     * Points go out as a string form field, so the caller formats the number before calling.
     */
    @FormUrlEncoded
    @POST("integral/transferToUser")
    fun integralTransferToUser(@Field("points") points: String, @Field("uid") uid: String): Observable<Result>

    @GET("user/getNumByUid")
    fun userGetNumByUid(@Query("uid") uid: String): Observable<Result>

    @GET("user/teamInfo")
    fun userTeamInfo(@Query("id") id: String): Observable<Result>


    @FormUrlEncoded
    @POST("user/findTeamDetail")
    fun userFindTeamDetail(@Field("title") title: String,
                           @Field("id") id: String): Observable<Result>

    @GET("user/getAllUserLevel")
    fun userAllUserLevel(): Observable<Result>

    @GET("user/refresh")
    fun userRefresh(): Observable<Result>


    @GET("user/findList")
    fun userFindList(@Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String,
                          @Query("parentId") parentId: String): Observable<Result>

    @GET("resources/find")
    fun resourcesFind(@Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String,
                     @Query("type") type: String): Observable<Result>


    @GET("user/getTeamStatistics ")
    fun getTeamStatistics(@Query("uid") uid: String): Observable<Result>

    /**
     * The Kotlin parameter is named version but is sent under the cname query key, the same key
     * that systemConfigFindList uses.
     */
    @GET("system/config/apkinfo")
    fun sendVersion(@Query("cname") version: String): Observable<Result>

    @POST("order/add")
    fun orderAdd(@Body body: com.alibaba.fastjson.JSONObject): Observable<Result>

    @GET("system/customer/findList")
    fun customerFindList(@Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String): Observable<Result>

    @GET("system/config/findList")
    fun systemConfigFindList(@Query("cname") cname: String): Observable<Result>

    @GET("user/getUserDetailInfo")
    fun userGetUserDetailInfo(@Query("phonenum") phonenum: String): Observable<Result>

    /**
     * The Kotlin parameter id is sent under the query key uid.
     */
    @GET("user/getTeamStatistics")
    fun userTeamStatistics(@Query("uid") id: String): Observable<Result>


    @GET("user/serviceTeamInfo")
    fun userServiceTeamInfo(@Query("id") id: String): Observable<Result>

    @FormUrlEncoded
    @POST("user/findServiceTeamDetail")
    fun userFindServiceTeamDetail(@Field("title") title: String,
                                  @Field("id") id: String): Observable<Result>
}
