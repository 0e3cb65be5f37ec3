/*
 * Shows an ad poster with a close icon, and the dialog can be left only through these two views
 * because Back and outside touches do not cancel it. onCreate sizes the window, init finds the
 * views and registers this class as their click handler, and initData loads the poster image. Both
 * clicks log an event and dismiss. The poster click also opens the ad URL.
 */
package com.evrovan.game.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evrovan.game.common.base.BaseAlertDialog;
import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.activity.SogouWebViewActivity;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

public class StartAdDialog extends BaseAlertDialog implements View.OnClickListener {
    private ImageView mPicture;
    private ImageView mClosed;
    private AdBean adBean;

    private UserInfo userInfo;

    public StartAdDialog(Context context, AdBean adBean) {
        super(context);
        this.adBean = adBean;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSquareSize(0.9F, isLandScape());
        init();
        initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setSquareSize(0.9F, isLandScape());
    }

    /**
     * 初始化基本视图
     */
    private void init() {
        // Fetched here, before any click can happen, because both click events report this user's
        // host id.
        userInfo = UserManager.getInstance().getUserInfo();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        super.setContentView(
                ResUtils.getLayoutId(getContext(), "sogou_game_sdk_dialog_start_ad"));
        View view = getWindow().getDecorView();
        mPicture = view.findViewById(
                ResUtils.getId(getContext(), "sogou_game_sdk_iv_poster"));
        mClosed = view.findViewById(
                ResUtils.getId(getContext(), "sogou_game_sdk_iv_close"));
        mPicture.setOnClickListener(this);
        mClosed.setOnClickListener(this);
    }

    private void initData() {
        // With no ad the poster stays empty, and a poster click only dismisses.
        if (adBean != null) {
            Glide.with(mContext).load(adBean.img).into(mPicture);
        }
    }


    @Override
    public void onClick(View v) {
        // IDs are resolved by name at each click, the same way init located the views, because the
        // layout's resources are looked up through ResUtils.
        if (v.getId() == ResUtils.getId(getContext(), "sogou_game_sdk_iv_close")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo), "guanggao", "guanggao_guanbi", "click", "");
            dismiss();
        } else if (v.getId() == ResUtils.getId(getContext(), "sogou_game_sdk_iv_poster")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo), "guanggao", "guanggao_tupian", "click", "");
            dismiss();
            if (adBean == null) {
                return;
            }
            Intent intent = new Intent(mContext, SogouWebViewActivity.class);
            // NEW_TASK lets the activity start even when mContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(SogouWebViewActivity.WEB_NAME, adBean.title);
            intent.putExtra(SogouWebViewActivity.WEB_URL, adBean.url);
            mContext.startActivity(intent);
        }
    }
}
