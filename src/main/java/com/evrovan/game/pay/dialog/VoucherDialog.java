/*
 * Shows a non-cancelable dialog listing the vouchers usable for a given payment amount.
 * newInstance keeps the listener in a static field and the amount in the arguments, which onCreate
 * reads back. onCreateView then finds the views, starts the voucher request and wires the buttons,
 * in that order, because the callbacks and click handlers use the views found first. On success
 * each voucher gets display text and an expiry flag. The list is then shown through a VouchAdapter
 * that shares this dialog's Bundle and preselects the voucher held in Constants.Keys.VOUCHER.
 */
package com.evrovan.game.pay.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseDialogFragment;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.pay.Constants;
import com.evrovan.game.pay.bean.VoucherListBean;
import com.evrovan.game.pay.listener.GetVoucherAmountCallback;
import com.evrovan.game.pay.listener.VoucherListener;
import com.evrovan.game.pay.payUtils.PayUtil;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;

/**
 * 代金卷列表弹框
 */
public class VoucherDialog extends BaseDialogFragment {
    /**
     * Static, so the latest newInstance call replaces the listener for every instance, and it
     * stays set after the dialog is dismissed.
     */
    private static VoucherListener mListener;
    private ListView mListview;
    private Button closeBt;
    private TextView mTextView;
    /**
     * Passed by reference to VouchAdapter, whose "isHide" and "quan_id" keys drive the row
     * checkboxes.
     */
    private Bundle mBundle = new Bundle();
    private LinearLayout mLinearLayout;
    private ArrayList<VoucherListBean.Voucher> voucherList;
    private VouchAdapter mAdapter;
    private int amount;

    private TextView emptyInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; without them getArguments() returns null.
        amount = getArguments().getInt("amount");
    }

    public static VoucherDialog newInstance(VoucherListener listener, int mAmount) {
        mListener = listener;
        Bundle args = new Bundle();
        args.putInt("amount", mAmount);
        VoucherDialog fragment = new VoucherDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(ResUtils.getLayoutId(getActivity(),"sogo_game_sdk_pay_voucher_view_dialog"), container);
        initView(view);
        initData();
        initListener();
        return view;
    }



    private void initData() {
        // Cleared first so the fail callback below sees no list unless a success callback set one.
        voucherList = null;

        UserInfo user = UserManager.getInstance().getUserInfo();
        // Loads the vouchers for amount using the current user's session key, sgid and user id, so
        // a user must be logged in here.
        PayUtil.checkVoucherAmount(amount, user.getSessionKey(), user.getSgid(), user.getUserId(), new GetVoucherAmountCallback() {
            @Override
            public void getVoucherAmountSuccess(VoucherListBean mVoucherListBean) {
                voucherList = mVoucherListBean.pageList;

                if (voucherList != null) {
                    for (VoucherListBean.Voucher mlist : voucherList) {
                        // Example: condAmount "100" yields content "充值满100元使用,有效期至:" followed by
                        // the formatted expiry time, and title copies quanDes.
                        String time = PayUtil.getValidTime(mlist.expireTime);
                        mlist.content = "充值满" + mlist.condAmount + "元使用,有效期至:" + time;
                        mlist.isOver = PayUtil.isExpireTime(mlist.expireTime);
                        mlist.title = mlist.quanDes;
                    }
                }

                if (voucherList != null && voucherList.size() != 0) {
                    mLinearLayout.setVisibility(View.GONE);
                    mTextView.setVisibility(View.VISIBLE);
                    emptyInfo.setText("您可用的代金券");
                    // isHide false shows the checkboxes; quan_id is put only when a voucher is
                    // already held, otherwise no row starts checked.
                    mBundle.putBoolean("isHide", false);
                    if(Constants.Keys.VOUCHER!=null){
                        mBundle.putString("quan_id", Constants.Keys.VOUCHER.quanId);
                    }
                    // A new adapter is built on each successful load and shares mBundle, so later
                    // changes to the bundle reach the rows.
                    mAdapter = new VouchAdapter(getActivity(), voucherList, mBundle);
                    mListview.setAdapter(mAdapter);
                } else {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    emptyInfo.setText("您暂时没有可用的代金券哦");
                }
            }

            @Override
            public void getVoucherAmountFail(int code, String meg) {
                // Only code 3005 shows the server message as a toast. For every failure the empty
                // view is shown unless a list was already loaded.
                if (code == 3005) {
                    ToastUtil.showShortMessage(meg);
                    Logger.i(TAG, "onFailure---->code：错误的优惠券码");
                }
                if (voucherList != null && voucherList.size() != 0) {
                    mLinearLayout.setVisibility(View.GONE);
                } else {
                    mLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    private void initView(View view) {
        setCancelable(false);
        closeBt = view.findViewById(ResUtils.getId(getActivity(),"sogou_game_sdk_pay_voucher_view_bt"));
        mTextView = view.findViewById(ResUtils.getId(getActivity(),"sogou_game_sdk_pay_voucher_view_untv"));
        mTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mListview = view.findViewById(ResUtils.getId(getActivity(),"sogou_game_sdk_pay_voucher_view_lv"));
        mLinearLayout = view.findViewById(ResUtils.getId(getActivity(),"sogou_game_sdk_empty_view"));
        emptyInfo = view.findViewById(ResUtils.getId(getActivity(),"sogou_game_sdk_pay_voucher_view_tv"));
    }

    private void initListener() {

        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoucherDialog.this.dismiss();
            }
        });

        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands null to the listener; the dialog itself stays open.
                mListener.changView(null);
            }
        });
    }
}
