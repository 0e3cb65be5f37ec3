/*
 * Declares the payment server endpoints as a Retrofit service. Each method builds a Call for one
 * HTTP request, whose reply is a JsonDataBaseResponse with an untyped data field. Form posts send
 * their arguments as url-encoded fields and GET requests send them as query parameters. Most calls
 * carry sessionKey, sgid and userId.
 */
package com.evrovan.game.pay.network;

import com.evrovan.game.common.network.JsonDataBaseResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SogouPayServerService {

    /**
     * Each entry of params becomes one form field, so the caller chooses every field name for this
     * and the next four channel calls.
     */
    @FormUrlEncoded
    @POST("/api/v2/payment/unionpay")
    Call<JsonDataBaseResponse<Object>> unionPay(@FieldMap HashMap<String,String> params);

    @FormUrlEncoded
    @POST("/api/v2/payment/alipay")
    Call<JsonDataBaseResponse<Object>> aliPay(@FieldMap HashMap<String,String> params);

    /**
     * Posts to the weixin path of the v2 API.
     */
    @FormUrlEncoded
    @POST("/api/v2/payment/weixin")
    Call<JsonDataBaseResponse<Object>> apiPay(@FieldMap HashMap<String,String> params);

    /**
     * This call and wftPay use the v2.2 path prefix instead of v2.
     */
    @FormUrlEncoded
    @POST("/api/v2.2/payment/weixinWap")
    Call<JsonDataBaseResponse<Object>> wxH5Pay(@FieldMap HashMap<String,String> params);

    @FormUrlEncoded
    @POST("/api/v2.2/payment/weixinAWFT")
    Call<JsonDataBaseResponse<Object>> wftPay(@FieldMap HashMap<String, String> params);

    /**
     * Sets the scoin payment password, sending it together with the three session values as form
     * fields.
     */
    @FormUrlEncoded
    @POST("/api/v2/payment/scoin/setPassword")
    Call<JsonDataBaseResponse<Object>> setScoinPayPwd(@Field("password") String password,
                                  @Field("sessionKey") String sessionKey,
                                  @Field("sgid") String sgid,
                                  @Field("userId") long userId);

    /**
     * Pays with scoin. Here amount is sent as a String, while the scan calls below send it as an
     * int; password and sid are added to the session fields.
     */
    @FormUrlEncoded
    @POST("/api/v2/payment/scoin")
    Call<JsonDataBaseResponse<Object>> scoinPay(@Field("amount") String amount,
                 @Field("appData") String appData,
                 @Field("password") String password,
                 @Field("sessionKey") String sessionKey,
                 @Field("sgid") String sgid,
                 @Field("sid") int sid,
                 @Field("userId") long userId);

    /**
     * Reads scoin data through query parameters only, with no password sent.
     */
    @GET("/api/v2/payment/scoin/mygold")
    Call<JsonDataBaseResponse<Object>> getScoinMessage(@Query("sessionKey") String sessionKey, @Query("sgid") String sgid, @Query("userId") long userId);

    /**
     * wxQrCodePay and aliQrCodePay take identical fields and differ only in their path.
     */
    @FormUrlEncoded
    @POST("/api/v2/payment/weixinScan")
    Call<JsonDataBaseResponse<Object>> wxQrCodePay(@Field("amount") int amount,
                                   @Field("appData") String appData,
                                   @Field("productName") String productName,
                                   @Field("sessionKey") String sessionKey,
                                   @Field("sgid") String sgid,
                                   @Field("sid") int sid,
                                   @Field("userId") long userId);

    @FormUrlEncoded
    @POST("/api/v2/payment/alipayScan")
    Call<JsonDataBaseResponse<Object>> aliQrCodePay(@Field("amount") int amount,
                                   @Field("appData") String appData,
                                   @Field("productName") String productName,
                                   @Field("sessionKey") String sessionKey,
                                   @Field("sgid") String sgid,
                                   @Field("sid") int sid,
                                   @Field("userId") long userId);

    /**
     * Looks up the status of the order named by orderId, using the same three session values as
     * the other GET calls.
     */
    @GET("/api/v2/payment/orderStatus")
    Call<JsonDataBaseResponse<Object>> getPayStatus(@Query("orderId") String orderId,
                                                    @Query("sessionKey") String sessionKey,
                                                    @Query("sgid") String sgid,
                                                    @Query("userId") long userId);

    /**
     * Sends the payment amount and the session values to the voucher list path.
     */
    @GET("/api/v2/quan/conlist")
    Call<JsonDataBaseResponse<Object>> getVoucherAmount(@Query("amount") int amount,
                                                        @Query("sessionKey") String sessionKey,
                                                        @Query("sgid") String sgid,
                                                        @Query("userId") long userId);
}
