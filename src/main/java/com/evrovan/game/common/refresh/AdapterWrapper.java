/*
 * Delegates every position before the wrapped adapter's count to it and treats the one position at
 * that count as a footer TextView. The footer's text follows mState, set through setState. Whether
 * the footer exists follows mShowFooter and whether the wrapped list has rows, as getItemCount
 * reads them.
 */
package com.evrovan.game.common.refresh;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps a list's adapter and adds one footer row at the end that tells the load-more state
 * (SwipeToLoadHelper drives it). The footer shows only while load more is enabled and the list
 * is not empty.
 */
public class AdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 1073741823 (Integer.MAX_VALUE / 2); a wrapped adapter that returned this view type would
     * have its rows built as footers.
     */
    static final int ITEM_TYPE_LOAD = Integer.MAX_VALUE / 2;
    static final int STATE_IDLE = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_END = 2;

    private final RecyclerView.Adapter mAdapter;
    private boolean mShowFooter = true;
    private int mState = STATE_IDLE;

    public AdapterWrapper(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    void setFooterVisible(boolean visible) {
        mShowFooter = visible;
    }

    void setState(int state) {
        mState = state;
    }

    int getState() {
        return mState;
    }

    boolean hasFooter() {
        // An empty wrapped list gets no footer: 0 rows give a count of 0, not 1.
        return mShowFooter && mAdapter.getItemCount() > 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at the index equal to the wrapped count: with 10 rows, 0 to 9 go to the
        // wrapped adapter and 10 is the footer, for a total of 11.
        if (position == mAdapter.getItemCount()) {
            return ITEM_TYPE_LOAD;
        }
        return mAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD) {
            TextView footer = new TextView(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            // 12 dp in pixels: at density 2.0 this is 24 px, top and bottom.
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(0, pad, 0, pad);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // END and LOADING each have their own text; any other state, such as IDLE, shows the
        // third.
        if (getItemViewType(position) == ITEM_TYPE_LOAD) {
            ((TextView) holder.itemView).setText(mState == STATE_END ? "没有更多了" : mState == STATE_LOADING ? "正在加载..." : "上拉加载更多");
        } else {
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }
}
