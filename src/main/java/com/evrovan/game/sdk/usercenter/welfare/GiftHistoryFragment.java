/*
 * Lists the gift packs the signed-in user has received in a RecyclerView, with pull-to-refresh at
 * the top and load-more at the bottom, both feeding loadData. mCurrentPage tracks the page in
 * view, and lastPage holds the value to fall back to when a request fails. totalPage, taken from
 * the last non-empty response, caps load-more. Starting a refresh disables load-more, and starting
 * a load-more disables refresh; the completion, end and failure callbacks turn them back on.
 * Results land in mListData, which the wrapped GiftHistoryAdapter shares.
 */
package com.evrovan.game.sdk.usercenter.welfare;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.constants.CommonConstants;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.refresh.AdapterWrapper;
import com.evrovan.game.common.refresh.SwipeToLoadHelper;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.adpater.GiftHistoryAdapter;
import com.evrovan.game.sdk.bean.GiftHistoryBean;
import com.evrovan.game.sdk.listener.CustomContract;
import com.evrovan.game.sdk.manager.SpaceItemDecoration;
import com.evrovan.game.sdk.network.GameSDKServerClient;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 个人信息页-礼包历史（已领取）
 */
public class GiftHistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        SwipeToLoadHelper.LoadMoreListener, CustomContract.View<GiftHistoryBean>, View.OnClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mTvEmpty;
    private AdapterWrapper mAdapterWrapper;
    private SwipeToLoadHelper mLoadMoreHelper;
    private ImageButton mBtnToTop;
    /**
     * Page counted from 1; it is rolled back to lastPage whenever a request fails.
     */
    private int mCurrentPage;
    /**
     * Page shown before the last load-more step; it stays 0 until onLoad first runs.
     */
    private int lastPage;
    /**
     * Page count from the latest non-empty response; onLoad never requests a page beyond it.
     */
    private int totalPage;
    public static GiftHistoryFragment getInstance() {
        return new GiftHistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is cached in the base class field, so setup and the first request run only on
        // the first call.
        if (view == null) {
            view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogou_game_sdk_fragment_my_gift_received"), container, false);
            initView();
            initData();
        }
        // A view can have only one parent, so a cached view is detached from an earlier container
        // before being returned.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_my_gift_received_swipe_refresh"));
        mRecyclerView = (RecyclerView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_my_gift_received_recyclerView"));
        mTvEmpty = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_my_gift_received_tv_empty"));
        mBtnToTop = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_gift_history_top"));
        mBtnToTop.setOnClickListener(this);
    }

    private void initData() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(ResUtils.getDimenId(getActivity(), "sogou_game_sdk_recyclerView_decoration"))));
        // The adapter wraps mListData itself, so loads change that list in place and only need
        // notifyDataSetChanged. mListData is set by a field initializer, so it exists before this
        // runs even though it is declared further down.
        mAdapterWrapper = new AdapterWrapper(new GiftHistoryAdapter(mContext, mListData));
        mLoadMoreHelper = new SwipeToLoadHelper(mRecyclerView, mAdapterWrapper);
        mRecyclerView.setAdapter(mAdapterWrapper);
        mLoadMoreHelper.setLoadMoreListener(this);
        mCurrentPage = 1;
        loadData(REQUEST_INIT, mCurrentPage);
    }


    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        loadData(REQUEST_REFRESH, mCurrentPage);
        mLoadMoreHelper.setSwipeToLoadEnabled(false);
    }

    @Override
    public void onLoad() {
        // lastPage saves the current page so a failure can restore it. Until a non-empty page has
        // arrived, isNext is false and page 1 is requested as a load. With totalPage 3 and page 3
        // shown, the step to 4 exceeds it, so the page goes back to 3 and the end state is shown
        // without a request.
        lastPage = mCurrentPage;
        if (isNext) {
            mCurrentPage++;
            if(mCurrentPage<=totalPage){
                // Pull-to-refresh stays off while the next page loads; onLoadMoreComplete,
                // onLoadMoreEnd or onInitLoadFailed turns it back on.
                mSwipeRefreshLayout.setEnabled(false);
                loadData(REQUEST_LOAD, mCurrentPage);
            }else {
                mCurrentPage = lastPage;
                onLoadMoreEnd();
            }
        } else {
            mCurrentPage = 1;
            mSwipeRefreshLayout.setEnabled(false);
            loadData(REQUEST_LOAD, mCurrentPage);
        }


    }

    /**
     * Chooses how a non-empty response is merged: INIT and REFRESH replace the list, and LOAD
     * appends to it.
     */
    private final int REQUEST_INIT = 0;
    private final int REQUEST_REFRESH = 1;
    private final int REQUEST_LOAD = 2;
    /**
     * Set true by the first non-empty page, and nothing in this class sets it back to false.
     */
    private boolean isNext = false;
    private List<GiftHistoryBean> mListData = new ArrayList<>();

    /**
     * The lock covers only queuing the request; the callback runs later, outside it. Every failure
     * path (missing user, error code, null or empty page list, network error) calls
     * onInitLoadFailed and restores mCurrentPage from lastPage.
     */
    private synchronized void loadData(final int requestType, final int page) {
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();

        if (userInfo == null) {
            onInitLoadFailed();
            mCurrentPage = lastPage;
        } else {
            GameSDKServerClient.getGameServerService().getGiftHistory(page, CommonConstants.REQUEST_PAGE_SIZE,
                    userInfo.getSessionKey(),
                    userInfo.getSgid(), userInfo.getUserId())
                    .enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<GiftHistoryBean>>>>() {
                        @Override
                        public void onResponse(JsonDataBaseResponse<ResultWrapper<List<GiftHistoryBean>>> responseObj) {
                            if (responseObj != null && responseObj.getCode() == 0) {
                                if (responseObj.getData() != null && responseObj.getData().getPageList() != null) {
                                    if (responseObj.getData().getPageList().size() > 0) {
                                        isNext = true;
                                        mTvEmpty.setVisibility(View.GONE);
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                        List<GiftHistoryBean> giftHistoryList = responseObj.getData().getPageList();
                                        // Refreshed on each non-empty response, so the next onLoad
                                        // checks against the newest count.
                                        totalPage = responseObj.getData().totalPage;
                                        switch (requestType) {
                                            case REQUEST_INIT:
                                            case REQUEST_REFRESH:
                                                mListData.clear();
                                                mListData.addAll(giftHistoryList);
                                                // With more than one page the list stays open for
                                                // load-more; with totalPage 1 the end state is shown
                                                // at once.
                                                if (totalPage > 1) {
                                                    onRefreshComplete();
                                                } else {
                                                    onLoadMoreEnd();
                                                }
                                                break;
                                            case REQUEST_LOAD:
                                                // Appends, keeping the rows of earlier pages above
                                                // the new ones.
                                                mListData.addAll(giftHistoryList);
                                                onLoadMoreComplete();
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        onInitLoadFailed();
                                        mCurrentPage = lastPage;
                                    }
                                } else {
                                    onInitLoadFailed();
                                    mCurrentPage = lastPage;
                                }
                            } else {
                                onInitLoadFailed();
                                mCurrentPage = lastPage;
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            onInitLoadFailed();
                            mCurrentPage = lastPage;
                        }
                    });
        }
    }

    @Override
    public void setPageState(boolean isLoading) {

    }

    @Override
    public void setListData(List<GiftHistoryBean> listData, boolean isClear) {

    }

    @Override
    public void onRefreshComplete() {
        // Stops the refresh spinner and re-enables the load-more that onRefresh switched off.
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadMoreHelper.setSwipeToLoadEnabled(true);
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreComplete() {
        // Turns pull-to-refresh back on after onLoad disabled it and lets the helper accept the
        // next load-more.
        mSwipeRefreshLayout.setEnabled(true);
        mLoadMoreHelper.setLoadMoreFinish();
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreEnd() {
        // Called both after a single-page refresh and when onLoad would pass totalPage; it
        // re-enables both gestures and marks the end in the helper.
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadMoreHelper.setSwipeToLoadEnabled(true);
        mSwipeRefreshLayout.setEnabled(true);
        mLoadMoreHelper.setLoadMoreEnd();
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onInitLoadFailed() {
        // A failure with no rows loaded hides the list and shows the empty text. Rows already
        // shown, for example before a failed later page, stay.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
        // Both gestures are turned back on so a failed request can be retried by pulling or
        // scrolling.
        mLoadMoreHelper.setSwipeToLoadEnabled(true);
        mLoadMoreHelper.setLoadMoreFinish();
        if (mListData.isEmpty()) {
            mTvEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onScroll(int lastVisibleItemPosition) {
        // The button shows once the last visible position is 6 or more.
        if(lastVisibleItemPosition>5){
            mBtnToTop.setVisibility(View.VISIBLE);
        }else{
            mBtnToTop.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_gift_history_top")) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }
}
