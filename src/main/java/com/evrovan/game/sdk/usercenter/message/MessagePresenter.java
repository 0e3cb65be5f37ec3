/*
 * Pages through the current user's messages for a CustomContract view. onInitView, onRefresh and
 * onLoadMore each choose a page and a request type (0 initial, 1 refresh, 2 load more) and call
 * loadData. loadData needs a logged-in user from UserManager and sends the page number,
 * REQUEST_PAGE_SIZE and the user's session fields. The callback replaces the view's list for types
 * 0 and 1 and appends to it for type 2. On every failure path it tells the view and sets
 * mCurrentPage back to lastPage. mCurrentPage, lastPage, totalPage and isNext are shared between
 * the three entry points and the callback.
 */
package com.evrovan.game.sdk.usercenter.message;

import com.evrovan.game.common.constants.CommonConstants;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.sdk.bean.MyMessageBean;
import com.evrovan.game.sdk.listener.CustomContract;
import com.evrovan.game.sdk.network.GameSDKServerClient;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.List;

/**
 * 消息中心
 */

public class MessagePresenter implements CustomContract.Presenter{
    private CustomContract.View view;
    /**
     * Page most recently asked for; pages count from 1.
     */
    private int mCurrentPage;
    /**
     * Page to fall back to when a request fails or runs past totalPage; only onLoadMore assigns
     * it.
     */
    private int lastPage;
    /**
     * Page count from the last response that had items; onLoadMore stops when the next page would
     * exceed it.
     */
    private int totalPage;
    /**
     * Becomes true after the first response with items; until then onLoadMore starts again from
     * page 1.
     */
    private boolean isNext;

    public MessagePresenter(CustomContract.View view) {
        this.view = view;
    }

    @Override
    public void onInitView() {
        mCurrentPage = 1;
        // Type 0 marks the first load; the callback handles it the same way as a refresh.
        loadData(0, mCurrentPage);
    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        // Type 1 fetches page 1 again, and its items replace the current list.
        loadData(1, mCurrentPage);
    }

    @Override
    public void onLoadMore() {
        // Saved so that a failed request, or a request past the last page, can return to this
        // page.
        lastPage = mCurrentPage;
        if (isNext) {
            mCurrentPage++;
            // Example: totalPage 3 and current page 3. The page becomes 4, which is more than 3,
            // so it goes back to 3 and the view is told the list has ended, with no request sent.
            if (mCurrentPage <= totalPage) {
                loadData(2, mCurrentPage);
            } else {
                mCurrentPage = lastPage;
                view.onLoadMoreEnd();
            }
        } else {
            // With no earlier successful load, load more fetches page 1 as type 2, so the result
            // is appended, not used as a replacement.
            mCurrentPage = 1;
            loadData(2, mCurrentPage);
        }
    }

    private synchronized void loadData(final int requestType, int page){
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Without a user the request is not sent and the view gets the failure callback at once.
        if(userInfo == null){
            view.onInitLoadFailed();
            mCurrentPage = lastPage;
            return;
        }
        GameSDKServerClient.getGameServerService().getMessage(page, CommonConstants.REQUEST_PAGE_SIZE,userInfo.getSessionKey(), userInfo.getSgid(), userInfo.getUserId())
                .enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<MyMessageBean>>>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<ResultWrapper<List<MyMessageBean>>> responseObj) {
                        // Only code 0 counts as success; a null response or any other code goes to
                        // the failure branch.
                        if (responseObj != null && responseObj.getCode() == 0){
                            if (responseObj.getData() == null || responseObj.getData().getPageList() == null){
                                view.onInitLoadFailed();
                                mCurrentPage = lastPage;
                                return;
                            }
                            // An empty page is treated as a failure, so the view can show its
                            // empty state when nothing has loaded.
                            if (responseObj.getData().getPageList().size() > 0) {
                                isNext = true;
                                totalPage = responseObj.getData().totalPage;
                                List<MyMessageBean> mList = responseObj.getData().getPageList();
                                switch (requestType) {
                                    case 0:
                                    case 1:
                                        view.setListData(mList, true);
                                        // If everything fits on one page, the view is told no more
                                        // pages exist; otherwise it is only told the refresh is
                                        // done.
                                        if (totalPage <= 1) {
                                            view.onLoadMoreEnd();
                                        } else {
                                            view.onRefreshComplete();
                                        }
                                        break;

                                    case 2:
                                        // false makes the view append these items to the ones it
                                        // already shows.
                                        view.setListData(mList, false);
                                        view.onLoadMoreComplete();
                                        break;


                                }
                            }else{
                                view.onInitLoadFailed();
                                mCurrentPage = lastPage;
                            }
                        } else {
                            view.onInitLoadFailed();
                            mCurrentPage = lastPage;
                        }
                    }

                    // A failed call takes the same path as a bad response.
                    @Override
                    public void onFailure(Throwable t) {
                        view.onInitLoadFailed();
                        mCurrentPage = lastPage;
                    }
                });
    }
}
