/*
 * Shows a prompt that guides the user into real-name verification inside a host activity that
 * implements RealNameCallback and CallBackListener. onCreate takes those two host callbacks and
 * asks InitConfigManager for the SDK config, whose authOpenShow flag is stored in isConfig.
 * onCreateView reads isConfig to decide whether the skip text is forced visible. The confirm
 * button pushes a RealNameFragment through the host, and the skip text reports a failure with code
 * -1 through the host callback.
 */
package com.evrovan.game.user.ui.realname;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.listener.RealNameCallback;

/**
 * @Description:完成实名认证的引导界面
 */
public class NeedAuthedFragment extends BaseFragment implements View.OnClickListener{

    private Button realNameBtn;
    private TextView backTv;
    private View view;
    private CallBackListener listener;
    /**
     * Cleared after the first skip report, so repeated skip clicks notify the host only once.
     */
    private RealNameCallback mRealNameCallback;
    /**
     * Stays false until the config callback reports success with authOpenShow set, and is reset to
     * false on failure.
     */
    private boolean isConfig;

    public static NeedAuthedFragment newInstance() {
        Bundle args = new Bundle();
        NeedAuthedFragment fragment = new NeedAuthedFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mRealNameCallback = getActivityCallback(RealNameCallback.class);
        listener = getActivityCallback(CallBackListener.class);

        // isConfig is read in onCreateView, so the skip text is forced visible only if this config
        // result has already arrived by then; otherwise the default false applies.
        getSdkConfig();
    }
    private void getSdkConfig(){
        InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
            @Override
            public void onGetSuccess(SDKInitConfig config) {
                //是否显示宁验证
                boolean authOpenShow = config.authOpenShow;
                isConfig=authOpenShow;
            }

            @Override
            public void onGetFail(SDKInitConfig lastConfig) {
                isConfig=false;
            }
        },false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Both branches inflate the same layout and differ only in how the skip text is handled.
        if(isConfig){
            view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogo_game_sdk_fragment_need_auth"),
                    container, false);
            backTv = (TextView) view.findViewById( ResUtils.getId(getActivity(), "sogou_game_sdk_tv_skip"));
            // In the other branch the skip text keeps whatever visibility the layout gives it.
            backTv.setVisibility(View.VISIBLE);
            // initView later binds this fragment as the skip text's click listener, so taps end up
            // in onClick, which sends the same event and failure report.
            backTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi", "shimingxinxi_xiacizaitian", "click", "");
                    if (mRealNameCallback != null) {
                        mRealNameCallback.realNameFail(-1, "退出实名认证");
                        mRealNameCallback = null;
                    }
                }
            });
        }else{
            view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogo_game_sdk_fragment_need_auth"),
                    container, false);

        }
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {

        realNameBtn = (Button) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_btn_ok"));
        backTv = (TextView) view.findViewById( ResUtils.getId(getActivity(), "sogou_game_sdk_tv_skip"));

        realNameBtn.setOnClickListener(this);
        backTv.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Resource ids are resolved by name at runtime through ResUtils, so they are compared with
        // if checks.
        if (viewId == ResUtils.getId(getActivity(), "sogou_game_sdk_btn_ok")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi", "shimingxinxi_lijitianxie", "click", "");
            if (listener != null) {
                // Opens the form in its default position; the host's onAddFragment adds it with
                // addFragment(fragment, true).
                BaseFragment fragment = RealNameFragment.newInstance(false, RealNameFragment.POSITION_DEFAULT);
                listener.onAddFragment(fragment);
            }

        } else if (viewId == ResUtils.getId(getActivity(), "sogou_game_sdk_tv_skip")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi", "shimingxinxi_xiacizaitian", "click", "");
            if (mRealNameCallback != null) {
                // Code -1 marks a user-chosen exit; the hosting RealNameActivity forwards it to
                // its own callback and finishes.
                mRealNameCallback.realNameFail(-1, "退出实名认证");
                mRealNameCallback = null;
            }
        }
    }
}
