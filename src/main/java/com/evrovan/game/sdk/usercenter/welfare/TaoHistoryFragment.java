/*
 * Shows a paged history list with pull-to-refresh, load-more at the bottom and a scroll-to-top
 * button. All three request kinds go through loadData: the first load and refresh replace the list
 * with page 1, while load-more appends the next page. mCurrentPage, lastPage, totalPage and isNext
 * are shared between onRefresh, onLoad and the async callback; onLoad saves the current page in
 * lastPage before moving on, and every failure path resets mCurrentPage to it. The completion
 * methods switch the swipe layout and load-more helper back on, since a refresh turns off
 * load-more and a load-more turns off pull-to-refresh while in flight.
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
import com.evrovan.game.sdk.adpater.TaoHistoryAdapter;
import com.evrovan.game.sdk.bean.TaoHistoryBean;
import com.evrovan.game.sdk.listener.CustomContract;
import com.evrovan.game.sdk.manager.SpaceItemDecoration;
import com.evrovan.game.sdk.network.GameSDKServerClient;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class TaoHistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeToLoadHelper.LoadMoreListener, CustomContract.View<TaoHistoryBean>, View.OnClickListener {

    /**
     * Request kinds are carried into the callback, where they decide between replacing and
     * appending the list.
     */
    private final int REQUEST_INIT = 0;
    private final int REQUEST_REFRESH = 1;
    private final int REQUEST_LOAD = 2;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private SwipeToLoadHelper mLoadMoreHelper;
    private AdapterWrapper mAdapterWrapper;

    private ImageButton mBtnToTop;
    private TextView mTvEmpty;

    /**
     * One-based number of the page most recently requested.
     */
    private int mCurrentPage;
    /**
     * Page to fall back to when a request fails.
     */
    private int lastPage;
    /**
     * Total page count from the last successful response; onLoad compares the next page with it.
     */
    private int totalPage;
    /**
     * Stays false until the first non-empty response; until then onLoad requests page 1 instead of
     * advancing.
     */
    private boolean isNext = false;
    /**
     * Shared with the wrapped adapter by reference; the callback changes it and then notifies the
     * wrapper.
     */
    private List<TaoHistoryBean> mListData = new ArrayList<>();

    public static TaoHistoryFragment getInstance() {
        return new TaoHistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogou_game_sdk_fragment_my_gift_code"), container, false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_my_gift_code_swipe_refresh"));
        mRecyclerView = (RecyclerView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_my_gift_code_recyclerView"));
        mTvEmpty = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_my_gift_code_tv_empty"));
        mBtnToTop = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_tao_history_top"));
        mBtnToTop.setOnClickListener(this);
    }

    private void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(ResUtils.getDimenId(getActivity(), "sogou_game_sdk_recyclerView_decoration"))));
        // The RecyclerView and the load-more helper both use the wrapper, so change notifications
        // must go to the wrapper, not to the inner adapter.
        mAdapterWrapper = new AdapterWrapper(new TaoHistoryAdapter(mContext, mListData));
        mLoadMoreHelper = new SwipeToLoadHelper(mRecyclerView, mAdapterWrapper);
        mRecyclerView.setAdapter(mAdapterWrapper);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLoadMoreHelper.setLoadMoreListener(this);
        // The first request always asks for page 1.
        mCurrentPage = 1;
        loadData(REQUEST_INIT, mCurrentPage);
    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        loadData(REQUEST_REFRESH, mCurrentPage);
        // Load-more stays off during the refresh; onRefreshComplete, onLoadMoreEnd or the
        // non-empty branch of onInitLoadFailed switches it back on.
        mLoadMoreHelper.setSwipeToLoadEnabled(false);
    }

    @Override
    public void onLoad() {
        // Example: on page 2 with totalPage 3, lastPage becomes 2 and page 3 is requested; on
        // failure mCurrentPage goes back to 2. On page 3, moving to 4 exceeds totalPage, so the
        // page returns to 3 and the list is marked ended with no request.
        lastPage = mCurrentPage;
        if (isNext) {
            mCurrentPage++;
            if (mCurrentPage <= totalPage) {
                // Pull-to-refresh is off while the next page loads; onLoadMoreComplete switches it
                // back on.
                mSwipeRefreshLayout.setEnabled(false);
                loadData(REQUEST_LOAD, mCurrentPage);
            } else {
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
     * The lock covers only building and queuing the call; the response handler runs later, outside
     * it.
     */
    private synchronized void loadData(final int requestType, int page) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // With no user there is no session to send, so it takes the failure path without a
        // request.
        if (userInfo == null) {
            onInitLoadFailed();
            mCurrentPage = lastPage;
            return;
        }
        // Requests the given page with the fixed page size from the shared constants.
        GameSDKServerClient.getGameServerService()
                .getTaoHistory(page, CommonConstants.REQUEST_PAGE_SIZE, userInfo.getSessionKey(), userInfo.getSgid(), userInfo.getUserId())
                .enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<TaoHistoryBean>>>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<ResultWrapper<List<TaoHistoryBean>>> responseObj) {
                // An error code, missing data or an empty page all take the same failure path and
                // put the page number back to lastPage.
                if (responseObj == null || responseObj.getCode() != 0) {
                    onInitLoadFailed();
                    mCurrentPage = lastPage;
                    return;
                }
                if (responseObj.getData() == null || responseObj.getData().getPageList() == null) {
                    onInitLoadFailed();
                    mCurrentPage = lastPage;
                    return;
                }
                if (responseObj.getData().getPageList().size() <= 0) {
                    onInitLoadFailed();
                    mCurrentPage = lastPage;
                    return;
                }
                // Any non-empty page marks that data exists, so later load-more calls advance from
                // the current page.
                isNext = true;
                // Taken from each successful response, so a refresh also updates the page limit.
                totalPage = responseObj.getData().totalPage;
                List<TaoHistoryBean> taoHistoryList = responseObj.getData().getPageList();
                switch (requestType) {
                    case REQUEST_INIT:
                        mListData.clear();
                        mListData.addAll(taoHistoryList);
                        // With one page or fewer, for example totalPage 1, the list is marked
                        // ended at once; otherwise load-more stays available.
                        if (totalPage <= 1) {
                            onLoadMoreEnd();
                        } else {
                            onRefreshComplete();
                        }
                        break;
                    case REQUEST_REFRESH:
                        mListData.clear();
                        mListData.addAll(taoHistoryList);
                        if (totalPage <= 1) {
                            onLoadMoreEnd();
                        } else {
                            onRefreshComplete();
                        }
                        break;
                    case REQUEST_LOAD:
                        // Appends without checking for the last page; the next onLoad finds
                        // mCurrentPage past totalPage and marks the end then.
                        mListData.addAll(taoHistoryList);
                        onLoadMoreComplete();
                        break;
                }
            }

            @Override
            public void onFailure(Throwable t) {
                onInitLoadFailed();
                mCurrentPage = lastPage;
            }
        });
    }

    @Override
    public void setPageState(boolean isLoading) {

    }

    @Override
    public void setListData(List<TaoHistoryBean> listData, boolean isClear) {

    }

    /**
     * Ends a first load or refresh: stops the spinner, turns load-more back on and redraws the
     * list.
     */
    @Override
    public void onRefreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadMoreHelper.setSwipeToLoadEnabled(true);
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreComplete() {
        // Turns pull-to-refresh back on after it was switched off in onLoad, then redraws with the
        // appended rows.
        mSwipeRefreshLayout.setEnabled(true);
        mLoadMoreHelper.setLoadMoreFinish();
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreEnd() {
        // Clears the busy state of both gestures and tells the helper that no more pages follow.
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadMoreHelper.setSwipeToLoadEnabled(true);
        mSwipeRefreshLayout.setEnabled(true);
        mLoadMoreHelper.setLoadMoreEnd();
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onInitLoadFailed() {
        // Stops the refresh spinner. With no rows loaded it disables pull-to-refresh and swaps the
        // list for the empty text; otherwise the rows stay and refresh and load-more are re-enabled.
        // It is used for every failure, whatever the request type.
        mSwipeRefreshLayout.setRefreshing(false);
        if (mListData.isEmpty()) {
            mSwipeRefreshLayout.setEnabled(false);
            mTvEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mSwipeRefreshLayout.setEnabled(true);
            mLoadMoreHelper.setSwipeToLoadEnabled(true);
            mLoadMoreHelper.setLoadMoreFinish();
            mAdapterWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(int position) {
        // The button shows only when the reported position is above 5: 6 shows it, 5 hides it.
        if (position > 5) {
            mBtnToTop.setVisibility(View.VISIBLE);
        } else {
            mBtnToTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_tao_history_top")) {
            // Scrolls smoothly back to the first row.
            mRecyclerView.smoothScrollToPosition(0);
        }
    }
}
