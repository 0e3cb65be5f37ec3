package com.evrovan.game.user.network;

import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.user.bean.SurveyBean;
import com.evrovan.game.user.bean.ThirdLoginUrlBean;
import com.evrovan.game.user.bean.ThirdSgidBean;
import com.evrovan.game.user.bean.UserBriefInfoBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 用户接口
 */

public interface UserServerService {

    // ======================= 登录 =================================

    /**
     * 手机号登陆
     * url:/api/v2.2/login/sms
     *
     * @param captcha
     * @param mobile
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2.2/login/sms")
    Call<JsonDataBaseResponse<Object>> PhoneSMSLogin(@Field("captcha") String captcha, @Field("mobile") String mobile);

    /**
     * 获取第三方登录链接
     * url:/api/v2/login/3rd/v2
     *
     * @param partner 第三方名称
     * @return
     */
    @GET("/api/v2/login/3rd/v2")
    Call<JsonDataBaseResponse<ThirdLoginUrlBean>> getThirdLoginUrl(@Query("3rd") String partner);


    /**
     * 登录
     *
     * @param userName    用户名
     * @param password    密码
     * @param captcha     验证码
     * @param captchaToken 注册验证码token
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2.2/login/passport")
    Call<JsonDataBaseResponse<Object>> login(@Field("username") String userName,
                                             @Field("password") String password,
                                             @Field("captcha") String captcha,
                                             @Field("captchaId") String captchaToken);

    /**
     * 第三方登录接口
     * url:/api/v2/login/3rd/login
     *
     * @param sgid
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/login/3rd/login")
    Call<JsonDataBaseResponse<Object>> thirdLoginApprove(@Field("sgid") String sgid);

    /**
     * 刷新秘钥
     * url: /api/v2/login/refreshSessionKey
     *
     * @param sessionKey
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/login/refreshSessionKey")
    Call<JsonDataBaseResponse<Object>> refreshSessionKey(@Field("refreshToken") String refreshToken, @Field("sessionKey") String sessionKey,
                                                         @Field("sgid") String secItemID, @Field("userId") String userId);

    /**
     * 注册
     *
     * @param captcha        验证码
     * @param captchaToken   验证码token
     * @param pass           密码
     * @param accountProtect 用户名
     * @return
     */

    @FormUrlEncoded
    @POST("/api/v2/register/passport")
    Call<JsonDataBaseResponse<Object>> normalRegister(@Field("captcha") String captcha,
                                                @Field("captchaId") String captchaToken,
                                                @Field("password") String pass,
                                                @Field("username") String accountProtect);

    /**
     * 点击注册&一键登录
     * url:/api/v2/register/checkresult
     */
    @FormUrlEncoded
    @POST("/api/v2/register/checkresult")
    Call<JsonDataBaseResponse<Object>> oneClickLoginRegister(@Field("content") String content);

    /**
     * 记录渠道用户信息接口
     * url:/api/v2/login/record
     *
     * @param userId
     * @param sid
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/login/record")
    Call<JsonDataBaseResponse<Object>> loginRecord(@Field("sid") int sid, @Field("userId") long userId);


    /**
     * 用户问卷接口
     * url:/api/v2/user/survey
     *
     * @param sessionKey
     * @param targetUserId
     * @return
     */

    @GET("/api/v2/user/survey")
    Call<JsonDataBaseResponse<SurveyBean>> getUserSurvey(@Query("sessionKey") String sessionKey, @Query("sgid") String sgid,
                                                         @Query("userId") Long targetUserId);

    /**
     * 获取用户的关联账号等相关基本信息
     * url: /api/v2/device/userInfo
     *
     * @return
     */
    @Deprecated
    @GET("/api/v2/device/userInfo")
    Call<JsonDataBaseResponse<ResultWrapper<List<UserBriefInfoBean>>>> getUserInfo();

    /**
     * 将用户与手机号关联
     * url: /api/v2/register/phone
     *
     * @param ticket
     * @param mobile
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/register/phone")
    Call<JsonDataBaseResponse<Object>> bindPhone(@Field("captcha") String ticket, @Field("mobile") String mobile, @Field("sessionKey") String sessionKey,
                                                 @Field("sgid") String secItemID, @Field("userId") long userId);

    /**
     * 将用户与手机号关联发送请求的rest接口
     * url: /api/v2/register/sendCaptcha
     *
     * @param mobile
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/register/sendCaptcha")
    Call<JsonDataBaseResponse<Object>> sendBindPhoneSMS(@Field("mobile") String mobile, @Field("sessionKey") String sessionKey,
                                                        @Field("sgid") String secItemID, @Field("userId") long userId);

    /**
     * 实名认证接口
     * url: /api/v2/user/authInfo
     *
     * @param idcard
     * @param idType
     * @param mobile
     * @param realName
     * @param sessionKey
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/user/authInfo")
    Call<JsonDataBaseResponse<Object>> realName(@Field("certNum") String idcard, @Field("certType") int idType,
                                                @Field("mobile") String mobile, @Field("realName") String realName,
                                                @Field("sessionKey") String sessionKey, @Field("sgid") String secItemID, @Field("userId") long userId);


    /**
     * 检查用户名是否可用
     *
     * @param username
     * @return
     */
    @GET("/api/v2/register/checkuname")
    Call<JsonDataBaseResponse<Object>> checkUserName(@Query("username") String username);

    /**
     * 请求获取第三方登陆的sgid
     *
     * @param url
     * @return
     */
    @GET
    Call<JsonDataBaseResponse<ThirdSgidBean>> getThirdLoginSgid(@Url String url);


    /**
     * 发送手机号登陆短信验证码接口
     *
     * @param mobile 手机号
     * @param captcha 验证码
     * @param captchaToken 验证码token
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2.2/login/sms/captcha")
    Call<JsonDataBaseResponse<Object>> sendPhoneLoginSmsCaptcha(@Field("mobile") String mobile,
                                                                @Field("captcha") String captcha,
                                                                @Field("captchaToken") String captchaToken);

}
