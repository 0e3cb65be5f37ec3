/*
 * Fetches a survey summary for the signed-in account: message count, authed flag and coin count.
 * The result is cached, copied into shared preferences, and passed to a single registered
 * callback. init and setSurveyListener start fetches. setSurveyListener answers from the cache
 * when it can. setSurveyBean clears the cache, which UserManager does after an account switch so
 * the next listener call fetches again.
 */
package com.evrovan.game.user;

import android.content.Context;

import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.manager.AdManager;
import com.evrovan.game.user.bean.SurveyBean;
import com.evrovan.game.user.network.UserServerServiceClient;

public class UserSurveyManager {

    public static final UserSurveyManager getInstance() {
        return UserSurveyManagerHolder.INSTANCE;
    }

    /**
     * The holder class creates the singleton when getInstance is first called, and JVM class
     * initialization makes that thread-safe.
     */
    private static class UserSurveyManagerHolder {
        private static final UserSurveyManager INSTANCE = new UserSurveyManager();
    }
    private UserSurveyManager() {

    }
    private Context context;
    private SurveyBean surveyBean;
    private UserSurveyCallback callback;
    /**
     * Fetches immediately. When no user is logged in, no request is sent.
     */
    public void init(Context context) {
        this.context = context;
        getInitUser();
    }

    /**
     * Uses the current user's session key, sgid and id. The cache and preferences are updated only
     * for a non-null response with code 0 and non-null data. Network failures are ignored and
     * leave the earlier cache in place. Ads are started again only when a callback is registered.
     */
    private void getInitUser() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            UserServerServiceClient.getUserService().getUserSurvey(userInfo.getSessionKey(), userInfo.getSgid(), userInfo.getUserId())
                    .enqueue(new SdkCallback<JsonDataBaseResponse<SurveyBean>>() {
                        @Override
                        public void onResponse(JsonDataBaseResponse<SurveyBean> responseObj) {
                            if (responseObj != null && responseObj.getCode() == 0 && responseObj.getData() != null) {
                                surveyBean = responseObj.getData();
                                SPUtils.getInstance().put("unread_msg_count", surveyBean.msgCount);
                                SPUtils.getInstance().put("is_authed", surveyBean.authed);
                                SPUtils.getInstance().put("scoin_count", surveyBean.scoinCount);
                                if (callback != null) {
                                    callback.onSuccess(surveyBean);
                                    if (UserManager.getInstance().getUserInfo() != null) {
                                        AdManager.getInstance().init(UserManager.getInstance().getUserInfo().getUserId());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
        }
    }

    /**
     * Replaces any earlier callback. When a cached value exists and isUpdate is false, the
     * callback is called right away on the caller's thread. Otherwise it is called later, when the
     * fetch succeeds.
     */
    public void setSurveyListener(UserSurveyCallback callback, boolean isUpdate) {
        this.callback = callback;
        if (isUpdate || surveyBean == null) {
            getInitUser();
        } else {
            if (callback != null) {
                callback.onSuccess(surveyBean);
            }
        }
    }

    /**
     * Clears the cache, so the next setSurveyListener call has to fetch again.
     */
    public void setSurveyBean() {
        surveyBean = null;
    }

    public interface UserSurveyCallback {
        void onSuccess(SurveyBean surveyBean);
    }
}
