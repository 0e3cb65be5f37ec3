/*
 * Gives SDK screens a shared frame: a title bar with optional left and right text or icon buttons,
 * an in-page toast that fades in and out, and a full-screen loading overlay added through the
 * WindowManager. onCreate installs the base layout and then runs initViews, initComponents and
 * initListeners in that order, because the listeners attach to animations built in the step
 * before. Subclass setContentView calls place their layout inside the content frame instead of
 * replacing the base layout. A Handler hides the toast after a delay, and onDestroy cancels that
 * message and removes the overlay.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.util.AnimationUtil;
import com.evrovan.passportsdk.util.ResourceUtil;

public class BaseActivity extends Activity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    private static final int MSG_HIDE_TOAST = 1;

    private FrameLayout mContentFL;
    private FrameLayout mTitleLeft;
    private ImageView mTitleLeftIv;
    private TextView mTitleLeftTv;
    private FrameLayout mTitleRight;
    private ImageView mTitleRightIv;
    private TextView mTitleRightTv;
    private TextView mTitleTv;
    private RelativeLayout mToast;
    private TextView mToastTv;

    private AnimationUtil animShow;
    private AnimationUtil animHide;

    private RelativeLayout mLoading;
    private WindowManager mWm;
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so hideToastTv runs where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_TOAST:
                    hideToastTv();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before any content is set. The base layout goes
        // through super.setContentView because the overrides below only add into mContentFL, which
        // is still null at this point.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.setContentView(ResourceUtil.getLayoutId(this, "passport_activity_base"));

        overridePendingTransition(ResourceUtil.getAnimId(this,"passport_push_left_in"), ResourceUtil.getAnimId(this,"passport_push_left_out"));

        initViews();
        initComponents();
        initListeners();
    }

    /**
     * These setters make the title area visible and leave it visible; none of them hides it again.
     */
    public void setTitleLeftTv(String text, int bgId, View.OnClickListener listener) {
        mTitleLeft.setVisibility(View.VISIBLE);
        mTitleLeftTv.setBackgroundResource(bgId);
        mTitleLeftTv.setText(text);
        mTitleLeftTv.setOnClickListener(listener);
    }

    public void setTitleLeftIv(int res, View.OnClickListener listener) {
        mTitleLeft.setVisibility(View.VISIBLE);
        mTitleLeftIv.setImageResource(res);
        mTitleLeftIv.setOnClickListener(listener);
    }

    public void setTitleRightTv(String text, int bgId, View.OnClickListener listener) {
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRightTv.setBackgroundResource(bgId);
        mTitleRightTv.setText(text);
        mTitleRightTv.setOnClickListener(listener);
    }

    public void setTitleRightIv(int res, View.OnClickListener listener) {
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRightIv.setImageResource(res);
        mTitleRightIv.setOnClickListener(listener);
    }

    public void setTitleTv(String text) {
        mTitleTv.setText(text);
    }

    public void setToastTv(String text) {
        mToastTv.setText(text);
        showToastTv();
        // Each call queues its own hide 3000 ms later and drops any earlier queued hide, so a
        // second toast shown within 3 s stays for its full time.
        mHandler.removeMessages(MSG_HIDE_TOAST);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_TOAST, 3000);
    }

    public TextView getTitleLeftTv() {
        return mTitleLeftTv;
    }

    public ImageView getTitleLeftIv() {
        return mTitleLeftIv;
    }

    public TextView getTitleRightTv() {
        return mTitleRightTv;
    }

    public ImageView getTitleRightIv() {
        return mTitleRightIv;
    }

    /**
     * Adding the same view to the WindowManager twice throws, so the parent check makes repeated
     * calls do nothing. hideLoading uses the same check, so it can run from onDestroy even if the
     * overlay was never shown.
     */
    public synchronized void showLoading() {
        LogManager.getInstance(this).addCommon(TAG, "showLoading().start");
        if (mLoading.getParent() == null) {
            LogManager.getInstance(this).addCommon(TAG, "showLoading().addView");
            mWm.addView(mLoading, mLayoutParams);
        }
    }

    public synchronized void hideLoading() {
        LogManager.getInstance(this).addCommon(TAG, "hideLoading().start");
        if (mLoading.getParent() != null) {
            LogManager.getInstance(this).addCommon(TAG, "hideLoading().removeView");
            mWm.removeView(mLoading);
        }
    }

    private void initViews() {
        mContentFL = (FrameLayout) super.findViewById(
                ResourceUtil.getId(this,"passport_activity_base_content"));
        mTitleLeft = (FrameLayout) super
                .findViewById(ResourceUtil.getId(this,"passport_activity_base_title_left"));
        mTitleLeftIv = (ImageView) super
                .findViewById(ResourceUtil.getId(this,"passport_activity_base_title_left_iv"));
        mTitleLeftTv = (TextView) super
                .findViewById(ResourceUtil.getId(this,"passport_activity_base_title_left_tv"));
        mTitleRight = (FrameLayout) super
                .findViewById(ResourceUtil.getId(this,"passport_activity_base_title_right"));
        mTitleRightIv = (ImageView) super
                .findViewById(ResourceUtil.getId(this,"passport_activity_base_title_right_iv"));
        mTitleRightTv = (TextView) super
                .findViewById(ResourceUtil.getId(this,"passport_activity_base_title_right_tv"));
        mTitleTv = (TextView) super.findViewById(ResourceUtil.getId(this,"passport_activity_base_title_tv"));
        mToast = (RelativeLayout) super.findViewById(ResourceUtil.getId(this,"passport_activity_base_toast"));
        mToastTv = (TextView) super.findViewById(ResourceUtil.getId(this,"passport_activity_base_toast_tv"));
        // Inflated with no parent so it can be attached to the WindowManager as its own window
        // rather than into this layout.
        mLoading = (RelativeLayout) getLayoutInflater().inflate(ResourceUtil.getLayoutId(this,"passport_view_loading"), null,
                false);
        mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Full-screen, application-type window with a translucent pixel format, so the screen
        // below shows through the overlay's transparent parts.
        mLayoutParams =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
                        WindowManager.LayoutParams.FILL_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
                        PixelFormat.TRANSLUCENT);
    }

    private void initComponents() {
        // The show animation goes from alpha 0.0 to 1.0 and the hide animation from 1.0 to 0.0,
        // each lasting 1000.
        animShow = new AnimationUtil();
        animShow.setAlpha(0.0f, 1.0f);
        animShow.setDuration(1000);

        animHide = new AnimationUtil();
        animHide.setAlpha(1.0f, 0.0f);
        animHide.setDuration(1000);
    }

    private void initListeners() {
        // The toast becomes visible when the fade-in starts and invisible only when the fade-out
        // ends, so it stays on screen while fading out.
        animShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mToast.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        animHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mToast.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void showToastTv() {
        LogManager.getInstance(this).addCommon(TAG, "showToastTv().show");
        mToast.setAnimation(animShow);
        mToast.startAnimation(animShow);
    }

    private void hideToastTv() {
        LogManager.getInstance(this).addCommon(TAG, "hideToastTv().hide");
        mToast.setAnimation(animHide);
        mToast.startAnimation(animHide);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Before initViews has run, mContentFL is null, so content set at that point is silently
        // dropped. The inflated view is added with the frame's default layout params, so
        // attributes on its XML root that need a parent are not applied.
        if (null != mContentFL) {
            LayoutInflater inflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(layoutResID, null, false);
            mContentFL.addView(view);
        }
    }

    @Override
    public void setContentView(View view) {
        if (null != mContentFL) {
            mContentFL.addView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (null != mContentFL) {
            mContentFL.addView(view, params);
        }
    }

    @Override
    public void finish() {
        // The transition is overridden right after finish so the screen slides out to the right,
        // mirroring the slide-in from onCreate.
        super.finish();
        overridePendingTransition(ResourceUtil.getAnimId(this,"passport_push_right_in"), ResourceUtil.getAnimId(this,"passport_push_right_out"));
    }

    @Override
    protected void onDestroy() {
        // Drops any queued hide so the Handler does not animate views of a destroyed activity, and
        // removes the overlay window so it is not left attached after the activity is gone.
        mHandler.removeMessages(MSG_HIDE_TOAST);
        hideLoading();
        super.onDestroy();
    }
}
