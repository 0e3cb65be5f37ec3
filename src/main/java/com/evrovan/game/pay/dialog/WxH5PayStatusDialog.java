/*
 * Shows a non-cancelable payment status dialog whose back button dismisses it. getInstance stores
 * the given fragment in a static field. On dismissal that fragment is told, if it implements
 * DialogInterface.OnDismissListener, and the field is cleared. paySucc and payFail hide the
 * message line and swap the title for a success or failure string. They use views found in
 * onCreateView, so they must be called after the view exists.
 */
package com.evrovan.game.pay.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseDialogFragment;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;

public class WxH5PayStatusDialog extends BaseDialogFragment {

    private TextView headTv;
    private TextView titleTv;
    private TextView contentTv;
    private Button backBtn;

    /**
     * Static, so a later getInstance call replaces the fragment to notify, even for a dialog shown
     * earlier.
     */
    private static Fragment mFragment;

    public static WxH5PayStatusDialog getInstance(Fragment fragment) {
        mFragment = fragment;
        return new WxH5PayStatusDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getLayoutId(getActivity(),"dialog_wx_h5_pay_status"), container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        setCancelable(false);
        headTv = view.findViewById(ResUtils.getId(getActivity(),"sogo_game_sdk_pay_status_head"));
        titleTv = view.findViewById(ResUtils.getId(getActivity(),"sogo_game_sdk_pay_status_title"));
        contentTv = view.findViewById(ResUtils.getId(getActivity(),"sogo_game_sdk_pay_status_msg"));
        backBtn = view.findViewById(ResUtils.getId(getActivity(),"sogo_game_sdk_pay_status_btn"));

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e(TAG, "click back game");
                dismiss();
            }
        });
    }

    public void paySucc() {
        contentTv.setVisibility(View.GONE);
        titleTv.setText(ResUtils.getStringId(getActivity(),"sogou_game_sdk_wx_h5pay_succ_dialog"));
        // The size 23 is in scaled pixels, the TextView default unit.
        titleTv.setTextSize(23);
    }

    public void payFail() {
        contentTv.setVisibility(View.GONE);
        titleTv.setText(ResUtils.getStringId(getActivity(),"sogou_game_sdk_wx_h5pay_fail_dialog"));
        titleTv.setTextSize(23);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // instanceof is false for null, so dismissing with no stored fragment notifies nobody.
        if (mFragment instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) mFragment).onDismiss(dialog);
        }
        // Cleared after notifying, so the fragment is not held once the dialog is gone and is
        // notified at most once per getInstance.
        mFragment = null;

    }
}
