/*
 * Shows a payment-method chooser for the order in the PayParam it was created with. It hides one
 * of the two pay buttons when `qrcodePay` asks for it, and fills in the game name, account and
 * amount. It reports show, cancel and pay clicks through PVManager. Its host activity must
 * implement QrCodePayCallback, which this class uses to go back or to swap itself for a
 * QrCodePayFragment. The fragment must be built through newInstance, because onCreate reads the
 * PayParam from the arguments that newInstance stores and onCreateView then uses it.
 */
package com.evrovan.game.pay.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.pay.activity.SogouQrCodePayActivity;
import com.evrovan.game.pay.bean.PayParam;
import com.evrovan.game.pay.listener.QrCodePayCallback;
import com.evrovan.game.pay.payUtils.PayUtil;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.listener.RealNameCallback;
import com.evrovan.game.user.ui.realname.RealNameActivity;

public class HaiMaWanPayFragment extends BaseFragment implements View.OnClickListener {
    private PayParam mPayParam;
    private ImageView closeBtn, alipayBtn, wechatPayBtn;
    private TextView appNameTv, accountTv, payNumTv;
    private QrCodePayCallback mQrCodePayCallback;
    private String appNameFormat, accountFormat, payNumformat;
    private UserInfo mUserInfo;

    /**
     * Stores the PayParam under the "payParam" key, which is the same key onCreate reads back.
     */
    public static HaiMaWanPayFragment newInstance(PayParam payParam) {
        Bundle args = new Bundle();
        args.putSerializable("payParam", payParam);
        HaiMaWanPayFragment fragment = new HaiMaWanPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host activity does not implement
        // QrCodePayCallback; onClick relies on this reference for both closing and switching to
        // the QR code screen.
        mQrCodePayCallback = ((QrCodePayCallback) activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // checkPayChannel dereferences mPayParam without a null check, so a fragment created
        // without newInstance's arguments fails when its view is built.
        mPayParam = (PayParam) getArguments().getSerializable("payParam");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout and view ids are looked up by resource name through ResUtils. initView must run
        // before initData and initListener, because both use the views it finds.
        View view = inflater.inflate(ResUtils.getLayoutId(getContext(),"sogo_game_sdk_fragment_haimawan_pay"), container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        closeBtn = (ImageView) view.findViewById(ResUtils.getId(getContext(),"qr_code_pay_close"));
        alipayBtn = (ImageView) view.findViewById(ResUtils.getId(getContext(),"qr_code_pay_alipay"));
        wechatPayBtn = (ImageView) view.findViewById(ResUtils.getId(getContext(),"qr_code_pay_wechat"));
        appNameTv = (TextView) view.findViewById(ResUtils.getId(getContext(),"qr_code_pay_game_name"));
        accountTv = (TextView) view.findViewById(ResUtils.getId(getContext(),"qr_code_pay_account"));
        payNumTv = (TextView) view.findViewById(ResUtils.getId(getContext(),"qr_code_pay_num"));

        checkPayChannel();
    }

    /**
     * Only a non-empty `qrcodePay` narrows the choice: "2" hides the WeChat button, "1" hides the
     * Alipay button, and any other number leaves both visible.
     */
    private void checkPayChannel() {
        if (!TextUtils.isEmpty(mPayParam.qrcodePay)) {
            Integer qrcodePay = Integer.valueOf(mPayParam.qrcodePay);
            if (qrcodePay == 2) {
                wechatPayBtn.setVisibility(View.GONE);
            } else if (qrcodePay == 1) {
                alipayBtn.setVisibility(View.GONE);
            }
        }
    }

    private void initData() {
        mUserInfo = UserManager.getInstance().getUserInfo();
        appNameFormat = getResources().getString(ResUtils.getStringId(getActivity(),"sogou_game_sdk_pay_game_name"));
        accountFormat = getResources().getString(ResUtils.getStringId(getActivity(),"qr_code_pay_account"));
        payNumformat = getResources().getString(ResUtils.getStringId(getActivity(),"qr_code_pay_number"));
        // Each text view is set only when its value is present (non-empty name or user, positive
        // amount); otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(CommonModule.getInstance().getCpConfig().getAppName())) {
            appNameTv.setText(String.format(appNameFormat, CommonModule.getInstance().getCpConfig().getAppName()));
        }
        if (mPayParam != null) {
            if (!TextUtils.isEmpty(mPayParam.user)) {
                accountTv.setText(String.format(accountFormat, mPayParam.user));
            }

            if (mPayParam.amount > 0) {
                // The formatted text goes through Html.fromHtml, so markup in the format string or
                // from redFontString is rendered as styling rather than shown as tags.
                payNumTv.setText(Html.fromHtml(String.format(payNumformat, PayUtil.redFontString(mPayParam.amount))));
            }
        }
    }

    private void initListener() {
        closeBtn.setOnClickListener(this);
        alipayBtn.setOnClickListener(this);
        wechatPayBtn.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The show event is sent on every resume, so coming back to this fragment counts as
        // another show.
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_haimawan_pay_show");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are told apart by comparing the view id with name lookups, so these names must
        // match the ones used in initView.
        if (id == ResUtils.getId(getContext(),"qr_code_pay_close")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_haimawan_pay_cancel", "click");
            mQrCodePayCallback.onBack();

        } else if (id == ResUtils.getId(getContext(),"qr_code_pay_alipay")) {
            // Taps that GameUtils.isFastClick, given 500, judges too close to the previous one are
            // ignored, which keeps a double tap from opening two QR code screens.
            if (GameUtils.isFastClick(500)) {
                return;
            }
            // With the "is_authed" preference false and SogouQrCodePayActivity.isAuthMoneyNeed
            // set, the real-name screen opens instead of payment. Its callbacks are empty, so
            // nothing proceeds on its own after verification and the user has to tap again.
            if (!SPUtils.getInstance().getBoolean("is_authed")) {
                if (SogouQrCodePayActivity.isAuthMoneyNeed) {
                    RealNameActivity.realName(getActivity(), new RealNameCallback() {
                        @Override
                        public void realNameSuccess() {

                        }

                        @Override
                        public void realNameFail(int code, String msg) {

                        }
                    }, false);
                } else {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_haimawan_pay_ali", "click");
                    // Replaces this fragment with a QrCodePayFragment for the same PayParam and
                    // 71. The WeChat branch differs only in its event name and in passing 72.
                    mQrCodePayCallback.onReplace(QrCodePayFragment.newInstance(mPayParam, 71),false);
                }
            } else {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_haimawan_pay_ali", "click");
                mQrCodePayCallback.onReplace(QrCodePayFragment.newInstance(mPayParam, 71),false);
            }
        } else if (id == ResUtils.getId(getContext(),"qr_code_pay_wechat")) {
            if (GameUtils.isFastClick(500)) {
                return;
            }
            if (!SPUtils.getInstance().getBoolean("is_authed")) {
                if (SogouQrCodePayActivity.isAuthMoneyNeed) {
                    RealNameActivity.realName(getActivity(), new RealNameCallback() {
                        @Override
                        public void realNameSuccess() {

                        }

                        @Override
                        public void realNameFail(int code, String msg) {

                        }
                    }, false);
                } else {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_haimawan_pay_wechat", "click");
                    // Same replacement as the Alipay branch, but with 72 as the second argument.
                    mQrCodePayCallback.onReplace(QrCodePayFragment.newInstance(mPayParam, 72),false);

                }
            } else {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_haimawan_pay_wechat", "click");
                mQrCodePayCallback.onReplace(QrCodePayFragment.newInstance(mPayParam, 72),false);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
