/*
 * Contracts for a paged list screen: the view receives list data and load results, while the
 * presenter handles refresh, initial setup and loading more.
 */
package com.evrovan.game.sdk.listener;

import java.util.List;

public interface CustomContract {

    interface View<T> {
        void onRefreshComplete();

        void onLoadMoreComplete();

        void onLoadMoreEnd();

        void onInitLoadFailed();

        void setListData(List<T> data, boolean isAppend);

        void setPageState(boolean isResetState);

    }

    interface Presenter {

        void onRefresh();

        void onInitView();

        void onLoadMore();
    }

}
