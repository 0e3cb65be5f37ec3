package com.evrovan.game.common.refresh;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Load more at the end of a RecyclerView: when the footer row of the AdapterWrapper scrolls into
 * view, and load more is enabled and not already running or ended, onLoad() is called. Each scroll
 * also reports the last visible position through onScroll.
 */
public class SwipeToLoadHelper extends RecyclerView.OnScrollListener {

    private final RecyclerView mRecyclerView;
    private final AdapterWrapper mAdapterWrapper;
    private LoadMoreListener mListener;
    private boolean mEnabled = true;

    public SwipeToLoadHelper(RecyclerView recyclerView, AdapterWrapper adapterWrapper) {
        mRecyclerView = recyclerView;
        mAdapterWrapper = adapterWrapper;
        mRecyclerView.addOnScrollListener(this);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mListener = listener;
    }

    /**
     * Turns load more on or off (off while a pull refresh runs). Turning it on starts afresh,
     * also after setLoadMoreEnd.
     */
    public void setSwipeToLoadEnabled(boolean enabled) {
        mEnabled = enabled;
        mAdapterWrapper.setFooterVisible(enabled);
        if (enabled) {
            mAdapterWrapper.setState(AdapterWrapper.STATE_IDLE);
        }
    }

    /**
     * A page has loaded; the next one may be asked for.
     */
    public void setLoadMoreFinish() {
        mAdapterWrapper.setState(AdapterWrapper.STATE_IDLE);
    }

    /**
     * No more pages: the footer says so and onLoad is no longer called.
     */
    public void setLoadMoreEnd() {
        mAdapterWrapper.setState(AdapterWrapper.STATE_END);
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mAdapterWrapper.hasFooter()) {
                    mAdapterWrapper.notifyItemChanged(mAdapterWrapper.getItemCount() - 1);
                }
            }
        });
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (mListener != null) {
            mListener.onScroll(last);
        }
        if (mEnabled && dy > 0 && mAdapterWrapper.hasFooter() && last == mAdapterWrapper.getItemCount() - 1
                && mAdapterWrapper.getState() == AdapterWrapper.STATE_IDLE) {
            mAdapterWrapper.setState(AdapterWrapper.STATE_LOADING);
            final int footer = last;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapterWrapper.notifyItemChanged(footer);
                }
            });
            if (mListener != null) {
                mListener.onLoad();
            }
        }
    }

    public interface LoadMoreListener {
        void onLoad();

        void onScroll(int lastVisibleItemPosition);
    }
}
