/*
 * Shows a draggable floating icon in its own window and, on a tap, a menu bar in a PopupWindow
 * next to it. onTouchEvent tells taps from drags by how far the finger moved from the down point.
 * A drag moves the window through WindowManager; on release the icon snaps to the nearer side
 * edge, its position is saved to SPUtils, and the move is animated. A tap opens or closes the
 * menu, and isCanClick blocks further taps until the enter or exit animation ends. A
 * FloatMenuHandler message sent after 5 seconds idle slides the icon partly off screen; touching
 * the icon or opening the menu cancels it and puts the icon back at the edge.
 */
package com.evrovan.game.sdk.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.BarUtils;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.activity.SogouFloatActivity;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

/**
 * 悬浮窗口
 */

public class FloatMenuView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "FloatMenuView";
    /**
     * LEFT, RIGHT and NO_MOVE are accepted by FloatMenuHandler but do nothing there; only
     * MESSAGE_WHAT_FADE changes the window.
     */
    public static final int MESSAGE_WHAT_LEFT = 1;
    public static final int MESSAGE_WHAT_RIGHT = 2;
    public static final int MESSAGE_WHAT_NO_MOVE = 4;
    public static final int MESSAGE_WHAT_FADE = 5;
    /**
     * Idle time between startFadeMenuIcon and the fade message that tucks the icon partly off
     * screen.
     */
    private static final long FADE_DELAY_TIME_MILLIS = 5000;

    /**
     * 控制拖动和点击的临界值
     */
    private final float MOVE_DELTA_SQUARE = 8.0f;

    /**
     * inflate is given this as the root, so it returns this view; mRootView and this refer to the
     * same object.
     */
    private final View mRootView;
    private final View mFloatIconView;
    private final ImageView mUnreadIv;
    /**
     * The animated part of the menu bar; null until createPopUpWindow first runs.
     */
    private View menuBarContent;
    /**
     * Created once and reused on later shows; release() sets it to null so the next show inflates
     * the bar again and reapplies the config.
     */
    private PopupWindow popUpWindow;

    private ImageView newsIv;
    /**
     * Window layout params that must be set through setParams before any touch or fade, since
     * those paths write x and y directly. x is 0 or screenWidth minus width at an edge, and past
     * the screen edge while faded.
     */
    private WindowManager.LayoutParams mParams;
    private WindowManager windowManager;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the view.
     */
    private Handler mHandler = new FloatMenuHandler();
    /**
     * Decided at tap time from the icon's left edge; it picks the side the menu opens on and which
     * exit animation is used.
     */
    private boolean isOnLeft;
    /**
     * Set by cancelFadeMenuIcon and checked when the delayed fade message arrives, so a message
     * already queued has no effect.
     */
    private volatile boolean mIsFadeCanceled = false;
    private final Context mActivityContext;

    private int viewWidth;
    private int viewHeight;
    /**
     * Screen size is read once in the constructor and used for every snap and fade calculation.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Touch offset inside the view, so during a drag the finger stays on the same point of the
     * icon.
     */
    private float xInView;
    private float yInView;
    /**
     * Current and down positions on screen; every y has the status bar height taken off so y
     * differences stay comparable.
     */
    private float xInScreen;
    private float yInScreen;
    private float xDownInScreen;
    private float yDownInScreen;

    //刘海屏是否全屏
    private boolean isFullscreen = true;

    /**
     * 拖动悬浮球点击的时候为false，停止点击以为true，默认true
     */
    private boolean isCanClick = true;

    /**
     * True from showFloatMenuBar until hideFloatMenuBar, release or onHideFloatMenu; while true,
     * ACTION_MOVE is ignored.
     */
    private boolean isMenuOn = false;

    private View menuBarView;
    private LinearLayout btnMe;
    private LinearLayout btnWelfare;
    private LinearLayout btnQA;
    private LinearLayout btnActivity;
    private LinearLayout btnNews;
    private LinearLayout btnNewGame;

    private final SwitchUserListener mSwitchUserListener;
    /**
     * Read once at construction and used only as the source of the host id sent with each
     * page-view request.
     */
    private UserInfo mUserinfo = UserManager.getInstance().getUserInfo();

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    public FloatMenuView(Context context, SwitchUserListener switchUserListener, boolean fullscreen) {
        super(context);
        mActivityContext = context;
        isFullscreen = fullscreen;
        mSwitchUserListener = switchUserListener;
        // Needed to move the icon's window and to read the screen size.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mRootView = LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context, "sogou_game_sdk_float_menu_icon"), this);
        mFloatIconView = mRootView.findViewById(ResUtils.getId(context, "sogou_game_sdk_float_menu_icon"));
        mUnreadIv = (ImageView) mRootView.findViewById(ResUtils.getId(context, "sogou_game_sdk_news_iv"));
        // Dev builds show a separate icon drawable; MenuHideAnimationListener and onHideFloatMenu
        // restore the same choice.
        if (GameSDKConfigs.DEV_MODE) {
            mFloatIconView.setBackgroundResource(ResUtils.getDrawableId(context, "sogou_game_sdk_float_icon_dev"));
        } else {
            mFloatIconView.setBackgroundResource(ResUtils.getDrawableId(context, "sogou_game_sdk_float_icon"));
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(lp);

        // These read the WRAP_CONTENT constant from the layout params, not measured pixel sizes,
        // and getViewWidth and getViewHeight return those values.
        viewWidth = mRootView.getLayoutParams().width;
        viewHeight = mRootView.getLayoutParams().height;
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        updateUnreadView();
        // Starts the idle countdown, so an untouched icon tucks in after FADE_DELAY_TIME_MILLIS.
        startFadeMenuIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.d(TAG, "onTouchEvent");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Offset and down point are recorded together; ACTION_UP measures against the down
                // point to decide between tap and drag.
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - BarUtils.getStatusBarHeight(isFullscreen);
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - BarUtils.getStatusBarHeight(isFullscreen);
                // Stops any pending fade and snaps a tucked icon back to its edge before it is
                // dragged or tapped.
                cancelFadeMenuIcon();
                break;
            case MotionEvent.ACTION_MOVE:
                // With the menu open, moves are ignored, xInScreen keeps its down value, and the
                // following ACTION_UP therefore counts as a tap.
                if (!isMenuOn) {
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - BarUtils.getStatusBarHeight(isFullscreen);
                    // Straight-line distance from the down point, compared with 8 px; for example,
                    // down at (100,200) and now at (106,208) gives sqrt(36+64)=10, which is a
                    // drag.
                    double deltaMove = Math.sqrt((xDownInScreen - xInScreen) * (xDownInScreen - xInScreen)
                            + (yDownInScreen - yInScreen) * (yDownInScreen - yInScreen));
                    if (deltaMove > MOVE_DELTA_SQUARE) {
                        updateViewPosition();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                double deltaUp = Math.sqrt((xDownInScreen - xInScreen) * (xDownInScreen - xInScreen)
                        + (yDownInScreen - yInScreen) * (yDownInScreen - yInScreen));
                // After a drag the icon snaps to the nearer edge. With screenWidth 1080 and width
                // 120 the split is 960/2=480, so x=500 goes to 960 and x=300 goes to 0.
                if (deltaUp > MOVE_DELTA_SQUARE) {
                    int oldx = mParams.x;
                    //判断悬浮球悬浮窗的位置在另一边
                    if (mParams.x > (screenWidth - mRootView.getWidth()) / 2) {
                        mParams.x = (screenWidth - mRootView.getWidth());
                    } else {
                        mParams.x = 0;
                    }
                    // The snapped position is saved under these two keys; y is kept as the drag
                    // left it.
                    SPUtils.getInstance().put("float_menu_pos_x", mParams.x);
                    SPUtils.getInstance().put("float_menu_pos_y", mParams.y);
                    // mParams.x already holds the target, but the animator overwrites it each
                    // frame from oldx toward that value.
                    updatePositionAnim(oldx, mParams.x);
                    startFadeMenuIcon();
                    // A drag ends here, so the tap branch below never runs for it.
                    break;
                }
                xInView = event.getX();
                yInView = event.getY();
                // Left edge of the icon on screen; with screenWidth 1080, a posX below 540 opens
                // the menu on the left.
                float posX = xInScreen - xInView;
                isOnLeft = posX < screenWidth / 2;
                // isCanClick is false while a menu animation runs, so taps in that time are
                // dropped.
                if (isCanClick) {
                    if (isMenuOn) {
                        hideFloatMenuBar();
                    } else {
                        showFloatMenuBar();
                    }
                }
                break;
        }
        // Every event is consumed, so the view receives the whole gesture.
        return true;
    }

    /**
     * 更新弹出按钮的位置
     **/
    private void updateViewPosition() {
        // The window origin is the finger position minus the offset recorded at ACTION_DOWN.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        //限制不能超过安全区域
        if (isFullscreen && mParams.y < BarUtils.getStatusBarHeight()) {
            mParams.y = BarUtils.getStatusBarHeight();
        }

        //限制不能超过屏幕容易显示的区域
        if (mParams.y >= screenHeight - mRootView.getHeight()) {
            mParams.y = screenHeight - mRootView.getHeight();
        }
        windowManager.updateViewLayout(this, mParams);
    }

    private void updatePositionAnim(int start, int end) {
        // Animates only x, over 200 ms; each frame pushes mParams to the window.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(200).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mParams.x = (Integer) animation.getAnimatedValue();
                windowManager.updateViewLayout(mRootView, mParams);
            }
        });
    }

    /**
     * 弹出悬浮菜单
     **/
    private void showFloatMenuBar() {
        // Logs a page-view event before the menu opens.
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserinfo), "fubiao", "fubiao_zhankai", "click", "");
        isMenuOn = true;
        // Stays false until MenuShowAnimationListener.onAnimationEnd, so a second tap cannot start
        // a hide mid-animation.
        isCanClick = false;
        // Returns the popUpWindow field, so popupWindow and popUpWindow are the same object below.
        PopupWindow popupWindow = createPopUpWindow();

        int[] locations = new int[2];
        // The icon's screen y is used so the popup's top lines up with the icon.
        mRootView.getLocationOnScreen(locations);
        // Icon width is the x offset from the gravity edge: from the left edge with LEFT gravity
        // and from the right edge with RIGHT gravity, which puts the bar just past an icon sitting
        // at that edge.
        int px = mFloatIconView.getWidth();
        //悬浮窗口的位置
        Animation anim;
        if (isOnLeft) {
            mFloatIconView.setBackgroundResource(ResUtils.getDrawableId(mActivityContext, "sogou_game_sdk_float_icon_left"));
            popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtils.getDrawableId(mActivityContext, "sogou_game_sdk_menu_left")));
            popUpWindow.showAtLocation(
                    mRootView,
                    Gravity.LEFT | Gravity.TOP,
                    px,
                    locations[1]);
            anim = AnimationUtils.loadAnimation(mActivityContext, ResUtils.getAnim(mActivityContext, "sogou_game_sdk_floatmenu_left_in"));
            anim.setAnimationListener(new MenuShowAnimationListener());
            anim.setInterpolator(new OvershootInterpolator());
        } else {
            mFloatIconView.setBackgroundResource(ResUtils.getDrawableId(mActivityContext, "sogou_game_sdk_float_icon_right"));
            popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtils.getDrawableId(mActivityContext, "sogou_game_sdk_menu_right")));
            popUpWindow.showAtLocation(
                    mRootView,
                    Gravity.RIGHT | Gravity.TOP,
                    px,
                    locations[1]);
            anim = AnimationUtils.loadAnimation(mActivityContext, ResUtils.getAnim(mActivityContext, "sogou_game_sdk_floatmenu_right_in"));
            anim.setAnimationListener(new MenuShowAnimationListener());
            anim.setInterpolator(new OvershootInterpolator());
        }
        // Only the content view is animated; the popup window itself appears at once.
        menuBarContent.startAnimation(anim);

        updateUnreadView();
        // Keeps the icon at its edge and stops it tucking away while the menu is open.
        cancelFadeMenuIcon();
    }

    /**
     * 关闭悬浮菜单
     **/
    private void hideFloatMenuBar() {
        // Clicks come back in MenuHideAnimationListener, which also dismisses the popup once the
        // exit animation ends.
        isCanClick = false;
        isMenuOn = false;
        Animation anim;
        if (isOnLeft) {
            if (popUpWindow != null && popUpWindow.isShowing()) {
                anim = AnimationUtils.loadAnimation(mActivityContext,
                        ResUtils.getAnim(mActivityContext, "sogou_game_sdk_floatmenu_left_out"));
                anim.setAnimationListener(new MenuHideAnimationListener());
                menuBarContent.startAnimation(anim);
            }
        } else {
            if (popUpWindow != null && popUpWindow.isShowing()) {
                anim = AnimationUtils.loadAnimation(mActivityContext,
                        ResUtils.getAnim(mActivityContext, "sogou_game_sdk_floatmenu_right_out"));
                anim.setAnimationListener(new MenuHideAnimationListener());
                menuBarContent.startAnimation(anim);
            }
        }
    }

    private PopupWindow createPopUpWindow() {

        // The menu bar is inflated, its buttons are wired and the config is requested only on the
        // first call after construction or release.
        if (popUpWindow == null) {
            menuBarView = View.inflate(mActivityContext, ResUtils.getLayoutId(mActivityContext, "sogou_game_sdk_float_menu_bar"), null);
            // Bar height equals the icon height, so the bar lines up with the icon.
            menuBarView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, mFloatIconView.getHeight()));
            popUpWindow = new PopupWindow(menuBarView, LayoutParams.WRAP_CONTENT, mFloatIconView.getHeight());
            // With clipping off the popup can be placed partly outside the screen bounds.
            popUpWindow.setClippingEnabled(false);
            menuBarContent = menuBarView.findViewById(ResUtils.getId(mActivityContext, "sogou_game_sdk_float_menu_bar_context"));
            newsIv = (ImageView) menuBarView.findViewById(ResUtils.getId(mActivityContext, "sogou_game_sdk_news_iv"));

            btnMe = (LinearLayout) menuBarView.findViewById(ResUtils.getId(mActivityContext, "sogou_game_sdk_float_menu_user_tv"));
            btnWelfare = (LinearLayout) menuBarView.findViewById(ResUtils.getId(mActivityContext, "sogou_game_sdk_float_menu_welfare"));
            btnQA = (LinearLayout) menuBarView.findViewById(ResUtils.getId(mActivityContext, "sogou_game_sdk_float_menu_qa"));
            btnActivity = (LinearLayout) menuBarView.findViewById(ResUtils.getId(mActivityContext, "sogou_game_sdk_float_menu_activity"));
            btnNews = (LinearLayout) menuBarView.findViewById(ResUtils.getId(mActivityContext, "sogou_game_sdk_float_menu_news"));
            btnNewGame = (LinearLayout) menuBarView.findViewById(ResUtils.getId(mActivityContext, "sogou_game_sdk_float_menu_new_game"));

            btnMe.setOnClickListener(this);
            btnWelfare.setOnClickListener(this);
            btnQA.setOnClickListener(this);
            btnActivity.setOnClickListener(this);
            btnNews.setOnClickListener(this);
            btnNewGame.setOnClickListener(this);

            // Both success and failure apply hideFloatChannel, the failure case using the last
            // known config; the buttons are already wired before this call.
            InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
                @Override
                public void onGetSuccess(SDKInitConfig config) {
                    hideFloatChannel(config);
                }

                @Override
                public void onGetFail(SDKInitConfig lastConfig) {
                    hideFloatChannel(lastConfig);
                }
            }, false);
        }
        //根据未读消息数显示或隐藏小红点
        int unReadCount = SPUtils.getInstance().getInt("unread_msg_count");
        if (unReadCount > 0) {
            newsIv.setVisibility(View.VISIBLE);
        } else {
            newsIv.setVisibility(View.GONE);
        }

        return popUpWindow;
    }

    private void hideFloatChannel(SDKInitConfig config) {
        // A null config, null floatHide or empty hideChannel leaves all six buttons visible.
        if (config != null && config.floatHide != null) {
            String hideChannel = config.floatHide.hideChannel;
            if (!TextUtils.isEmpty(hideChannel)) {
                // Tokens "1" to "6" map to the six buttons in order; for example "2,5" hides
                // welfare and news. Tokens are not trimmed, so " 2" or unknown values match
                // nothing.
                String[] channels = hideChannel.split(",");
                for (String channel : channels) {
                    switch (channel) {
                        case "1":
                            btnMe.setVisibility(GONE);
                            break;
                        case "2":
                            btnWelfare.setVisibility(GONE);
                            break;
                        case "3":
                            btnQA.setVisibility(GONE);
                            break;
                        case "4":
                            btnActivity.setVisibility(GONE);
                            break;
                        case "5":
                            btnNews.setVisibility(GONE);
                            break;
                        case "6":
                            btnNewGame.setVisibility(GONE);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at click time and compared in turn; the first match logs its
        // page-view event and acts.
        int vId = v.getId();
        if (vId == ResUtils.getId(mActivityContext, "sogou_game_sdk_float_menu_user_tv")) {
            Logger.d(TAG, "我的 clicked");
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserinfo), "fubiao", "fubiao_wode", "click", "");
            // This item hands the switch-user listener to SogouFloatActivity.getInstance; the
            // other items open a page through openH5.
            SogouFloatActivity.getInstance(mActivityContext, mSwitchUserListener);
        } else if (vId == ResUtils.getId(mActivityContext, "sogou_game_sdk_float_menu_welfare")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserinfo), "fubiao", "fubiao_fuli", "click", "");
            // The first getUrl argument runs 0 to 4 across the five page items, each paired with
            // its own title.
            openH5("福利大厅", GameUtils.getUrl(0, "xuanfuchuang"));
        } else if (vId == ResUtils.getId(mActivityContext, "sogou_game_sdk_float_menu_qa")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserinfo), "fubiao", "fubiao_kefu", "click", "");
            openH5("客服中心", GameUtils.getUrl(1, "xuanfuchuang"));
        } else if (vId == ResUtils.getId(mActivityContext, "sogou_game_sdk_float_menu_activity")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserinfo), "fubiao", "fubiao_huodong", "click", "");
            openH5("活动大厅", GameUtils.getUrl(2, "xuanfuchuang"));
        } else if (vId == ResUtils.getId(mActivityContext, "sogou_game_sdk_float_menu_news")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserinfo), "fubiao", "fubiao_qingbaozhan", "click", "");
            openH5("情报站", GameUtils.getUrl(3, "xuanfuchuang"));
        } else if (vId == ResUtils.getId(mActivityContext, "sogou_game_sdk_float_menu_new_game")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserinfo), "fubiao", "fubiao_xinyou", "click", "");
            openH5("新游力荐", GameUtils.getUrl(4, "xuanfuchuang"));
        }
    }

    private void openH5(String title, String url) {
        Intent intent = new Intent(mActivityContext, SogouFloatActivity.class);
        intent.putExtra(SogouFloatActivity.FLOAT_NAME, title);
        intent.putExtra(SogouFloatActivity.FLOAT_URL, url);
        // FLOAT_TYPE 1 is set the same way for every item opened through openH5.
        intent.putExtra(SogouFloatActivity.FLOAT_TYPE, 1);
        // NEW_TASK lets startActivity work when mActivityContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivityContext.startActivity(intent);
    }

    private void dismisPopupWindow() {
        if (popUpWindow != null && popUpWindow.isShowing()) {
            // The popup is captured locally, so if release later sets the field to null the posted
            // dismiss still has its window.
            final PopupWindow window = popUpWindow;
            // Dismissing is posted to run after the current callback, such as the animation end
            // that calls it, has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    window.dismiss();
                }
            });
        }
    }

    private class MenuShowAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The menu is fully shown, so taps on the icon can close it again.
            isCanClick = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private class MenuHideAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Restores the default icon drawable that showFloatMenuBar replaced with a
            // side-specific one.
            if (GameSDKConfigs.DEV_MODE) {
                mFloatIconView.setBackgroundResource(ResUtils.getDrawableId(mActivityContext, "sogou_game_sdk_float_icon_dev"));
            } else {
                mFloatIconView.setBackgroundResource(ResUtils.getDrawableId(mActivityContext, "sogou_game_sdk_float_icon"));
            }

            dismisPopupWindow();
            // The menu is closed, so the idle countdown starts again.
            startFadeMenuIcon();
            isCanClick = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private class FloatMenuHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_LEFT:
                case MESSAGE_WHAT_RIGHT:
                case MESSAGE_WHAT_NO_MOVE:
                    break;
                case MESSAGE_WHAT_FADE:
                    // Skipped when cancelFadeMenuIcon has run since the message was sent.
                    if (!mIsFadeCanceled) {
                        // x == 0 means the left edge: moving left by two thirds of the width
                        // leaves one third showing, for example width 120 gives x=-80; on the
                        // right, 1080-40=1040 leaves 40 px showing. Integer division rounds down,
                        // so width 100 gives -66.
                        if (mParams.x == 0) {
                            //让悬浮窗和消息提示一起隐藏
                            mParams.x = -mRootView.getWidth() / 3 * 2;
                        } else {
                            mParams.x = screenWidth - mRootView.getWidth() / 3;
                        }
                        // The unread dot is in the same window, so it moves with the icon.
                        windowManager.updateViewLayout(FloatMenuView.this, mParams);
                    }
                    break;
            }
        }
    }

    /**
     * Public so callers can refresh the dot on the icon after the stored unread count changes; it
     * is also called on each menu show.
     */
    public void updateUnreadView() {
        int msgCount = SPUtils.getInstance().getInt("unread_msg_count");
        if (msgCount > 0) {
            mUnreadIv.setVisibility(View.VISIBLE);
        } else {
            mUnreadIv.setVisibility(View.GONE);
        }
    }

    private void startFadeMenuIcon() {
        // The flag is cleared before the message is sent so the handler acts on it; earlier fade
        // messages are not removed here.
        mIsFadeCanceled = false;
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MESSAGE_WHAT_FADE), FADE_DELAY_TIME_MILLIS);

    }

    private void cancelFadeMenuIcon() {
        // Only when the view is attached to a window. A tucked left icon (x<=0) goes to 0, and any
        // positive x goes to the right edge, for example 1040 becomes 960.
        if (getParent() != null) {
            if (mParams.x <= 0) {
                mParams.x = 0;
            } else {
                mParams.x = screenWidth - mRootView.getWidth();
            }
            windowManager.updateViewLayout(FloatMenuView.this, mParams);
        }
        mIsFadeCanceled = true;
        mHandler.removeMessages(MESSAGE_WHAT_FADE);
    }

    /**
     * Teardown: stops the fade, closes the menu at once, and resets both flags so a later show
     * starts from a clean state.
     */
    public void release() {
        cancelFadeMenuIcon();
        if (popUpWindow != null) {
            if (popUpWindow.isShowing()) {
                popUpWindow.dismiss();
            }
            popUpWindow = null;
        }
        isMenuOn = false;
        isCanClick = true;
    }

    /**
     * Closes the menu without an exit animation, resets the icon and flags, and leaves the fade
     * cancelled rather than restarting the countdown.
     */
    public void onHideFloatMenu() {
        dismisPopupWindow();
        if (GameSDKConfigs.DEV_MODE) {
            mFloatIconView.setBackgroundResource(ResUtils.getDrawableId(mActivityContext, "sogou_game_sdk_float_icon_dev"));
        } else {
            mFloatIconView.setBackgroundResource(ResUtils.getDrawableId(mActivityContext, "sogou_game_sdk_float_icon"));
        }
        isCanClick = true;
        isMenuOn = false;
        cancelFadeMenuIcon();
    }

}
