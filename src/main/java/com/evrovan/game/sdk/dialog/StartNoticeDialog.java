/*
 * Shows a notice with a title, scrollable text and an OK button, and makes the window taller when
 * the text is long. onCreate sizes the window and loads the user. It then calls init, which
 * inflates the layout, logs the show event and finds the views, and then initData, which fills the
 * views from the AdBean. Back and outside touches are disabled, so only OK closes it.
 */
package com.evrovan.game.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseAlertDialog;
import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

public class StartNoticeDialog extends BaseAlertDialog implements View.OnClickListener {


    private TextView mTvTitle;
    private TextView mContent;
    private Button mButton;
    private AdBean adBean;
    /**
     * Character count of the notice text, set by initData and used to choose the dialog height.
     */
    private int length;
    private UserInfo userInfo;

    public StartNoticeDialog(Context context, AdBean adBean) {
        super(context);
        this.adBean = adBean;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation initData has not run yet, so length is still 0 and the 0.315 height
        // applies; later focus changes see the real length.
        if (length > 54) {
            setSameSize(0.9F, 0.5f, isLandScape());
        } else {
            setSameSize(0.9F, 0.315f, isLandScape());
        }

        // Loaded before init because init sends the show event with this user's host id.
        userInfo = UserManager.getInstance().getUserInfo();
        init();
        initData();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (length > 44) {
            setSameSize(0.9F, 0.5f, isLandScape());
        } else {
            setSameSize(0.9F, 0.315f, isLandScape());
        }
    }

    /**
     * 初始化基本视图
     */
    private void init() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        super.setContentView(
                ResUtils.getLayoutId(getContext(), "sogou_game_sdk_dialog_start_notice"));
        View view = getWindow().getDecorView();
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo), "gonggao", "gogngao_show");
        mTvTitle = view.findViewById(
                ResUtils.getId(getContext(), "sogou_game_sdk_tv_title"));
        mContent = view.findViewById(
                ResUtils.getId(getContext(), "sogou_game_sdk_tv_content"));
        // Lets long notice text scroll inside the TextView.
        mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mButton = view.findViewById(
                ResUtils.getId(getContext(), "sogou_game_sdk_dialog_btn_ok"));
        mButton.setOnClickListener(this);

    }

    private void initData() {
        if (adBean != null) {
            // Whenever adBean is present its content must be non-null, since length() is called on
            // it.
            length = adBean.content.length();
            mTvTitle.setText(adBean.title);
            mContent.setText(adBean.content);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getId(getContext(), "sogou_game_sdk_dialog_btn_ok")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(userInfo), "gonggao", "gonggao_dismiss");
            dismiss();
        }
    }
}
