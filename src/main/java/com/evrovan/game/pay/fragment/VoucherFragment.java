/*
 * Pay fragment that only inflates the shared fragment_ali_wx_union_pay layout, with no views, data
 * or listeners of its own beyond PayBaseFragment.
 */
package com.evrovan.game.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.game.common.utils.ResUtils;

public class VoucherFragment extends PayBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResUtils.getLayoutId(getContext(), "fragment_ali_wx_union_pay"), container, false);
        return v;
    }
}
