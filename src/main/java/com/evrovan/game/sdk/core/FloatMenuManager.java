/*
 * Places a floating menu view in the host activity's window through WindowManager. show creates
 * the view and its layout params on first use, adds the view if it is not attached, opens the
 * start ad dialog once per instance, and registers a survey callback that starts or stops an
 * anti-addiction service based on the user's age. hide detaches the view but keeps it for the next
 * show. release tears the view down and nulls the activity, after which show and hide do nothing
 * but send their PV event. The isFloatMenuShowing flag is checked and set on all three paths.
 */
package com.evrovan.game.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.ActivityUtil;
import com.evrovan.game.common.utils.AgeUtils;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.manager.AdManager;
import com.evrovan.game.sdk.views.FloatMenuView;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.UserSurveyManager;
import com.evrovan.game.user.bean.SurveyBean;
import com.evrovan.game.user.ui.normal.PreventAddictionService;

public class FloatMenuManager implements FloatMenu {

    private static final String TAG = "FloatMenuManager";
    private WindowManager mWindowManager;
    private Context mActvity;
    private SwitchUserListener mSwitchUserListener;
    private FloatMenuView mFloatMenuView;
    private WindowManager.LayoutParams mFloatMenuViewParams;
    /**
     * Volatile so that isShowing sees writes made on another thread; it is written in the
     * synchronized methods and also in hide.
     */
    private volatile boolean isFloatMenuShowing;
    private static final int INIT_POS_X = 0;
    /**
     * Default position in pixels from the top-left corner, used when no position has been saved.
     */
    private static final int INIT_POS_Y = 100;
    private boolean isFullscreen;
    /**
     * Cleared after the first show opens the ad dialog and never set again, so the dialog appears
     * once per manager.
     */
    private boolean isShowNotice;

    public FloatMenuManager(Context context, SwitchUserListener listener, boolean isFullscreen) {
        ActivityUtil.checkActivityContext(context);
        // showFloatMenu casts this context to Activity, so it must be one.
        mActvity = context;
        mSwitchUserListener = listener;

        isFloatMenuShowing = false;

        this.isFullscreen = isFullscreen;
        isShowNotice = true;
        // Taken from the activity context, so views added through it belong to that activity's
        // window.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void show() {
        //PV数据点
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "xfcd_show");

        // Builds the view when either the view or its params are missing. After release both are
        // null, but so is mActvity, so this only runs on the first show.
        if (mActvity != null && (mFloatMenuView == null || mFloatMenuViewParams == null)) {
            createFloatMenuView(mActvity, mSwitchUserListener, isFullscreen);
        }
        if (mActvity != null) {
            showFloatMenu(mActvity);

            //第一次进入游戏显示广告页
            if (isShowNotice) {
                // isShowNotice is cleared right after the call, so later show calls skip the
                // dialog.
                AdManager.getInstance().showStartDialog(mActvity);
                isShowNotice = false;
            }
        }
    }

    @Override
    public void hide() {
        //PV数据点
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "xfcd_hide");

        // The flag guard makes a second hide, or a hide before any show, do nothing.
        // onHideFloatMenu runs while the view is still attached.
        if (mActvity != null && isFloatMenuShowing) {
            mFloatMenuView.onHideFloatMenu();   //通知悬浮球视图即将隐藏
            // The parent check avoids calling removeView on a view that is not attached, which
            // WindowManager rejects.
            if (mFloatMenuView.getParent() != null) {
                mWindowManager.removeView(mFloatMenuView);
            }
            isFloatMenuShowing = false;
        }
    }

    @Override
    public void release() {
        releaseFloatMenu();
    }

    @Override
    public boolean isShowing() {
        return isFloatMenuShowing;
    }

    private void createFloatMenuView(final Context context, SwitchUserListener listener, boolean isFullscreen) {
        mFloatMenuView = new FloatMenuView(context, listener, isFullscreen);

        mFloatMenuViewParams = new WindowManager.LayoutParams();
        mFloatMenuViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mFloatMenuViewParams.format = 1;
        // Not focusable and not touch-modal, so key input and touches outside the menu still reach
        // the game window. No-limits lets the view sit partly off-screen.
        mFloatMenuViewParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // With top-left gravity, x and y are offsets from the top-left corner.
        mFloatMenuViewParams.gravity = Gravity.LEFT | Gravity.TOP;
        mFloatMenuViewParams.width = mFloatMenuView.getViewWidth();
        mFloatMenuViewParams.height = mFloatMenuView.getViewHeight();

        int x =  SPUtils.getInstance().getInt("float_menu_pos_x", Integer.MIN_VALUE);
        int y =  SPUtils.getInstance().getInt("float_menu_pos_y", Integer.MIN_VALUE);

        // MIN_VALUE marks a missing saved coordinate. If either one is missing, both use the
        // defaults: a saved x of 50 with no saved y still gives (0, 100).
        if(x == Integer.MIN_VALUE || y == Integer.MIN_VALUE) {
            mFloatMenuViewParams.x = INIT_POS_X;
            mFloatMenuViewParams.y = INIT_POS_Y;
        } else {
            mFloatMenuViewParams.x = x;
            mFloatMenuViewParams.y = y;
        }

        mFloatMenuView.setParams(mFloatMenuViewParams);
    }

    private synchronized void showFloatMenu(final Context activityContext) {
        // Both the flag and the parent check must pass. A finishing activity gets no view, and the
        // flag stays false.
        if (!isFloatMenuShowing && mFloatMenuView.getParent() == null) {
            if (!((Activity) activityContext).isFinishing()) {
                mWindowManager.addView(mFloatMenuView, mFloatMenuViewParams);
                isFloatMenuShowing = true;
            }
        }

        // Set again on every show, even when the view was already attached.
        UserSurveyManager.getInstance().setSurveyListener(new UserSurveyManager.UserSurveyCallback() {
            @Override
            public void onSuccess(SurveyBean userSurveyBean) {
                // The null check covers a callback that arrives after release has nulled the view.
                if (mFloatMenuView != null) {//信息获取成功
                    mFloatMenuView.updateUnreadView();//更新未读消息数量

                    // The age rule only applies to authenticated users who have a birthday;
                    // otherwise the service is left unchanged.
                    if (userSurveyBean.authed && !TextUtils.isEmpty(userSurveyBean.birthday)) {
                        // Under 18 starts the service unless the "isTanKuang" flag in the
                        // "threeAfter" preferences is true; 18 or older stops it. For example, an
                        // age of 17 starts it and 18 stops it.
                        if (AgeUtils.getAgeFromBirthTime(userSurveyBean.birthday) < 18) {
                            if (SPUtils.getInstance("threeAfter").getBoolean("isTanKuang")) {
                                return;
                            }
                            Intent intent = new Intent(activityContext, PreventAddictionService.class);
                            activityContext.startService(intent);

                        } else {
                            Intent intent = new Intent(activityContext, PreventAddictionService.class);
                            activityContext.stopService(intent);
                        }
                    }
                }
            }
        }, false);
    }

    /**
     * Releases the view's own resources first, detaches it if it is still attached, then nulls
     * every reference. A second call therefore only resets the flag.
     */
    private synchronized void releaseFloatMenu() {
        if (mFloatMenuView != null) {
            mFloatMenuView.release();
            if (mWindowManager != null && mFloatMenuView.getParent() != null) {
                mWindowManager.removeView(mFloatMenuView);
            }
        }
        isFloatMenuShowing = false;
        mWindowManager = null;
        mFloatMenuView = null;
        mFloatMenuViewParams = null;
        mActvity = null;
    }
}
