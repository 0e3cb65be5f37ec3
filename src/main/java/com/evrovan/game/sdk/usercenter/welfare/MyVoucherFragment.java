/*
 * Shows the signed-in user's vouchers in a single list that is fetched once, when the view is
 * first built. onCreateView inflates and wires the layout, initData attaches the adapter over the
 * shared allList and starts loadData, and the async callback appends the server's page to that
 * list before notifying the adapter. Every failure path (no user, error code, missing or empty
 * data, transport failure) ends in onLoadFailed, which swaps the list for the empty-state text; a
 * successful result shows the list instead.
 */
package com.evrovan.game.sdk.usercenter.welfare;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.adpater.VoucherAdapter;
import com.evrovan.game.sdk.bean.VoucherBean;
import com.evrovan.game.sdk.manager.SpaceItemDecoration;
import com.evrovan.game.sdk.network.GameSDKServerClient;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的代金券
 */
public class MyVoucherFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private VoucherAdapter mVoucherAdapter;
    /**
     * Owned by this fragment and handed to the adapter by reference, so rows appear by changing
     * this list and calling notifyDataSetChanged, not by giving the adapter a new list.
     */
    private List<VoucherBean> allList = new ArrayList<>();

    private TextView mTvEmpty;

    public static MyVoucherFragment getInstance() {
        return new MyVoucherFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the inherited view field, so views, adapter and request
        // are set up only once per fragment instance, even if onCreateView runs again when a pager
        // rebuilds this page.
        if (view == null) {
            view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogou_game_sdk_fragment_my_voucher"), container, false);
            initView();
            initData();
        }
        // A cached view may still be attached to its old parent; detaching it first lets the
        // framework add it again, since a view can only have one parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Must run before initData, which uses both of these views.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_voucher_recyclerView"));
        mTvEmpty = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_voucher_empty"));
    }

    private void initData() {
        mVoucherAdapter = new VoucherAdapter(mContext, allList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Item spacing comes from a dimension resource looked up by name at runtime.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(ResUtils.getDimenId(getActivity(), "sogou_game_sdk_recyclerView_decoration"))));
        mRecyclerView.setAdapter(mVoucherAdapter);
        loadData();
    }

    private void loadData() {
        // With no user there is no session key to send, so the empty state is shown without making
        // a request.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            onLoadFailed();
            return;
        }
        GameSDKServerClient.getGameServerService()
                .getVoucher(userInfo.getSessionKey(), userInfo.getSgid(), userInfo.getUserId())
                .enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<VoucherBean>>>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<ResultWrapper<List<VoucherBean>>> responseObj) {
                if (responseObj == null || responseObj.getCode() != 0) {
                    onLoadFailed();
                    return;
                }
                // An empty page is handled as a failure, so "no vouchers" and "request failed"
                // both show the same empty text.
                if (responseObj.getData() == null || responseObj.getData().getPageList().size() <= 0) {
                    onLoadFailed();
                    return;
                }
                onLoadSuccess();
                List<VoucherBean> voucherList = responseObj.getData().getPageList();
                // Appends rather than replaces; loadData runs only from the one-time initData, so
                // the list is empty beforehand.
                allList.addAll(voucherList);
                mVoucherAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                onLoadFailed();
            }
        });
    }

    private void onLoadSuccess() {
        mTvEmpty.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Also used for empty results, not only for errors.
     */
    private void onLoadFailed() {
        mTvEmpty.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }
}
