/*
 * Shows an exit prompt with an optional ad image and a quit button, and reports each user action
 * through PVManager. onCreate sizes the window, then init inflates the layout and finds the views,
 * then initData loads the user, logs the show event and wires the listeners. initData relies on
 * the views that init found. Clicking the image opens the ad's URL in SogouWebViewActivity. The
 * quit button dismisses the dialog and calls exit(), which a subclass supplies.
 */
package com.evrovan.game.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evrovan.game.common.base.BaseAlertDialog;
import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.activity.SogouWebViewActivity;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

/**
 * 退出弹窗
 */
public abstract class ExitDialog extends BaseAlertDialog {

    /**
     * Ad to display; when it is null or has no image URL, the default icon is shown instead.
     */
    private AdBean adBean;
    private ImageView mAdImageView;
    private Button mQuitBtn;

    /**
     * Set by initData and read by every tracking call, including the one in onBackPressed.
     */
    UserInfo userInfo;

    public ExitDialog(Context context, AdBean adBean) {
        super(context, ResUtils.getStyleId(context, "sogou_game_sdk_exit_dialog"));
        mContext = context;
        this.adBean = adBean;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never goes through cancel(); it logs
        // ads_back_return rather than the ads_cancel_return sent by the cancel listener.
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo), "ads", "ads_back_return");
        dismiss();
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
        // Size is recomputed on each focus change so the dialog follows the current orientation.
        setSquareSize(0.9F, isLandScape());
    }

    private void init() {
        // A touch outside cancels the dialog, which runs the cancel listener set in initData.
        setCanceledOnTouchOutside(true);
        super.setContentView(
                ResUtils.getLayoutId(getContext(), "sogou_game_sdk_exit_dialog"));
        View view = getWindow().getDecorView();
        mAdImageView = view.findViewById(
                ResUtils.getId(getContext(), "sogou_game_sdk_iv_image"));

        mQuitBtn = view.findViewById(
                ResUtils.getId(getContext(), "sogou_game_sdk_btn_quit"));
    }

    private void initData() {
        userInfo = UserManager.getInstance().getUserInfo();

        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo), "ads", "ads_show");
        // An ad counts as present only with a non-empty image URL. Otherwise the default branch
        // logs an event whose name ends with the value stored under ads_error_event.
        if (adBean != null && !TextUtils.isEmpty(adBean.img)) {
            Glide.with(mContext).load(adBean.img).into(mAdImageView);
            mAdImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExitDialog.this.dismiss();
                    // Unlike the other events, this one takes the user id directly, with an empty
                    // string when no user is logged in.
                    PVManager.getInstance().sendPbRequest(userInfo != null ? String.valueOf(userInfo.getUserId()) : "", "tuitan", "tuitan_tupian", "click", "");
                    Intent intent = new Intent(mContext, SogouWebViewActivity.class);
                    intent.putExtra(SogouWebViewActivity.WEB_NAME, adBean.title);
                    intent.putExtra(SogouWebViewActivity.WEB_URL, adBean.url);
                    mContext.startActivity(intent);
                }
            });
        } else {
            String sli = SPUtils.getInstance().getString("ads_error_event");
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo), "ads", "ads_select_default_" + sli);
            mAdImageView.setImageResource(ResUtils.getDrawableId(mContext, "sogou_game_sdk_ads_default_icon"));
        }

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo), "ads", "ads_cancel_return");
                ExitDialog.this.dismiss();
            }
        });

        mQuitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo), "tuitan",
                        "tuitan_tuichu", "click", "");
                ExitDialog.this.dismiss();
                // The dialog is dismissed before the subclass's exit logic runs.
                exit();
            }
        });
    }

    /**
     * 退出游戏
     */
    public abstract void exit();
}
