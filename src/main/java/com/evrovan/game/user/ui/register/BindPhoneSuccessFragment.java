/*
 * Shows the confirmation after a phone number is bound, with the number highlighted, and finishes
 * login when the enter-game button is tapped. onCreate reads the number, User and position from
 * the arguments, and onCreateView binds the views and fills in the message. On the button click,
 * the number is written into the User's info before the activity's login listener is called. This
 * happens only when position is LOGIN_DEFAULT and a listener exists.
 */
package com.evrovan.game.user.ui.register;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.UserLoginListener;

/**
 * 绑定手机号成功页
 * 
 */
public class BindPhoneSuccessFragment extends BaseFragment implements View.OnClickListener {

    private static final String BIND_SUCCESS_TITLE = "绑定手机号";

    private TextView titleTv;
    private TextView contentTv;
    private Button jionGameBtn;

    private String phoneNum;
    /** 判断来源的类型 */
    private int position;
    private UserLoginListener mLoginListener;

    private User mUser;

    public static BindPhoneSuccessFragment newInstance(String mobile, User user, int position) {

        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        args.putSerializable("user", user);
        args.putInt("position", position);
        BindPhoneSuccessFragment fragment = new BindPhoneSuccessFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            phoneNum = arguments.getString("mobile");
            mUser = (User) arguments.getSerializable("user");
            position = arguments.getInt("position");
        }
        // May be null, in which case tapping the button does nothing.
        mLoginListener = getActivityCallback(UserLoginListener.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogo_game_sdk_fragment_bind_phone_success"), container, false);

        initView(view);
        initListener();
        initData();
        return view;

    }

    private void initView(View view) {
        titleTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_logo_text"));
        contentTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_tv_bind_phone_success"));
        jionGameBtn = (Button) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_btn_enter_game"));

    }

    private void initListener() {
        jionGameBtn.setOnClickListener(this);
    }

    private void initData() {
        titleTv.setText(BIND_SUCCESS_TITLE);
        String string = "恭喜您，手机号" + phoneNum + "已绑定成功";
        // 文字变色
        int start = string.indexOf(phoneNum);
        int end = start + phoneNum.length();
        SpannableStringBuilder spanner = new SpannableStringBuilder(string);
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted right after the number would also take the
        // colour; the colour itself is looked up by resource name.
        spanner.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(ResUtils.getColorId(getActivity(), "sogou_game_sdk_color_ff6a00"))), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentTv.setText(spanner);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getId(getActivity(), "sogou_game_sdk_btn_enter_game")) {
            cancel();

        }

    }

    /**
     * Runs only for LOGIN_DEFAULT with a listener present; from the person centre, the click has
     * no effect.
     */
    private void cancel() {
        if (position == BindPhoneFragment.LOGIN_DEFAULT && mLoginListener != null) {
            // 本地记录手机号-成功
            mUser.getUserInfoBean().secMobile = phoneNum;
            mUser.setUserInfoString(new GsonBuilder().create().toJson(mUser.getUserInfoBean()));
            // 登录回调
            mLoginListener.loginSuccess(UserLoginListener.LOGIN_SUCCESS, mUser);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
