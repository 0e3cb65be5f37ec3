/*
 * Retrofit declaration of the backend endpoints, each returning a JsonDataBaseResponse envelope
 * around its payload. Paths begin with "/", so Retrofit resolves them from the root of the base
 * URL's host and drops any path the base URL carries. Every call here goes through the client
 * built by ServiceFactory.
 */
package com.evrovan.game.common.network;

import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.bean.CaptchaBean;
import com.evrovan.game.common.bean.RegistedDeviceBean;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.bean.SMSReceiverNumberBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface CommonServerService {
    @GET("/api/v2/captcha/get")
    Call<JsonDataBaseResponse<CaptchaBean>> getCaptcha(@Query("type") int type);

    /**
     * The absolute URL (NetworkConstants.URLs.SOGOU_PV_SERVER) overrides the base URL; on a host
     * other than the API's, CommonParamInterceptor skips the common-param path and only forces
     * no-cache.
     */
    @GET
    Call<JsonDataBaseResponse<Object>> sendPBTrancation(@Url String url, @QueryMap Map<String, String> params);

    @GET("/api/v2/app/initConfig")
    Call<JsonDataBaseResponse<SDKInitConfig>> getInitConfig();

    /**
     * FormUrlEncoded is required for the Field parameter. It sends "detail" as a form body, so
     * CommonParamInterceptor takes its non-GET branch for this call.
     */
    @FormUrlEncoded
    @POST("/api/v2/device/register")
    Call<JsonDataBaseResponse<RegistedDeviceBean>> getDeviceRegister(
            @Field("detail") String params);

    @GET("/api/v2/app/smsnumber")
    Call<JsonDataBaseResponse<SMSReceiverNumberBean>> getSMSReceiverNumber();

    /**
     * The ad endpoints wrap AdBean in ResultWrapper, so the payload is read from its result or
     * pageList field.
     */
    @GET("/api/v2/ad/advertisement")
    Call<JsonDataBaseResponse<ResultWrapper<AdBean>>> getStartUpAd(@Query("uid") long uid);

    @GET("/api/v2/ad/notice")
    Call<JsonDataBaseResponse<ResultWrapper<AdBean>>> getStartUpNotice();

    @GET("/api/v2/ad/exit")
    Call<JsonDataBaseResponse<ResultWrapper<AdBean>>> getExitAd();
}
