/*
 * Retrofit endpoint declarations for the SDK's game server, whose one shared implementation is
 * handed out by GameSDKServerClient. Each method maps a relative path to a Call that the caller
 * must execute or enqueue itself. GET methods send their arguments as query parameters, while the
 * two FormUrlEncoded POST methods send them as form fields. Every response is parsed as a
 * JsonDataBaseResponse, mostly around a ResultWrapper of a bean or bean list. Per-user endpoints
 * all take sessionKey, sgid and userId together, and the paged lists take pageNo and pageSize as
 * well.
 */
package com.evrovan.game.sdk.network;

import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.sdk.bean.GiftHistoryBean;
import com.evrovan.game.sdk.bean.MyMessageBean;
import com.evrovan.game.sdk.bean.RecentBean;
import com.evrovan.game.sdk.bean.RecordBean;
import com.evrovan.game.sdk.bean.TaoHistoryBean;
import com.evrovan.game.sdk.bean.VersionBean;
import com.evrovan.game.sdk.bean.VoucherBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every path starts with "/", so Retrofit resolves it against the root of the base URL's host and
 * drops any path segment the base URL carries. userId is a boxed Long; Retrofit leaves out a query
 * parameter or form field whose value is null instead of sending an empty value. getPortrait's
 * Object portraitFile is turned into text by Retrofit's string converter, which by default means
 * toString.
 */
public interface GameSDKServerService {

    //游戏广告
    @GET("/api/v2/ad/banner")
    Call<JsonDataBaseResponse<ResultWrapper<AdBean>>> getBanner();

    //版本更新
    @GET("/api/v2/app/checkUpdate")
    Call<JsonDataBaseResponse<VersionBean>> checkUpdate(@Query("versionCode") int versionCode);


    //我的礼包
    @GET("/api/v2/gift/history")
    Call<JsonDataBaseResponse<ResultWrapper<List<GiftHistoryBean>>>> getGiftHistory( @Query("pageNo") int pageNo,
                                                                                     @Query("pageSize") int pageSize,
                                                                                     @Query("sessionKey") String session,
                                                                                     @Query("sgid") String sgid,
                                                                                     @Query("userId") Long userId);

    //大转盘历史
    @GET("/api/v2/gift/tao/history")
    Call<JsonDataBaseResponse<ResultWrapper<List<TaoHistoryBean>>>> getTaoHistory(@Query("pageNo") int pageNo,
                                                                                  @Query("pageSize") int pageSize,
                                                                                  @Query("sessionKey") String session,
                                                                                  @Query("sgid") String sgid,
                                                                                  @Query("userId") Long userId);


    //推荐游戏
    @GET("/api/v2/activity/recommend")
    Call<JsonDataBaseResponse<ResultWrapper<List<GameBean>>>> getRecommendGame();

    //浏览记录
    @GET("/api/v2/activity/recent")
    Call<JsonDataBaseResponse<ResultWrapper<List<RecentBean>>>> getRecentGame();

    //游戏榜单
    @GET("/api/v2/activity/ranking")
    Call<JsonDataBaseResponse<ResultWrapper<List<GameBean>>>> getRankGame();

    //我的消息
    @GET("/api/v2/msg/list")
    Call<JsonDataBaseResponse<ResultWrapper<List<MyMessageBean>>>> getMessage(@Query("pageNo") int pageNo,
                                                                           @Query("pageSize") int pageSize,
                                                                           @Query("sessionKey") String session,
                                                                           @Query("sgid") String sgid,
                                                                           @Query("userId") Long userId);

    //设置已读消息
    @Deprecated
    @GET("/api/v2/msg/read")
    Call<JsonDataBaseResponse<Object>> getReadMessage(@Query("sessionKey") String session,
                                                      @Query("sgid") String sgid,
                                                      @Query("userId") Long userId,
                                                      @Query("msgIds") String msgIds);


    //提交头像文件url
    @FormUrlEncoded
    @POST("/api/v2/user/portrait")
    Call<JsonDataBaseResponse<Object>> getPortrait(@Field("sessionKey") String session,
                                                   @Field("portraitFile") Object portraitFile,
                                                   @Field("sgid") String sgid,
                                                   @Field("userId") Long userId);

    //提交用户的实名信息
    @FormUrlEncoded
    @POST("/api/v2/user/authInfo")
    Call<JsonDataBaseResponse<ResultWrapper<List<MyMessageBean>>>> uploadAuthInfo(@Field("realName") String realName,
                                                                                  @Field("certNum") String certNum,
                                                                                  @Field("mobile") String mobile,
                                                                                  @Field("certType") int certType,
                                                                                  @Field("sessionKey") String session,
                                                                                  @Field("sgid") String sgid,
                                                                                  @Field("userId") Long userId);

    //我的点卡余额
    @GET("/api/v2/payment/history")
    Call<JsonDataBaseResponse<ResultWrapper<List<RecordBean>>>> getRechargeRecord(@Query("startTime") String startTime,
                                                                                  @Query("endTime") String endTime,
                                                                                  @Query("type") int type,
                                                                                  @Query("pageNo") int pageNo,
                                                                                  @Query("pageSize") int pageSize,
                                                                                  @Query("sessionKey") String session,
                                                                                  @Query("sgid") String sgid,
                                                                                  @Query("userId") Long userId);

    //优惠券列表
    @GET("/api/v2/quan/list")
    Call<JsonDataBaseResponse<ResultWrapper<List<VoucherBean>>>> getVoucher(@Query("sessionKey") String session,
                                                                                  @Query("sgid") String sgid,
                                                                                  @Query("userId") Long userId);

    //预约接口
    @GET("/api/v2/preheat/get")
    Call<JsonDataBaseResponse<ResultWrapper<List<GameBean>>>> getSubscribeDownloadList();

}
